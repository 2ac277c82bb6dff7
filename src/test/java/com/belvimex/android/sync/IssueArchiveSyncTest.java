/*
 * Runs the issue-archive sync by calling SyncAdapter.onPerformSync directly, with api_type in the
 * extras, and waits for its first result broadcast. Stored issues are counted through the content
 * provider for the configured journal only. A first sync stores six issues, and a second one,
 * starting from the stored date, adds none. With a wrong shared key the sync fails and stores
 * nothing.
 */
package com.belvimex.android.sync;

import static org.junit.Assert.assertEquals;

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

/** The issue-archive sync as Android runs it, against the stand-in journal API. */
@RunWith(RobolectricTestRunner.class)
public class IssueArchiveSyncTest {

    private Context context;

    @Before
    public void loadJournalConfig() {
        context = RuntimeEnvironment.getApplication();
        HomeScreen.loadJournals(context);
    }

    private String sync() {
        // Registered before the sync starts, filtered to the archive api type.
        Broadcasts broadcasts = Broadcasts.listen(context, ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, "sync_successful", "sync_failed", "no_data_availble_for_sync");
        Bundle extras = new Bundle();
        extras.putInt("api_type", ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE.ordinal());
        // Called directly on the test thread with the app's generic account and sync authority,
        // just as the sync framework would invoke it.
        new SyncAdapter(context, true).onPerformSync(GenericAccountService.GetAccount(SyncUtils.ACCOUNT_TYPE),
                extras, "com.belvimex.android.idsa", null, new SyncResult());
        // Only the first matching broadcast decides the result.
        return broadcasts.awaitAction();
    }

    private int issueCount() {
        // Filtering on the current journal id leaves issues of other journals out of the count.
        try (Cursor c = context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, null,
                "silverchairJournalId=?", new String[]{String.valueOf(AppConfig.getInstance().getJournalId())}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void storesTheJournalsIssuesThenAddsNothingNewFromTheStoredDate() {
        assertEquals("sync_successful", sync());
        assertEquals(6, issueCount());

        assertEquals("sync_successful", sync());
        // The count is unchanged, so the second sync stored no duplicates.
        assertEquals(6, issueCount());
    }

    @Test
    public void wrongSharedKeyEndsInSyncFailed() {
        AppConfig.getInstance().setSharedKey("not-the-key");
        assertEquals("sync_failed", sync());
        assertEquals(0, issueCount());
    }
}
