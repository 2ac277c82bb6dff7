/*
 * Drives the ahead-of-print sync through SyncUtils.TriggerRefresh, as the Advance Articles tab
 * does. sync() waits for the first result broadcast of that api type and for the sync manager to
 * go idle, then returns the broadcast's extras with its action added. Articles are stored under a
 * negative issue id that depends on the chosen journal (-1006 for journal 1001, -1007 for 1002),
 * and they are counted through the content provider.
 */
package com.belvimex.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.SilverChairConstants;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.ApiRecord;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.HomeScreen;
import com.belvimex.android.testing.SyncManagerShadow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ahead-of-print sync's rules, requested as the Advance Articles tab does, against the stand-in journal API. */
@RunWith(RobolectricTestRunner.class)
public class AheadOfPrintSyncTest {

    /**
     * Shorthand for the api type used in both the listener filter and the trigger.
     */
    private static final ApiConstant.SilverChairApiTypes AOP = ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES;
    private Context context;

    @Before
    public void loadJournalConfig() {
        context = RuntimeEnvironment.getApplication();
        HomeScreen.loadJournals(context);
    }

    /** One sync as the Advance Articles tab requests it, to its end; its broadcast's extras and action. */
    private Bundle sync() {
        // Registered before the trigger so the result broadcast cannot be missed; the filter drops
        // broadcasts of other api types.
        Broadcasts broadcasts = Broadcasts.listen(context, AOP, "sync_successful", "sync_failed", "no_data_availble_for_sync");
        SyncUtils.TriggerRefresh(AOP, Bundle.EMPTY);
        broadcasts.awaitAction();
        // Waiting for the syncs to end, and not only for the broadcast, keeps a second sync from
        // overlapping the first.
        SyncManagerShadow.awaitSyncs();
        Bundle result = broadcasts.received.get(0).getExtras();
        // The action is put into the extras so callers read a single bundle.
        result.putString("action", broadcasts.received.get(0).getAction());
        return result;
    }

    private int articleCount(int issueId) {
        // Counts the article rows stored for that issue id; the cursor is closed by
        // try-with-resources.
        try (Cursor c = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, null,
                "silverchairIssueId=?", new String[]{String.valueOf(issueId)}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void nextSyncStartsTheDayAfterTheNewestArticleAndStoredArticlesAreNotDuplicated() {
        assertEquals("sync_successful", sync().getString("action"));
        assertEquals(4, articleCount(-1006));
        ApiRecord record = new ApiRecord().withSetApiType(AOP.ordinal()).withSetSilverChairJournalId(1001);
        // The stored date is the day after the newest article, so the next sync finds nothing
        // newer and reports no_data_availble_for_sync.
        assertEquals("2025-02-15", SilverChairDbManager.getLastUpdatedOnByApiType(context, record, "yyyy-MM-dd"));
        assertEquals("no_data_availble_for_sync", sync().getString("action"));

        // Without the stored date the server sends the same four again.
        context.getContentResolver().delete(SilverChairContract.ApiRecord.CONTENT_URI, null, null);
        Bundle again = sync();
        assertEquals("sync_successful", again.getString("action"));
        // The sync succeeds, but the flag is false and the count stays 4, because all four
        // articles were already stored.
        assertFalse(again.getBoolean("is_new_article_added"));
        assertEquals(4, articleCount(-1006));
        assertEquals(4, SilverChairDbManager.getIssueByIssueId(context, -1006).getArticleCount());
    }

    @Test
    public void wrongSharedKeyEndsInSyncFailed() {
        // AppConfig is a singleton, so the wrong key is used by the sync that follows; the refusal
        // leaves no articles stored.
        AppConfig.getInstance().setSharedKey("not-the-key");
        assertEquals("sync_failed", sync().getString("action"));
        assertEquals(0, articleCount(-1006));
    }

    @Test
    public void syntheticIssueFollowsTheChosenJournal() {
        // Switching both the journal and the site moves the negative id from -1006 to -1007.
        AppConfig.getInstance().setJournalId(1002);
        AppConfig.getInstance().setSiteId(5002);
        assertEquals(-1007, SilverChairConstants.getAdvanceAccessIssueId());
        assertTrue(sync().getBoolean("is_new_article_added"));
        assertEquals(3, articleCount(-1007));
        assertEquals(0, articleCount(-1006));
        assertEquals(3, SilverChairDbManager.getIssueByIssueId(context, -1007).getArticleCount());
    }
}
