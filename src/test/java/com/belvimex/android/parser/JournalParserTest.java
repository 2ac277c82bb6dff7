/*
 * One test runs JournalParser twice with the GET_JOURNALS API type. The first run fills the
 * AppConfig singleton and inserts the journal rows; the second must update those same rows in
 * place.
 */
package com.belvimex.android.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.dataholder.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The journal bootstrap's data half: appconfig.json into AppConfig and the Journal table. */
@RunWith(RobolectricTestRunner.class)
public class JournalParserTest {

    @Test
    public void syncFillsAppConfigAndMergesJournalsWithoutDuplicates() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putInt("api_type", ApiConstant.SilverChairApiTypes.GET_JOURNALS.ordinal());

        // The first run sets AppConfig's primary journal (1001, "cid", client 101) and the
        // multi-journal flag, and inserts 3 journal rows.
        SyncResult first = new SyncResult();
        new JournalParser(context).SyncJournalContent(first, extras);

        AppConfig config = AppConfig.getInstance();
        assertEquals(1001, config.getJournalId());
        assertEquals("cid", config.getJournalShortName());
        assertEquals(101, config.getClientId());
        assertTrue(config.isMultiJournal());
        assertEquals(3, first.stats.numInserts);
        assertEquals(3, countJournals(context));

        // On the second run the journals match stored rows, so 0 inserts and 3 updates, with the
        // table still at 3.
        SyncResult second = new SyncResult();
        new JournalParser(context).SyncJournalContent(second, extras);
        assertEquals(0, second.stats.numInserts);
        assertEquals(3, second.stats.numUpdates);
        assertEquals(3, countJournals(context));
    }

    /**
     * Counts all journal rows; try-with-resources closes the cursor.
     */
    private static int countJournals(Context context) {
        try (Cursor c = context.getContentResolver().query(SilverChairContract.Journal.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }
}
