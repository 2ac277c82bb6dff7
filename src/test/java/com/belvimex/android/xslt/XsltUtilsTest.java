/*
 * Checks how XsltUtils and XmlTransformator build article HTML. The first test parses an article
 * whose sections arrive out of order and include types and an id that are left out, and compares
 * getFinalHtml with the asset header followed by the expected headings and bodies; the second runs
 * a style sheet file over an XML file in the cache directory.
 */
package com.belvimex.android.xslt;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belvimex.android.dataholder.Article;
import com.belvimex.android.restclient.ResponseHandler;
import com.belvimex.android.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The article page made from the XML sections (J41). */
@RunWith(RobolectricTestRunner.class)
public class XsltUtilsTest {

    /**
     * Builds one section as lenient single-quoted JSON with its XML wrapped in a Content element;
     * a null title becomes the JSON literal null, not a quoted string.
     */
    private static String section(String type, String typeName, String title, int headLevel, int ordinal, String legacyId, String xml) {
        return "{SectionType:'" + type + "',SectionTypeName:'" + typeName + "',Title:" + (title == null ? "null" : "'" + title + "'")
                + ",HeadLevel:" + headLevel + ",Ordinal:" + ordinal + ",LegacySectionId:'" + legacyId + "',Content:'<Content>" + xml + "</Content>'}";
    }

    @Test
    public void sectionsFollowTheirOrdinalWithoutSkippedTypesAndAuthorNotesLast() {
        Context context = RuntimeEnvironment.getApplication();
        // Listed out of order: the page follows Ordinal, so Abstract (2) precedes Results (4),
        // while the author notes (1) and footnote (3) go to the end.
        StringBuilder sections = new StringBuilder()
                .append(section("17", "AuthorNotes", null, 1, 1, "authornotes1", "<p>Correspondence</p>")).append(',')
                .append(section("2", "Section", "Results", 2, 4, "section4", "<p>Second</p>")).append(',')
                .append(section("1", "Abstract", "Abstract", 1, 2, "abstract2", "<p>First</p>")).append(',')
                .append(section("22", "Footnote", null, 1, 3, "fn3", "<p>Footnote</p>")).append(',')
                .append(section("2", "Section", "Empty", 5, 5, "section5", ""));
        int ordinal = 10;
        for (String skipped : new String[]{"69", "33", "52", "50", "54"}) {
            // The post-increment runs before the id is built, so ordinals 10 to 14 get ids s11 to
            // s15.
            sections.append(',').append(section(skipped, "Section", "Hidden", 1, ordinal++, "s" + ordinal, "<p>Hidden</p>"));
        }
        // An ordinary section type with the id featfig is left out of the page too.
        sections.append(',').append(section("2", "Section", "Hidden", 1, ordinal, "featfig", "<p>Hidden</p>"));
        Article article = ResponseHandler.parseJsonString("{Content:{Sections:[" + sections + "]}}", Article.class);

        String html = XsltUtils.getFinalHtml(context, article);

        String header = Utility.loadJSONFromAsset(context, "hardcode_header");
        // Headings sit one level below HeadLevel: 2 gives h3, 5 gives h6, and the empty section
        // keeps its heading without a section div.
        assertEquals(header
                + "<h2 class=abstract-title>Abstract</h2><div class=\"section\"><p>First</p></div>"
                + "<h3 class=section-title>Results</h3><div class=\"section\"><p>Second</p></div>"
                + "<h6 class=section-title>Empty</h6>"
                + "<h2 class=\"authorNotes-section-title\">Author notes</h2>"
                + "<div class=\"section\"><p>Correspondence</p></div><div class=\"section\"><p>Footnote</p></div>"
                + "</div></div></body></html>", html);
    }

    @Test
    public void aStyleSheetFileTransformsAnXmlFileKeepingItsLines() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File xml = new File(context.getCacheDir(), "section.xml");
        File xslt = new File(context.getCacheDir(), "text.xslt");
        Files.write(xml.toPath(), "<p>first\nsecond</p>\n".getBytes(StandardCharsets.UTF_8));
        Files.write(xslt.toPath(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:output method=\"text\"/><xsl:template match=\"/\"><xsl:value-of select=\"p\"/></xsl:template></xsl:stylesheet>")
                .getBytes(StandardCharsets.UTF_8));

        // Text output keeps the newline inside the p element; the one after it lies outside the
        // selected node and is dropped.
        assertEquals("first\nsecond", XmlTransformator.getTransformedHtml(context, xml, xslt));
    }
}
