/*
 * Checks Home's tab pager in one test. Clicking the second tab must switch the pager and lead to a
 * successful ahead-of-print sync broadcast. A back press then returns the pager to the first tab
 * and leaves the activity open.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.R;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.HomeScreen;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Home's two tabs: Advance Articles starts the ahead-of-print sync, Back returns to All Issues. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void secondTabSyncsAheadOfPrintAndBackReturnsToTheFirst() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> controller = HomeScreen.open(context);
        HomeActivity home = controller.get();
        TabLayout tabs = home.findViewById(R.id.tablayout);
        ViewPager pager = home.findViewById(R.id.viewpager);

        // The listener is registered before the click so that a fast broadcast cannot be missed.
        // Three outcomes are collected, but only success passes the wait.
        Broadcasts broadcasts = Broadcasts.listen(context, ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES,
                "sync_successful", "sync_failed", "no_data_availble_for_sync");
        tabs.getTabAt(1).view.performClick();
        assertEquals(1, pager.getCurrentItem());
        Broadcasts.waitUntil(() -> broadcasts.received.stream().anyMatch(i -> i.getAction().equals("sync_successful")));

        // On the second tab, back is used to move the pager rather than to finish Home.
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());
        HomeScreen.close(controller);
    }
}
