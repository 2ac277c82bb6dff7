package com.belvimex.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.activities.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app from its launcher icon and taps a journal of the picker, as a user does; hands back Home, set up. */
public final class JournalLauncher {

    private JournalLauncher() {
    }

    public static ActivityController<HomeActivity> openJournal(int row) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity picker = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView journals = picker.findViewById(R.id.recycler_view);
        Broadcasts.waitUntil(() -> journals.getAdapter() != null && journals.getAdapter().getItemCount() == 3);
        journals.findViewHolderForAdapterPosition(row).itemView.performClick();
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
    }
}
