/*
 * Opens home with issue 41106 downloaded, gives article 4110601 a favourite timestamp and article
 * 4110602 a note, then deletes the issue twice through its row's delete dialog. With the checkbox
 * unticked, only those two articles keep status 1 and their HTML file. With it ticked, no article
 * keeps status 1 or its file, every favourite timestamp is 0, and the note is gone. The delete
 * helper waits on the issue's own status, because that status is written after the articles, so
 * the article checks see final rows. Home is closed in @After.
 */
package com.belvimex.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.belvimex.android.R;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.DownloadedIssue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Deleting a downloaded issue from its archive row (J05), with and without its bookmarks and notes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IssueDeleteTest {

    private ActivityController<HomeActivity> home;

    @After
    public void closeHome() {
        // Runs even when an assertion fails, so a failed test does not leave home open for the
        // next one.
        DownloadedIssue.close(home);
    }

    private int issueStatus() {
        // Read fresh from the database on each call, both for the value before deleting and for
        // polling afterwards.
        return SilverChairDbManager.getIssueByIssueId(home.get(), 41106).getDownloadStatus().getStatus();
    }

    /** Delete on the row, then Yes; the issue's status is written last, after its articles. */
    private void delete(boolean alsoBookmarksAndNotes) {
        // Captured before the click so the wait ends on any change, whatever value the status had.
        int before = issueStatus();
        DownloadedIssue.row(home.get(), 41106).itemView.findViewById(R.id.btn_delete_issue).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(alsoBookmarksAndNotes);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting on the issue status, which is written last, guarantees the article rows and
        // files are already updated.
        Broadcasts.waitUntil(() -> issueStatus() != before);
    }

    @Test
    public void deleteKeepsBookmarkedAndAnnotatedArticlesUnlessTicked() {
        home = DownloadedIssue.openHome();
        DownloadedIssue.download(home.get(), 41106);
        home.get().onBackPressed();
        SilverChairDbManager.updateArticleFavoriteTimestamp(home.get(), 4110601, false);
        SilverChairDbManager.saveAndUpdateNoteInDB(home.get(), 0, "4110602", "A note", 1L, true);

        delete(false);
        for (Article article : SilverChairDbManager.getAllArticleByIssueId(home.get(), 41106)) {
            int id = article.getSilverchairArticleId();
            // Only the two articles given a favourite timestamp or a note above should survive a
            // delete without the tick.
            boolean kept = id == 4110601 || id == 4110602;
            // Status 1 goes together with the article's HTML file on disk: both kept or both gone.
            assertEquals(kept, article.getDownloadStatus().getStatus() == 1);
            assertEquals(kept, DownloadedIssue.file(id, id + ".html").exists());
        }

        delete(true);
        for (Article article : SilverChairDbManager.getAllArticleByIssueId(home.get(), 41106)) {
            int id = article.getSilverchairArticleId();
            assertTrue(article.getDownloadStatus().getStatus() != 1);
            assertFalse(DownloadedIssue.file(id, id + ".html").exists());
            // The ticked delete also resets the favourite timestamp, so 4110601 is no longer
            // bookmarked.
            assertEquals(0, article.getFavoriteTimeStamp());
        }
        // Ticked delete removes the note added to 4110602 as well.
        assertTrue(SilverChairDbManager.getAllNotesByArticleId(home.get(), 4110602).isEmpty());
    }
}
