/*
 * Tests the issue archive on Home's first tab. The first test waits for 2024's issues newest
 * first, picks 2023 from the year popup, and checks that clicking a row opens the TOC with that
 * issue's id. The second loads the journals, replaces the shared key before Home starts, and
 * expects the archive sync to fail with a toast, a hidden progress bar and an empty list. issueIds
 * reads ids through the adapter's cursor, and allIssuesTab takes HomeFragment's first child
 * fragment.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.ApiConstant.SilverChairApiTypes;
import com.belvimex.android.R;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.adapter.IssueListingRecyclerAdapter;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The issue archive on Home's first tab: synced from the stand-in, browsed by year, opened; or refused. */
@RunWith(RobolectricTestRunner.class)
public class IssuesFragmentTest {

    @Test
    public void listsTheLatestYearNewestFirstPicksAYearAndOpensAnIssue() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> controller = HomeScreen.open(context);
        HomeActivity home = controller.get();
        IssuesFragment issues = allIssuesTab();
        RecyclerView list = issues.getView().findViewById(R.id.recycler_view);
        IssueListingRecyclerAdapter adapter = (IssueListingRecyclerAdapter) list.getAdapter();
        // The archive fills from an asynchronous sync, so the test waits for the exact
        // newest-first ids.
        Broadcasts.waitUntil(() -> issueIds(adapter).equals(Arrays.asList(41106, 41105, 41104)));

        TextView year = issues.getView().findViewById(R.id.issue_year_selection_textview);
        assertEquals("2024", year.getText().toString());
        year.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView years = popup.getContentView().findViewById(R.id.years_listview);
        assertEquals(2, years.getCount());
        assertEquals(Arrays.asList(2024, 2023), Arrays.asList(years.getItemAtPosition(0), years.getItemAtPosition(1)));
        // Position 1 of the popup is 2023.
        years.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        Broadcasts.waitUntil(() -> issueIds(adapter).equals(Arrays.asList(41103, 41102, 41101)));
        assertEquals("2023", year.getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs the pending transaction so that the container already holds the TOC.
        home.getSupportFragmentManager().executePendingTransactions();
        IssueTocFragment toc = (IssueTocFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Position 1 of [41103, 41102, 41101] is 41102.
        assertEquals(41102, toc.getArguments().getInt("IssueId"));
        HomeScreen.close(controller);
    }

    @Test
    public void aRefusedSyncStopsTheProgressAndListsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        HomeScreen.loadJournals(context);
        AppConfig.getInstance().setSharedKey("not-the-key");
        // The listener is registered before Home starts, because the archive sync begins when Home
        // starts.
        Broadcasts broadcasts = Broadcasts.listen(context, SilverChairApiTypes.GET_ISSUE_ARCHIEVE, "sync_successful", "sync_failed", "no_data_availble_for_sync");
        ActivityController<HomeActivity> controller = HomeScreen.start(context);
        // awaitAction gives the first of the three outcome actions that arrives.
        assertEquals("sync_failed", broadcasts.awaitAction());
        assertEquals(context.getString(R.string.error_api_not_responded), ShadowToast.getTextOfLatestToast());

        View tab = allIssuesTab().getView();
        assertEquals(View.GONE, tab.findViewById(R.id.pbHeaderProgress).getVisibility());
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        HomeScreen.close(controller);
    }

    private static IssuesFragment allIssuesTab() {
        // Depends on the static HomeFragment instance, and on the archive tab being its first
        // child, for the cast.
        return (IssuesFragment) HomeFragment.getInstance().getChildFragmentManager().getFragments().get(0);
    }

    private static List<Integer> issueIds(IssueListingRecyclerAdapter adapter) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // getItem returns the cursor at position i, so the id is read from it directly.
            Cursor c = adapter.getItem(i);
            ids.add(c.getInt(c.getColumnIndex("silverchairIssueId")));
        }
        return ids;
    }
}
