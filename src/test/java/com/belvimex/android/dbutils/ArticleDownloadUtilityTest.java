/*
 * Queues three hand-made issues in the shared DownloadDataHandler queue, calls setAllIssuesStatus
 * with 4, and checks how each issue and its unfinished articles were marked. The @After step
 * empties the queue, because the singleton outlives the test and later tests would see these
 * issues.
 */
package com.belvimex.android.dbutils;

import static org.junit.Assert.assertEquals;

import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Issue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How a failed article marks the issues in the download queue. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDownloadUtilityTest {

    /**
     * Each article id is derived from the issue id and its position: issue 1 with three statuses
     * gets 101, 102 and 103.
     */
    private static Issue issue(int id, int... articleStatuses) {
        List<Article> articles = new ArrayList<>();
        for (int status : articleStatuses) {
            articles.add(new Article().withSilverchairArticleId(id * 100 + articles.size() + 1).withDownloadStatus(status));
        }
        return new Issue().withSilverchairIssueID(id).withArticles(articles);
    }

    @After
    public void emptyQueue() {
        DownloadDataHandler.getInstance().clearIssueDownloadingList();
    }

    @Test
    public void failureMarksEveryQueuedIssueFailedOrPartly() {
        // Each issue takes its article statuses in order: partly has a 1 among others, started has
        // none, and complete has only 1s.
        Issue partly = issue(1, 1, 2, 0), started = issue(2, 2, 0), complete = issue(3, 1, 1);
        DownloadDataHandler.getInstance().getIssuesToBeDownloaded().addAll(Arrays.asList(partly, started, complete));

        // The given 4 is written to the unfinished articles, and it becomes the status of issues
        // that have no finished article.
        ArticleDownloadUtility.setAllIssuesStatus(RuntimeEnvironment.getApplication(), 4);

        // The issue with a finished article among unfinished ones ends at 6.
        assertEquals(6, partly.getDownloadStatus().getStatus());
        // The third article of partly, which was 0, takes the given 4.
        assertEquals(4, partly.getArticles().get(2).getDownloadStatus().getStatus());
        assertEquals(4, started.getDownloadStatus().getStatus());
        // An issue whose articles all had 1 stays at 1.
        assertEquals(1, complete.getDownloadStatus().getStatus());
    }
}
