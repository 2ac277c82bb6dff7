/*
 * Tests the download queue screen. The first test passes the subscription check for issue 41105 on
 * Home, waits for a service start, and opens the queue through the toolbar item. It then cancels
 * through the confirmation dialog and checks the queue, the stopped service and the stored
 * statuses. The second test fills the DownloadDataHandler singleton's queue directly and checks
 * rows and headers across a recreate. That queue is process-wide state, so it is cleared in
 * finally, and Home is closed in @After.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.activities.IssueDownloadActivity;
import com.belvimex.android.adapter.IssueDownloadingListRecyclerAdapter;
import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.service.ArticleDownloadService;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.DownloadedIssue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The download queue screen (J24): the queued issue with its progress, and cancelling it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IssueDownloadFragmentTest {

    /**
     * Set only by the first test, and handed to DownloadedIssue.close after each test.
     */
    private ActivityController<HomeActivity> home;

    @After
    public void closeHome() {
        DownloadedIssue.close(home);
    }

    @Test
    public void queueListsTheIssueAndCancelStopsItAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        home = DownloadedIssue.openHome();
        RecyclerView.ViewHolder row = DownloadedIssue.row(home.get(), 41105);
        // Passes the row's adapter position so the archive acts on issue 41105 as if the
        // subscription check had succeeded.
        DownloadedIssue.afterPassedCheck(DownloadedIssue.issues(home.get()), row.getAdapterPosition());
        // The queue screen is opened only after a service start has been recorded, so the issue is
        // already queued when the list is read.
        Broadcasts.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);

        Toolbar toolbar = home.get().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_download).isVisible());
        shadowOf(home.get()).clickMenuItem(R.id.action_download);
        // Robolectric only records the started intent. It is replayed here to build the queue
        // activity with the same extras.
        Intent queueIntent = shadowOf(home.get()).getNextStartedActivity();
        IssueDownloadActivity queue = Robolectric.buildActivity(IssueDownloadActivity.class, queueIntent).setup().get();

        RecyclerView list = queue.findViewById(R.id.recycler_view_issue_downloading);
        Broadcasts.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder queued = list.findViewHolderForAdapterPosition(0);
        assertEquals("Volume 77, Issue 2", ((TextView) queued.itemView.findViewById(R.id.txt_issue_title)).getText().toString());
        // The progress text is checked before any article of the issue has finished.
        assertEquals("Downloading... 0 of 6", ((TextView) queued.itemView.findViewById(R.id.txt_download_progress_status)).getText().toString());

        queued.itemView.findViewById(R.id.txt_download_button_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Broadcasts.waitUntil(queue::isFinishing);

        // The cancel must empty the shared queue as well as stop the service.
        assertTrue(DownloadDataHandler.getInstance().getIssuesToBeDownloaded().isEmpty());
        assertEquals(ArticleDownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Issue issue = SilverChairDbManager.getIssueByIssueId(app, 41105);
        // After cancelling, the issue and each of its articles are expected to hold status 3.
        assertEquals(3, issue.getDownloadStatus().getStatus());
        for (Article article : issue.getArticles()) {
            assertEquals(3, article.getDownloadStatus().getStatus());
        }
    }

    @Test
    public void queueShowsIssuesWhoseArticlesAreNotKnownYetAndKeepsItsHeadersOnRotation() {
        // Twelve queued issues of two journals, none with articles yet.
        for (int i = 0; i < 12; i++) {
            // Issue ids run from 41101 to 41112 with issue numbers 1 to 12. i below 6 gives
            // journal 1001 and the rest give journal 1002. No articles are attached.
            DownloadDataHandler.getInstance().getIssuesToBeDownloaded().add(new Issue().withSilverchairIssueID(41101 + i)
                    .withSilverchairJournalID(i < 6 ? 1001 : 1002).withVolume("77").withIssueNo(String.valueOf(i + 1)));
        }
        try {
            ActivityController<IssueDownloadActivity> queue = Robolectric.buildActivity(IssueDownloadActivity.class).setup();
            RecyclerView list = queue.get().findViewById(R.id.recycler_view_issue_downloading);
            Broadcasts.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            assertEquals("Volume 77, Issue 1", ((TextView) first.itemView.findViewById(R.id.txt_issue_title)).getText().toString());
            // The issue has no articles, so both numbers in the progress text are 0.
            assertEquals("Downloading... 0 of 0", ((TextView) first.itemView.findViewById(R.id.txt_download_progress_status)).getText().toString());

            // Scrolled to the end and rotated: the new list starts at a row below the first.
            list.scrollToPosition(11);
            Broadcasts.waitUntil(() -> list.findViewHolderForAdapterPosition(11) != null);
            // Recreating simulates a rotation, which rebuilds the activity and its list.
            queue.recreate();
            RecyclerView restored = queue.get().findViewById(R.id.recycler_view_issue_downloading);
            Broadcasts.waitUntil(() -> restored.findViewHolderForAdapterPosition(11) != null);
            // Row 0 is not bound after the rebuild, which shows the restored list kept its scroll
            // position near the end.
            assertNull(restored.findViewHolderForAdapterPosition(0));
            // Row 11 is i = 11, one of journal 1002's issues, and it is expected to keep header id
            // 1.
            assertEquals(1, ((IssueDownloadingListRecyclerAdapter) restored.getAdapter()).getHeaderId(11));
        } finally {
            DownloadDataHandler.getInstance().getIssuesToBeDownloaded().clear();
        }
    }
}
