package com.belvimex.android.testing;

import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.fragments.HomeFragment;
import com.belvimex.android.parser.JournalParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Opens Home as the journal picker does, for the first journal of appconfig.json. */
public final class HomeScreen {

    /**
     * The journals are synced before Home starts, so AppConfig and the Journal table are already
     * filled when it is created.
     */
    public static ActivityController<HomeActivity> open(Context context) {
        loadJournals(context);
        return start(context);
    }

    /** The picker's sync: appconfig.json into AppConfig (its first journal) and the Journal table. */
    public static void loadJournals(Context context) {
        Bundle extras = new Bundle();
        // The sync type travels as the enum constant's ordinal, so it follows the order of the
        // constants in that enum.
        extras.putInt("api_type", ApiConstant.SilverChairApiTypes.GET_JOURNALS.ordinal());
        new JournalParser(context).SyncJournalContent(new SyncResult(), extras);
    }

    /**
     * Starts Home with the Intent the picker builds, as in a new app process: HomeFragment is one static
     * instance (HomeFragment.getInstance), which Robolectric keeps from test to test, so a new one is put in.
     */
    public static ActivityController<HomeActivity> start(Context context) {
        // The field is set by its name "instance"; renaming that field in HomeFragment makes this
        // fail at run time.
        ReflectionHelpers.setStaticField(HomeFragment.class, "instance", new HomeFragment());
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).setup();
    }

    /** Leaves Home as Back does (finishing it), so that its fragments let go of it, and lets its syncs end. */
    public static void close(ActivityController<HomeActivity> controller) {
        // finish() comes first so the activity is already finishing while it is paused, stopped
        // and destroyed, as after Back.
        controller.get().finish();
        controller.pause().stop().destroy();
        // As JournalHome does: the syncs that Home started end, and their results arrive, within this test.
        SyncManagerShadow.awaitSyncs();
    }
}
