package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.activities.MultiJournalActivity;
import com.belvimex.android.adapter.JournalListRecyclerAdapter;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.testing.Broadcasts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The picker's single-journal branch: when the Journal table holds one journal, the picker makes it
 * the app's journal and goes straight to Home. appconfig.json lists three journals, so the table is
 * brought down to one after the picker's sync, and the picker's loader sees the change.
 */
@RunWith(RobolectricTestRunner.class)
public class JournalListFragmentTest {

    @Test
    public void oneJournalInTheTableGoesStraightToHome() {
        Context context = RuntimeEnvironment.getApplication();
        // Started with the package's launch intent, the same intent the launcher sends, so the
        // picker runs as the app's entry screen.
        Activity picker = Robolectric.buildActivity(MultiJournalActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        RecyclerView journals = picker.findViewById(R.id.recycler_view);
        // Waits for the picker's own sync to write all three journals first, so the delete below
        // acts on those rows and is not followed by a later insert.
        Broadcasts.waitUntil(() -> journals.getAdapter().getItemCount() == 3);
        assertTrue(AppConfig.getInstance().isMultiJournal());

        // Removes every journal except 1003, leaving exactly one row. The change notification on
        // the content URI is what makes the picker's loader reload.
        context.getContentResolver().delete(SilverChairContract.Journal.CONTENT_URI, "journalId<>?", new String[]{"1003"});
        // Finishing is the sign that the single-journal branch ran. The started intent is read
        // only after that.
        Broadcasts.waitUntil(picker::isFinishing);
        Intent home = shadowOf(picker).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(AppConfig.getInstance().isMultiJournal());
        assertEquals(1003, AppConfig.getInstance().getJournalId());
        assertEquals("ofid", AppConfig.getInstance().getJournalShortName());

        // The picker's next load of the same one journal, as when its own sync ends, opens no second Home.
        JournalListRecyclerAdapter adapter = (JournalListRecyclerAdapter) journals.getAdapter();
        // The cursor is kept before the change notification, so the wait below can tell that a
        // fresh cursor has been delivered.
        Cursor shown = adapter.getCursor();
        context.getContentResolver().notifyChange(SilverChairContract.Journal.CONTENT_URI, null);
        Broadcasts.waitUntil(() -> adapter.getCursor() != shown);
        // The reload with one journal must start nothing. A second Home would show up here.
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
