/*
 * Tests downloading an issue from Home's archive. The @Before and @After hooks open and close Home
 * through DownloadedIssue around each test. Without a passed subscription check, the download
 * button leads only to the login screen. After DownloadedIssue.afterPassedCheck and the download
 * service run, the tests check the stored statuses, the per-article JSON and HTML files, the issue
 * PDFs and the row's buttons. DownloadedIssue.download covers the TOC path for the 56-row issue
 * 41104.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.activities.AccountsActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.DownloadedIssue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Downloading an issue for offline reading from its archive row (J04) and from its TOC header (J07),
 * behind the subscription check, against the stand-in journal API.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IssueDownloadTest {

    private ActivityController<HomeActivity> home;

    @Before
    public void openHome() {
        home = DownloadedIssue.openHome();
    }

    @After
    public void closeHome() {
        DownloadedIssue.close(home);
    }

    @Test
    public void downloadWithoutSubscriptionOpensTheLoginGate() {
        // No check was passed first, so this click must not queue anything.
        DownloadedIssue.row(home.get(), 41105).itemView.findViewById(R.id.layout_download_issue).performClick();

        Intent login = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AccountsActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is opened in personal subscriber mode.
        assertEquals("login_personal_subscriber", login.getStringExtra("login_type"));
        assertEquals(0, SilverChairDbManager.getIssueByIssueId(home.get(), 41105).getDownloadStatus().getStatus());
        // Issue status 0 and no started service show that nothing was queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    @Test
    public void archiveRowDownloadStoresEveryArticleAndTheIssuePdfs() throws Exception {
        RecyclerView.ViewHolder row = DownloadedIssue.row(home.get(), 41101);
        DownloadedIssue.afterPassedCheck(DownloadedIssue.issues(home.get()), row.getAdapterPosition());
        DownloadedIssue.runDownloadService();

        // Five articles, and the front (41101+101) and back matter (41101+102) rows.
        Issue issue = SilverChairDbManager.getIssueByIssueId(home.get(), 41101);
        assertEquals(1, issue.getDownloadStatus().getStatus());
        assertEquals(7, issue.getArticles().size());
        for (Article article : issue.getArticles()) {
            int id = article.getSilverchairArticleId();
            assertEquals(1, article.getDownloadStatus().getStatus());
            // The matter rows are 41202 (41101 + 101) and 41203 (41101 + 102). They have no JSON
            // or HTML, so only article rows are checked for those files.
            if (id < 41101 + 101 || id > 41101 + 102) {
                assertTrue(DownloadedIssue.file(id, id + ".json").length() > 0);
                // The HTML must end with its closing wrapper tags, which shows the whole page was
                // written.
                assertTrue(DownloadedIssue.read(id, id + ".html").endsWith("</div></div></body></html>"));
            }
        }
        assertTrue(DownloadedIssue.read(4110101, "4110101.html").contains("<h2 class=abstract-title>Abstract</h2><div class=\"section\"><p>"));
        // "%PDF" is the standard PDF file signature, so the matter files hold real PDF data and
        // not an error body.
        assertTrue(DownloadedIssue.read(41101, "FRONT_MATTER.pdf").startsWith("%PDF"));
        assertTrue(DownloadedIssue.read(41101, "BACK_MATTER.pdf").startsWith("%PDF"));

        // The list follows: the row offers Read and Delete, with room to show them, instead of the download button.
        Broadcasts.waitUntil(() -> DownloadedIssue.row(home.get(), 41101).itemView.findViewById(R.id.btn_read_issue).getVisibility() == View.VISIBLE);
        View downloaded = DownloadedIssue.row(home.get(), 41101).itemView;
        assertEquals(View.GONE, downloaded.findViewById(R.id.layout_download_issue).getVisibility());
        // A width above zero shows the buttons were laid out and not merely made visible.
        assertTrue(downloaded.findViewById(R.id.btn_read_issue).getWidth() > 0);
        assertTrue(downloaded.findViewById(R.id.btn_delete_issue).getWidth() > 0);
    }

    @Test
    public void tocHeaderDownloadFetchesTheRestOfTheArticlesUnderTheJournal() {
        // The TOC shows 50 articles a page: the download fetches the other 5 first.
        DownloadedIssue.download(home.get(), 41104);

        Issue issue = SilverChairDbManager.getIssueByIssueId(home.get(), 41104);
        assertEquals(1, issue.getDownloadStatus().getStatus());
        // 56 is the first page of 50, the other 5 articles and the front matter.
        assertEquals(56, issue.getArticles().size());
        for (Article article : issue.getArticles()) {
            assertEquals(1, article.getDownloadStatus().getStatus());
            // The extra articles must be stored under the issue's journal.
            assertEquals(1001, article.getSilverchairJournalId());
        }
        assertTrue(DownloadedIssue.file(41104, "FRONT_MATTER.pdf").length() > 0);
    }
}
