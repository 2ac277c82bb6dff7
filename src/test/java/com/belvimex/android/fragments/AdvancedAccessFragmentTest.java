/*
 * Exercises the Advance Articles tab of Home. openAdvanceTab opens the first journal, waits for
 * its syncs, selects tab index 1 and waits until the list holds four rows. The tests then read row
 * values from the adapter's cursor, tap rows and the download and delete-all buttons, and wait on
 * list contents or button states because loading and syncing finish asynchronously. The download
 * test calls the fragment's private success handler by reflection and runs the download service by
 * hand, so the subscription gate is passed without a sign-in.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.SilverChairConstants;
import com.belvimex.android.activities.AccountsActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.adapter.AdvanceAccessListingAdapter;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.DownloadedIssue;
import com.belvimex.android.testing.JournalHome;
import com.belvimex.android.testing.SyncManagerShadow;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Advance Articles tab of Home: list and sync, then download all and delete all. Native
 * graphics as in AppStartTest (under the legacy mode the pager's measure re-enters a fragment
 * transaction while the sync hand-over idles the looper).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvancedAccessFragmentTest {

    @Rule
    public final JournalHome journalHome = new JournalHome();

    /**
     * The application context reaches the content resolver, strings and the started-service
     * record.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set in openAdvanceTab and read by every test.
     */
    private HomeActivity home;
    /**
     * Looked up again after returning from the reader, since the tab's view is rebuilt.
     */
    private RecyclerView list;

    /** From the launcher: picks the first journal, lets its issue sync end, opens the Advance Articles tab. */
    private void openAdvanceTab() {
        home = journalHome.open(0);
        SyncManagerShadow.awaitSyncs();
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        list = home.findViewById(R.id.advance_access_recycler_view);
        // The list fills asynchronously; four is the number of ahead-of-print rows expected.
        Broadcasts.waitUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    private int rowInt(int position, String column) {
        // The adapter hands back a cursor for the row, and the column is read by name, so the
        // projection order does not matter.
        Cursor row = ((AdvanceAccessListingAdapter) list.getAdapter()).getItem(position);
        return row.getInt(row.getColumnIndex(column));
    }

    @Test
    public void listsTheAheadOfPrintArticlesNewestFirst() throws Exception {
        openAdvanceTab();
        // Newest first: position 0 holds 1001004 and position 3 holds 1001001.
        assertEquals(1001004, rowInt(0, "silverchairArticleId"));
        assertEquals(1001001, rowInt(3, "silverchairArticleId"));

        // Tapping an article that is not downloaded shows a toast instead of opening it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(context.getString(R.string.string_advance_article_not_downloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whenTheAheadOfPrintArticlesAreGoneTheListShowsNone() {
        openAdvanceTab();
        // Removes the advance issue's articles through the provider; the list is expected to empty
        // with no further action.
        context.getContentResolver().delete(SilverChairContract.Article.CONTENT_URI, "silverchairIssueId=?",
                new String[]{String.valueOf(SilverChairConstants.getAdvanceAccessIssueId())});
        Broadcasts.waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void downloadsAllOpensOneThenDeletesAll() throws Exception {
        openAdvanceTab();
        View download = home.findViewById(R.id.rl_download_lay);
        // Without a subscription, the download button leads to AccountsActivity and starts no
        // service.
        download.performClick();
        assertEquals(AccountsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        // Behind the subscription check: the step a passed check leads to, on a device with storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AdvancedAccessFragment fragment = null;
        // Finds the fragment among HomeFragment's child fragments; if several match, the last one
        // wins.
        for (Fragment f : HomeFragment.getInstance().getChildFragmentManager().getFragments()) {
            if (f instanceof AdvancedAccessFragment) {
                fragment = (AdvancedAccessFragment) f;
            }
        }
        // The reflected name must match the private method exactly, its capitalisation included.
        ReflectionHelpers.callInstanceMethod(fragment, "startDownloadProcessOnAUthSuccess");
        // Confirms the download-all dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric records started services but does not run them, so the service is run here.
        DownloadedIssue.runDownloadService();
        // Waits until the last row is downloaded and the download button is disabled.
        Broadcasts.waitUntil(() -> rowInt(3, "downloadStatus") == 1 && !download.isEnabled());
        assertTrue(home.findViewById(R.id.rl_delete_all_lay).isEnabled());
        // The badge is hidden once everything is downloaded.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.download_badge_text_view).getVisibility());

        Broadcasts.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row tap opens the reader under its tag, and its arguments carry the calling screen
        // and the article id.
        Broadcasts.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(ArticleSwipingFragment.TAG) != null);
        Fragment reader = home.getSupportFragmentManager().findFragmentByTag(ArticleSwipingFragment.TAG);
        assertEquals(1004, reader.getArguments().getInt("calling_fragment"));
        assertEquals(1001004, reader.getArguments().getInt("article_id"));
        // Returns to Home, which rebuilds the tab's view.
        home.onBackPressed();

        Broadcasts.waitUntil(() -> home.findViewById(R.id.advance_access_recycler_view) != null);
        // The old reference may be a discarded view.
        list = home.findViewById(R.id.advance_access_recycler_view);
        Broadcasts.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // The tab shown again refreshes the ahead-of-print articles; that sync ends before the delete, as in openAdvanceTab.
        SyncManagerShadow.awaitSyncs();
        // Delete-all also asks for confirmation before it acts.
        home.findViewById(R.id.rl_delete_all_lay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The buttons follow once the emptied rows are loaded.
        Broadcasts.waitUntil(() -> rowInt(0, "downloadStatus") != 1 && rowInt(3, "downloadStatus") != 1
                && !home.findViewById(R.id.rl_delete_all_lay).isEnabled());
        // Download is enabled again once the rows are no longer downloaded.
        assertTrue(home.findViewById(R.id.rl_download_lay).isEnabled());
    }
}
