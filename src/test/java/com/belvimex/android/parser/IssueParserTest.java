/*
 * Tests of IssueParser's archive sync into the Issue table. sync() runs one GET_ISSUE_ARCHIEVE
 * sync, asserts its success broadcast and returns the SyncResult, whose stats count the inserts
 * and updates.
 */
package com.belvimex.android.parser;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.HomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IssueParser's merge into the Issue table and the minDate it asks the stand-in archive for. */
@RunWith(RobolectricTestRunner.class)
public class IssueParserTest {

    private Context context;

    @Before
    public void loadJournalConfig() {
        context = RuntimeEnvironment.getApplication();
        HomeScreen.loadJournals(context);
    }

    private SyncResult sync() {
        // Listening starts before the sync so its result broadcast is not lost.
        Broadcasts broadcasts = Broadcasts.listen(context, ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, "sync_successful", "sync_failed", "no_data_availble_for_sync");
        Bundle extras = new Bundle();
        extras.putInt("api_type", ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE.ordinal());
        SyncResult result = new SyncResult();
        new IssueParser(context).SyncIssueContent(result, extras);
        assertEquals("sync_successful", broadcasts.awaitAction());
        return result;
    }

    private Cursor issues(String selection, String... args) {
        return context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, null, selection, args, null);
    }

    @Test
    public void aStoredIssueIsUpdatedInPlace() {
        // Issue 41106 is stored beforehand with only its ids and a different title.
        ContentValues stored = new ContentValues();
        stored.put("silverchairIssueId", 41106);
        stored.put("silverchairJournalId", 1001);
        stored.put("Title", "Volume 77, Issue 3 (preprint)");
        context.getContentResolver().insert(SilverChairContract.Issue.CONTENT_URI, stored);

        // The sync finds the stored issue by silverchairIssueId, giving 1 update and 5 inserts.
        // The single row afterwards carries the server's title and year.
        SyncResult result = sync();
        assertEquals(1, result.stats.numUpdates);
        assertEquals(5, result.stats.numInserts);
        try (Cursor c = issues("silverchairIssueId=?", "41106")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Volume 77, Issue 3", c.getString(c.getColumnIndex("Title")));
            assertEquals(2024, c.getInt(c.getColumnIndex("publicationYear")));
        }
    }

    @Test
    public void minDateIsTheStoredApiRecordElseAppConfigs() {
        // No ApiRecord yet: AppConfig's min date leaves out the 2023 issues.
        AppConfig.getInstance().setMinDate("2024-01-01");
        // The same six archive issues minus three from 2023 leave 3 inserts.
        assertEquals(3, sync().stats.numInserts);

        // The sync stored the newest issue's date (2024-10-01); it now wins over an earlier AppConfig date.
        AppConfig.getInstance().setMinDate("2015-01-01");
        // The second sync asks from the stored date, so one issue comes back. It is already
        // stored, giving 1 update, 0 inserts and still 3 rows.
        SyncResult second = sync();
        assertEquals(0, second.stats.numInserts);
        assertEquals(1, second.stats.numUpdates);
        try (Cursor c = issues(null)) {
            assertEquals(3, c.getCount());
        }
    }
}
