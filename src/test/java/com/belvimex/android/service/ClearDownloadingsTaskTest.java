/*
 * Builds a queued issue download without the UI. The issue archive and the table of contents of
 * issue 41102 are synced straight through their parsers, and the issue is queued with
 * Utility.addIssueTodownload. ClearDownloadingsTask then runs to completion. Afterwards the queue
 * must be empty, ArticleDownloadService must be the service stopped, and the issue and all four of
 * its articles must be at status 3. Stop records left over from setup are drained first, so the
 * stop checked is the one the task made.
 */
package com.belvimex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SyncResult;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.parser.ArticleTocParser;
import com.belvimex.android.parser.IssueParser;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.utils.Utility;
import com.belvimex.android.testing.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** "Cancel all downloads": a queued issue download is cancelled, its articles and the issue at status 3. */
@RunWith(RobolectricTestRunner.class)
public class ClearDownloadingsTaskTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private static Bundle extras(ApiConstant.SilverChairApiTypes type) {
        Bundle extras = new Bundle();
        // The parsers read api_type as the enum's ordinal.
        extras.putInt("api_type", type.ordinal());
        return extras;
    }

    @Test
    public void cancelsEveryQueuedIssueAndStopsTheService() {
        HomeScreen.loadJournals(context);
        new IssueParser(context).SyncIssueContent(new SyncResult(), extras(ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE));
        // Polls until issue 41102 is stored, because its table of contents is requested next.
        Broadcasts.waitUntil(() -> SilverChairDbManager.getIssueByIssueId(context, 41102) != null);
        Bundle toc = extras(ApiConstant.SilverChairApiTypes.DOWNLOAD_ISSUE_TOC);
        // IssueId picks the issue whose table of contents is loaded.
        toc.putInt("IssueId", 41102);
        new ArticleTocParser(context).SyncArticleContent(ApiConstant.SilverChairApiTypes.DOWNLOAD_ISSUE_TOC, new SyncResult(), toc);
        Utility.addIssueTodownload(context, SilverChairDbManager.getIssueByIssueId(context, 41102));
        // The queue keeps issue ids as strings, hence "41102".
        assertTrue(DownloadDataHandler.getInstance().getIssueIds().contains("41102"));
        ShadowApplication shadow = shadowOf(context);
        // Each getNextStoppedService call removes one recorded stop, so this empty loop clears
        // them all.
        while (shadow.getNextStoppedService() != null) { }

        ClearDownloadingsTask task = new ClearDownloadingsTask(context);
        task.execute();
        // execute returns at once; the status becomes FINISHED only after the task's result is
        // delivered on the main looper, which waitUntil idles.
        Broadcasts.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        assertTrue(DownloadDataHandler.getInstance().getIssuesToBeDownloaded().isEmpty());
        assertEquals(ArticleDownloadService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        Issue issue = SilverChairDbManager.getIssueByIssueId(context, 41102);
        assertEquals(3, issue.getDownloadStatus().getStatus());
        // Four articles, as stored by the table-of-contents sync above.
        assertEquals(4, issue.getArticles().size());
        for (Article article : issue.getArticles()) {
            assertEquals(3, article.getDownloadStatus().getStatus());
        }
    }
}
