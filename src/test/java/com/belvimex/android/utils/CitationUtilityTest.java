package com.belvimex.android.utils;

import static org.junit.Assert.assertEquals;

import com.belvimex.android.dataholder.Article;
import com.belvimex.android.restclient.ResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The citation put on correction links and the text of the share e-mail (J42). */
@RunWith(RobolectricTestRunner.class)
public class CitationUtilityTest {

    /** An article as the journal API sends it. */
    private static Article article(String json) {
        // Built by the same JSON parsing as the API's answers, so the fields are filled as they
        // are there.
        return ResponseHandler.parseJsonString(json, Article.class);
    }

    @Test
    public void citationNamesJournalVolumeIssueDateAndPages() {
        // Dates here are read month first and written as day, month name, year. The issue date
        // wins over the article date, and the cite name over the short name.
        assertEquals("<i>J Clin Stud</i>, Volume 76, Issue 3, 15 September 2023, Pages 13-17, ", CitationUtility.getCitation(article(
                "{JournalCitename:'J Clin Stud',JournalShortname:'cid',Volume:'76',IssueNo:'3',IssueDate:'09/15/2023',"
                        + "ArticleDate:'01/02/2023',StartPage:'13',EndPage:'17'}")));
        // No cite name: the short name in capitals; no issue date: the article date; one page once.
        assertEquals("<i>CID</i>, Volume 76, 2 January 2023, Pages 13, ", CitationUtility.getCitation(article(
                "{JournalShortname:'cid',Volume:'76',ArticleDate:'01/02/2023',StartPage:'13',EndPage:'13'}")));
        // Ahead of print: no volume, so no date; no pages, so the publisher's article id.
        assertEquals("<i>CID</i>, cid1001001, ", CitationUtility.getCitation(article(
                "{JournalShortname:'cid',ArticleDate:'11/20/2024',PublisherArticleId:'cid1001001'}")));
    }

    @Test
    public void emailGivesTitleAuthorsJournalYearPagesDoiAndDate() {
        String doi = "https://doi.org/10.5555/cid/4110503";
        // Title, an author line, then cite name, year of the issue date, volume (issue) and page
        // range. The dates here are read year first, and "Published" shows the article date.
        assertEquals("<html><body><b>Correction</b><br><br>Ben Quinn<br><br><br>J Clin Stud (2024) 77 (2): 16-21<br>"
                        + "DOI: <a href=\"" + doi + "\">" + doi + "</a><br><b>Published:</b> 1 June 2024</body></html>",
                CitationUtility.getEmailHtml(article("{Title:'Correction',JournalCitename:'J Clin Stud',Volume:'77',IssueNo:'2',"
                        + "IssueDate:'2024/06/01',ArticleDate:'2024/06/01',StartPage:'16',EndPage:'21'}").withAuthor("Ben Quinn"), doi));
        // With no cite name, volume or pages, the short name is in capitals and followed by the
        // publisher's article id and a period. With no author, that line stays empty.
        assertEquals("<html><body><b>Early</b><br><br><br>CID cid1001001.<br>"
                        + "DOI: <a href=\"" + doi + "\">" + doi + "</a><br><b>Published:</b> 20 November 2024</body></html>",
                CitationUtility.getEmailHtml(article("{Title:'Early',JournalShortname:'cid',ArticleDate:'2024/11/20',"
                        + "PublisherArticleId:'cid1001001'}"), doi));
    }
}
