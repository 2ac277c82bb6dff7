/*
 * Opens Home, finds the archive row of issue 41103 and continues from the point a passed
 * subscription check leads to, then runs the download service the app started. A progress receiver
 * counts each attempt (code 2) and swaps the shared key, so only the first attempt is refused.
 * Afterwards the stored issue and every one of its articles must be at status 1, and the stored
 * JSON of article 4110302 must point both figure links at image files that exist locally.
 */
package com.belvimex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.receiver.UpdateProgessReceiver;
import com.belvimex.android.testing.DownloadedIssue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The download service's retry of a failed article, and the figures it stores (J38). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleDownloadServiceTest {

    /**
     * Kept as a field so closeHome can close Home even when the test fails midway; close skips a
     * null controller.
     */
    private ActivityController<HomeActivity> home;

    @After
    public void closeHome() {
        DownloadedIssue.close(home);
    }

    @Test
    public void refusedArticleIsAskedForAgainAndItsFiguresStored() throws Exception {
        home = DownloadedIssue.openHome();
        RecyclerView.ViewHolder row = DownloadedIssue.row(home.get(), 41103);
        // The row's adapter position is what the issue list's download step takes.
        DownloadedIssue.afterPassedCheck(DownloadedIssue.issues(home.get()), row.getAdapterPosition());

        // The server refuses the first request (code 2 starts each attempt) and answers the retry,
        // 20 s later.
        String sharedKey = AppConfig.getInstance().getSharedKey();
        // A one-element array lets the lambda change the count.
        int[] attempts = {0};
        UpdateProgessReceiver.getUpdateProgessReceiver().setReceiver(code -> {
            if (code == 2) {
                attempts[0]++;
                // Only attempt 1 gets the wrong key; every later attempt gets back the key saved
                // above.
                AppConfig.getInstance().setSharedKey(attempts[0] == 1 ? "not-the-key" : sharedKey);
            }
        });
        DownloadedIssue.runDownloadService();

        Issue issue = SilverChairDbManager.getIssueByIssueId(home.get(), 41103);
        assertEquals(1, issue.getDownloadStatus().getStatus());
        for (Article article : issue.getArticles()) {
            assertEquals(1, article.getDownloadStatus().getStatus());
        }
        // Every code-2 callback is counted, the refused one included.
        assertEquals(6, attempts[0]);
        // The figure links point to the stored images.
        JSONArray links = new JSONObject(DownloadedIssue.read(4110302, "4110302.json"))
                .getJSONArray("Links");
        assertEquals(2, links.length());
        for (int i = 0; i < links.length(); i++) {
            File image = new File(links.getJSONObject(i).getString("LinkUrl"));
            // Link i (counting from 0) must name image f(i+1), so the first link is
            // 4110302-f1.png.
            assertEquals(DownloadedIssue.file(4110302, "images/4110302-f" + (i + 1) + ".png"), image);
            assertTrue(image.length() > 0);
        }
    }
}
