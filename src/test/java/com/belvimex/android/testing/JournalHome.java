package com.belvimex.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.activities.MultiJournalActivity;
import com.belvimex.android.fragments.HomeFragment;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens Home as the app does after the journal picker, and taps its side menu rows. As a rule it leaves the
 * activities it opened after each test by Back, as the user leaves the app: Home's screens are shared instances
 * (HomeFragment.getInstance, SettingsFragment.getInstance ...), which the next Home can take only once the last
 * one has let them go that way.
 */
public class JournalHome extends ExternalResource {

    /**
     * Kept in the order opened; after() walks it backwards so Home is left before the picker under
     * it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Starts the picker, taps the journal at the position (0 cid, 1 jid, 2 ofid) and starts the Home it opens,
     * with a new HomeFragment as a new app process has.
     */
    public HomeActivity open(int position) {
        Context context = RuntimeEnvironment.getApplication();
        // Put in before anything starts, so the Home opened below gets a fresh HomeFragment, not
        // one an earlier test used.
        ReflectionHelpers.setStaticField(HomeFragment.class, "instance", new HomeFragment());
        ActivityController<MultiJournalActivity> picker = Robolectric.buildActivity(MultiJournalActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        opened.add(picker.setup());
        RecyclerView journals = picker.get().findViewById(R.id.recycler_view);
        // The list fills later. Wait for all three journals and for the row at the position to be
        // laid out, or findViewHolderForAdapterPosition below returns null.
        Broadcasts.waitUntil(() -> journals.getAdapter() != null && journals.getAdapter().getItemCount() == 3
                && journals.findViewHolderForAdapterPosition(position) != null);
        journals.findViewHolderForAdapterPosition(position).itemView.performClick();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(picker.get()).getNextStartedActivity());
        opened.add(home.setup());
        return home.get();
    }

    @Override
    protected void after() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity activity = opened.get(i).get();
            // Up to five Backs, each followed by idling the main looper so it takes effect. A
            // screen may need several before it finishes, and the bound keeps one that never
            // finishes from hanging the test.
            for (int back = 0; back < 5 && !activity.isFinishing(); back++) {
                activity.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Destroyed whether or not Back finished it.
            opened.get(i).pause().stop().destroy();
        }
        // The syncs that Home started end within this test: their results reach this test's receivers, not the
        // next test's setup through the one LocalBroadcastManager and main looper that all tests share.
        SyncManagerShadow.awaitSyncs();
    }

    /** The side menu row with the tag, or null when Home does not offer it. */
    public static View sideMenuRow(HomeActivity home, String tag) {
        ViewGroup menu = home.findViewById(R.id.ll_side_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // tag.equals passes over rows without a tag; the tag given must not be null.
            if (tag.equals(menu.getChildAt(i).getTag())) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the side menu row and lets the screen it opens come up. */
    public static void tap(HomeActivity home, String tag) {
        // The row must exist: when Home does not offer it, sideMenuRow returns null and this
        // throws.
        sideMenuRow(home, tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and returns the activity intent it started (null when none). */
    public static Intent tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets a click that starts its activity through a posted message record it.
        return shadowOf(activity).getNextStartedActivity();
    }
}
