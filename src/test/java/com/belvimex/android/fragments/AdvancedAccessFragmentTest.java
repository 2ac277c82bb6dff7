package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.activities.AccountsActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.adapter.AdvanceAccessListingAdapter;
import com.belvimex.android.service.ArticleDownloadService;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.SyncManagerGaps;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The Advance Articles tab of Home: list and sync, then download all and delete all. Native
 * graphics as in AppStartTest (under the legacy mode the pager's measure re-enters a fragment
 * transaction while the sync hand-over idles the looper).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvancedAccessFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    private RecyclerView list;

    /** Each test is a fresh start of the app: its one shared HomeFragment is new as in a new process. */
    @Before
    public void freshStart() {
        ReflectionHelpers.setStaticField(HomeFragment.class, "instance", new HomeFragment());
        SyncManagerGaps.setUp();
    }

    /** From the launcher: picks the first journal, lets its issue sync end, opens the Advance Articles tab. */
    private void openAdvanceTab() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity picker = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        RecyclerView journals = picker.findViewById(R.id.recycler_view);
        Broadcasts.waitUntil(() -> journals.getAdapter() != null && journals.findViewHolderForAdapterPosition(0) != null);
        journals.findViewHolderForAdapterPosition(0).itemView.performClick();
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        SyncManagerGaps.awaitIdle();
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        list = home.findViewById(R.id.advance_access_recycler_view);
        Broadcasts.waitUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    /**
     * Runs the service the app started, listed as running as Android lists it (the HTTP client
     * drops requests of a service that is not running). On the main thread: Robolectric delivers
     * the service's progress results on the sending thread.
     */
    private void runStartedDownloadService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = intent.getComponent();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Robolectric.buildIntentService(ArticleDownloadService.class, intent).create().startCommand(0, 1);
    }

    private int rowInt(int position, String column) {
        Cursor row = ((AdvanceAccessListingAdapter) list.getAdapter()).getItem(position);
        return row.getInt(row.getColumnIndex(column));
    }

    @Test
    public void listsTheAheadOfPrintArticlesNewestFirst() throws Exception {
        openAdvanceTab();
        assertEquals(1001004, rowInt(0, "silverchairArticleId"));
        assertEquals(1001001, rowInt(3, "silverchairArticleId"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(context.getString(R.string.string_advance_article_not_downloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsAllOpensOneThenDeletesAll() throws Exception {
        openAdvanceTab();
        View download = home.findViewById(R.id.rl_download_lay);
        download.performClick();
        assertEquals(AccountsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        // Behind the subscription check: the step a passed check leads to, on a device with storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AdvancedAccessFragment fragment = null;
        for (Fragment f : HomeFragment.getInstance().getChildFragmentManager().getFragments()) {
            if (f instanceof AdvancedAccessFragment) {
                fragment = (AdvancedAccessFragment) f;
            }
        }
        ReflectionHelpers.callInstanceMethod(fragment, "startDownloadProcessOnAUthSuccess");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Broadcasts.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        runStartedDownloadService();
        Broadcasts.waitUntil(() -> rowInt(3, "downloadStatus") == 1 && !download.isEnabled());
        assertTrue(home.findViewById(R.id.rl_delete_all_lay).isEnabled());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.download_badge_text_view).getVisibility());

        Broadcasts.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Broadcasts.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(ArticleSwipingFragment.TAG) != null);
        Fragment reader = home.getSupportFragmentManager().findFragmentByTag(ArticleSwipingFragment.TAG);
        assertEquals(1004, reader.getArguments().getInt("calling_fragment"));
        assertEquals(1001004, reader.getArguments().getInt("article_id"));
        home.onBackPressed();

        Broadcasts.waitUntil(() -> home.findViewById(R.id.advance_access_recycler_view) != null);
        list = home.findViewById(R.id.advance_access_recycler_view);
        Broadcasts.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        home.findViewById(R.id.rl_delete_all_lay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Broadcasts.waitUntil(() -> rowInt(0, "downloadStatus") != 1 && rowInt(3, "downloadStatus") != 1);
        assertFalse(home.findViewById(R.id.rl_delete_all_lay).isEnabled());
        assertTrue(home.findViewById(R.id.rl_download_lay).isEnabled());
    }
}
