/*
 * Builds one HTML page from an Article: a fixed header asset, then each section in ordinal order,
 * adding an optional heading and its content run through the stylesheet matching its type name.
 * Results for section types 17 and 22 are gathered apart and placed after all other sections, just
 * before the closing tags.
 */
package com.belvimex.android.xslt;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Content;
import com.belvimex.android.dataholder.Section;
import com.belvimex.android.utils.Utility;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XsltUtils {

	public static String getFinalHtml(Context context, Article article) {
		StringBuilder html = new StringBuilder();
		StringBuilder authorNotes = new StringBuilder();

		final Content content = article.getContent();
		if (null == content) {
			// With no content the user sees a toast and the caller gets null instead of HTML.
			Toast.makeText(context, "Content is blank", Toast.LENGTH_SHORT).show();
			return null;
		}
		html.append(Utility.loadJSONFromAsset(context, "hardcode_header"));
		
		List<Section> sections = content.getSections();
		
		// Sorts the content's own list in place, ascending by ordinal; Collections.sort is stable,
		// so sections with equal ordinals keep their relative order.
		Collections.sort(sections, new Comparator<Section>() {
			
			@Override
			public int compare(Section section1, Section section2) {
				return (section1.getOrdinal() == section2.getOrdinal() ? 0 : (section1
						.getOrdinal() < section2.getOrdinal() ? -1 : 1));
			}
		});
		
		for (Section section : sections) 	{
			
			// Skipped section types
			if (section.getSectionType().equals(String.valueOf(69))) 	{
				continue;
			}
			
			if (section.getSectionType().equals(String.valueOf(33))) 	{
				continue;
			}
			
			if (section.getSectionType().equals(String.valueOf(52))) 	{
				continue;
			}
			
			if (section.getSectionType().equals(String.valueOf(50))) 	{
				continue;
			}
			
			if (section.getSectionType().equals(String.valueOf(54))) 	{
				continue;
			}
			
			//featfig legacySectionId
			if (section.getLegacySectionId() != null && section.getLegacySectionId().equals("featfig")) {
				continue;
			}

			// The heading is written even when the content below is empty or its transform fails.
			if (!TextUtils.isEmpty(section.getTitle())) {
				// set Header title according to header level
				String sectionHeader = formatSectionHeaderTitle(section);
				if (!TextUtils.isEmpty(sectionHeader))
					html.append(sectionHeader);
			} 
			
			// An empty <Content></Content> element counts as no content and gets no transform.
			if (!TextUtils.isEmpty(section.getContent()) && !section.getContent().equals("<Content></Content>") ) {
				// Applying XSLT only when section content is present
				try {
					String fileName = getXsltPath(context , section);
					String result = XmlTransformator.getTransformedHtml(context,section.getContent(), fileName);
					if (!TextUtils.isEmpty(result) && section.getSectionType().equals(String.valueOf(17))) {
						// The "Author notes" heading is added once, before the first type-17
						// result only; type-22 results are appended without it.
						if (authorNotes.indexOf("<h2 class=\"authorNotes-section-title\">Author notes</h2>") == -1) {
							authorNotes.append("<h2 class=\"authorNotes-section-title\">Author notes</h2>");
						}
						authorNotes.append(result);
						continue;
					}
					if (!TextUtils.isEmpty(result) && section.getSectionType().equals(String.valueOf(22))) {
						authorNotes.append(result);
						continue;
					}
					if (!TextUtils.isEmpty(result)) {
						html.append(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (!TextUtils.isEmpty(authorNotes)) {
			html.append(authorNotes);
		}
		// These closing tags pair with elements the header asset is expected to open.
		html.append("</div></div></body></html>");
		return html.toString();
	}

	/**
	 * Lookup order for type name "Table": XSLT/Table.xslt, then
	 * XSLT/templates/elements/Table.xslt, otherwise XSLT/Paragraph.xslt.
	 */
	private static String getXsltPath(Context context, Section section) throws IOException {
		String xsltPath = null;
		if (XmlTransformator.assetExists(context, "XSLT/" + section.getSectionTypeName() + ".xslt")) {
			xsltPath = "XSLT/" + section.getSectionTypeName() + ".xslt";
		} else if (XmlTransformator.assetExists(context, "XSLT/templates/elements/" + section.getSectionTypeName() + ".xslt")) {
			xsltPath = "XSLT/templates/elements/" + section.getSectionTypeName() + ".xslt";
		} else {
			xsltPath = "XSLT/Paragraph.xslt";
		}
		return xsltPath;
	}

	/**
	 * Head level 1 to 4 gives h2 to h5 and any other level gives h6; the class is the lowercased
	 * type name plus "-title". For level 2, type "Quote" and title "Intro" the result is <h3
	 * class=quote-title>Intro</h3>; width 2 pads a one-character value with a leading space.
	 */
	private static String formatSectionHeaderTitle(Section section) {
		int headLevel = section.getHeadLevel();
		String sectionHeader;
		switch (headLevel) {
		case 1:
			sectionHeader = "<h2 class=%1$2s>%2$2s</h2>";
			break;
		case 2:
			sectionHeader = "<h3 class=%1$2s>%2$2s</h3>";
			break;
		case 3:
			sectionHeader = "<h4 class=%1$2s>%2$2s</h4>";
			break;
		case 4:
			sectionHeader = "<h5 class=%1$2s>%2$2s</h5>";
			break;
		default:
			sectionHeader = "<h6 class=%1$2s>%2$2s</h6>";
		}

		//setting class for h tags
		String headTag = String.format("%1$2s-title", section.getSectionTypeName()).toLowerCase();
		return String.format(sectionHeader, headTag, section.getTitle());
	}
}
