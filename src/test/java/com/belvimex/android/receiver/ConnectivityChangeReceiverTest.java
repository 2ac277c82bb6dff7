/*
 * Tests of the connectivity receiver against a home screen opened by DownloadedIssue. Each test
 * starts a download or stages stored statuses, then network() sets the active network and
 * broadcasts the change. Issue and article status codes are then read back through
 * SilverChairDbManager. closeHome closes the screen after each test.
 */
package com.belvimex.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.DownloadedIssue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;


/** The connectivity receiver (J36): failed downloads start again when the network comes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectivityChangeReceiverTest {

    private ActivityController<HomeActivity> home;

    @After
    public void closeHome() {
        DownloadedIssue.close(home);
    }

    /** The network changes as Android reports it: the active network, then the broadcast. */
    private static void network(NetworkInfo.State state) {
        Application app = RuntimeEnvironment.getApplication();
        // The DetailedState is chosen to match state, so the NetworkInfo reports either connected
        // or disconnected.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        // The active network is set before the broadcast, so anything that queries
        // ConnectivityManager on receiving it sees the new state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        Broadcasts.waitUntil(() -> true);
    }

    @Test
    public void issueFailedOfflineIsDownloadedWhenTheNetworkReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The download is started by passing the check on issue 41105's row, then the test waits
        // until a service start has been queued.
        home = DownloadedIssue.openHome();
        RecyclerView.ViewHolder row = DownloadedIssue.row(home.get(), 41105);
        DownloadedIssue.afterPassedCheck(DownloadedIssue.issues(home.get()), row.getAdapterPosition());
        Broadcasts.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);

        // While offline, running the download service leaves the issue and its first article at
        // status 4. The issue stays in DownloadDataHandler's queue.
        network(NetworkInfo.State.DISCONNECTED);
        DownloadedIssue.runDownloadService();
        Issue failed = SilverChairDbManager.getIssueByIssueId(app, 41105);
        assertEquals(4, failed.getDownloadStatus().getStatus());
        assertEquals(4, failed.getArticles().get(0).getDownloadStatus().getStatus());
        assertEquals(1, DownloadDataHandler.getInstance().getIssuesToBeDownloaded().size());

        // Once back online, the queued issue downloads: the issue and all its articles reach
        // status 1, and the queue empties.
        network(NetworkInfo.State.CONNECTED);
        DownloadedIssue.runDownloadService();
        Issue issue = SilverChairDbManager.getIssueByIssueId(app, 41105);
        assertEquals(1, issue.getDownloadStatus().getStatus());
        for (Article article : issue.getArticles()) {
            assertEquals(1, article.getDownloadStatus().getStatus());
        }
        assertTrue(DownloadDataHandler.getInstance().getIssuesToBeDownloaded().isEmpty());
        // The correction's link carries the corrected article's citation.
        JSONObject correction = new JSONObject(DownloadedIssue.read(4110503, "4110503.json"))
                .getJSONArray("Links").getJSONObject(0);
        assertEquals("<i>J Clin Stud</i>, Volume 76, Issue 3, 15 September 2023, Pages 13-17, ", correction.getString("Citation"));
        assertEquals("https://doi.org/10.5555/cid/4110302", correction.getString("Doi"));
    }

    @Test
    public void issuesWaitingForTheirArticleListTurnBackWhenTheNetworkGoes() {
        home = DownloadedIssue.openHome();
        // The TOC of 41105 is opened, its article 4110501 is marked 1 and both issues are set to
        // status 8 before the network drops.
        DownloadedIssue.openToc(home.get(), 41105);
        SilverChairDbManager.updateArticleDownloadStatus(home.get(), new Article().withSilverchairArticleId(4110501).withDownloadStatus(1));
        for (int issueId : new int[]{41105, 41106}) {
            SilverChairDbManager.updateIssueDownloadStatus(home.get(), new Issue().withSilverchairIssueID(issueId).withDownloadStatus(8));
        }

        network(NetworkInfo.State.DISCONNECTED);

        // Partly downloaded with one article stored, not downloaded without.
        assertEquals(6, SilverChairDbManager.getIssueByIssueId(home.get(), 41105).getDownloadStatus().getStatus());
        assertEquals(0, SilverChairDbManager.getIssueByIssueId(home.get(), 41106).getDownloadStatus().getStatus());
    }
}
