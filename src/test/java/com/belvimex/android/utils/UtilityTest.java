/*
 * Checks two Utility helpers under Robolectric: how updateIssueStatus sets an issue's download
 * status from its articles' statuses, and how setSpecificTextColorBackground marks search matches
 * in a TextView.
 */
package com.belvimex.android.utils;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Issue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The status an issue takes from its articles' statuses. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    /**
     * Builds issue 1 with articles numbered 1, 2, 3 and so on in order, each with the given
     * download status, and runs updateIssueStatus, which sets the status on the issue in place.
     */
    private static Issue updated(int... articleStatuses) {
        List<Article> articles = new ArrayList<>();
        for (int status : articleStatuses) {
            articles.add(new Article().withSilverchairArticleId(articles.size() + 1).withDownloadStatus(status));
        }
        Issue issue = new Issue().withSilverchairIssueID(1).withArticles(articles);
        Utility.updateIssueStatus(RuntimeEnvironment.getApplication(), issue);
        return issue;
    }

    @Test
    public void issueIsDownloadedPartlyFailedCancelledOrMixedByItsArticles() {
        // When every article shares one status the issue takes it, while the mixed pair 3 and 4
        // gives 5.
        assertEquals(1, updated(1, 1).getDownloadStatus().getStatus());
        assertEquals(4, updated(4, 4).getDownloadStatus().getStatus());
        assertEquals(3, updated(3, 3).getDownloadStatus().getStatus());
        assertEquals(5, updated(3, 4).getDownloadStatus().getStatus());
        // Partly downloaded: the articles still missing take the issue's status.
        Issue partly = updated(1, 4, 3);
        // With a 1 among other statuses the issue gets 6; the article at 1 keeps it and the
        // article at 4 changes to 6.
        assertEquals(6, partly.getDownloadStatus().getStatus());
        assertEquals(1, partly.getArticles().get(0).getDownloadStatus().getStatus());
        assertEquals(6, partly.getArticles().get(1).getDownloadStatus().getStatus());
    }

    @Test
    public void searchHighlightMarksEveryMatchAndNothingForAnEmptySearch() {
        TextView title = new TextView(RuntimeEnvironment.getApplication());
        title.setText("Sepsis in adults: sepsis care");
        // The match ignores case: "SEPSIS" marks both "Sepsis" at offset 0 and "sepsis" at offset
        // 18, one span each.
        Utility.setSpecificTextColorBackground(title, "SEPSIS");
        Spanned marked = (Spanned) title.getText();
        BackgroundColorSpan[] spans = marked.getSpans(0, marked.length(), BackgroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, marked.getSpanStart(spans[0]));
        assertEquals(18, marked.getSpanStart(spans[1]));

        title.setText("Sepsis in adults");
        // An empty search adds no span and leaves the text as it was.
        Utility.setSpecificTextColorBackground(title, "");
        assertEquals("Sepsis in adults", title.getText().toString());
        Spanned unmarked = (Spanned) title.getText();
        assertEquals(0, unmarked.getSpans(0, unmarked.length(), BackgroundColorSpan.class).length);
    }
}
