/*
 * Drives SilverChairDbManager's access checks through three cases in one test method: a journal
 * switched to free access through the content provider, auth rows built by AuthParser from a
 * product-code JSON, and a row that ended before the server date, which markAuthExpired flags
 * later. The server date is set first because the rows are judged against it. store must run
 * before the row-based checks, and the expired-row part depends on the rows that store writes.
 */
package com.belvimex.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.parser.AuthParser;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** checkSubscriptionStatusByJournalId's branches, on rows fed in the test's own calls. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionCheckTest {

    /**
     * The application context reaches the content resolver and SilverChairDbManager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checkAnswersFromTheJournalAccessAndTheRows() {
        // Journal rows must exist before the update below can change one of them.
        HomeScreen.loadJournals(context);
        SilverChairPreference.setServerDate("Tue, 05 Mar 2024 10:00:00 GMT");

        // Open or free journal (access 0 or 1): no row needed.
        ContentValues free = new ContentValues();
        free.put("journalAccess", 1);
        // Sets journal 1003 to access 1 through the provider, before either check reads it.
        context.getContentResolver().update(SilverChairContract.Journal.CONTENT_URI, free, "journalId = ?", new String[]{"1003"});
        assertTrue(SilverChairDbManager.isOpenOrFreeAccess(context, 1003));
        // A free journal passes even with an issue date and no auth row.
        assertTrue(SilverChairDbManager.checkSubscriptionStatusByJournalId(context, 1003, "06/15/2019"));
        // Journal 1001 has no auth row yet, so the check refuses it.
        assertFalse(SilverChairDbManager.checkSubscriptionStatusByJournalId(context, 1001));

        // A row valid at the server time; the issue date must fall inside its product key (2024, 12 months).
        store("{\"J_cid_2024_1_12\":\"03/31/2024 12:00:00 AM\",\"J_jid_2023_1_12\":\"03/01/2024 12:00:00 AM\"}");
        // Both product codes are stored in one call; one ends on 31 March, after the 5 March
        // server date, and the other on 1 March, before it.
        assertTrue(SilverChairDbManager.checkSubscriptionStatusByJournalId(context, 1001));
        // June 2024 lies inside the 2024 key, while June 2022 falls outside it.
        assertTrue(SilverChairDbManager.checkSubscriptionStatusByJournalId(context, 1001, "06/15/2024"));
        assertFalse(SilverChairDbManager.checkSubscriptionStatusByJournalId(context, 1001, "06/15/2022"));

        // A row that ended before the server time: refused, then recognised as expired once marked.
        assertFalse(SilverChairDbManager.checkSubscriptionStatusByJournalId(context, 1002));
        // Before markAuthExpired the ended row is refused but not yet flagged.
        assertFalse(SilverChairDbManager.isExpiredAuth(context, 1002));
        SilverChairDbManager.markAuthExpired(context);
        // The flag is set asynchronously, so the check polls instead of asserting at once.
        Broadcasts.waitUntil(() -> SilverChairDbManager.isExpiredAuth(context, 1002));
        // Only the ended row is flagged; the valid 1001 row is not.
        assertFalse(SilverChairDbManager.isExpiredAuth(context, 1001));
        assertEquals(2, SilverChairDbManager.getExpiredType(context, 1002));
        // The returned count is the number of rows removed, and exactly one belongs to journal
        // 1002.
        assertEquals(1, SilverChairDbManager.deleteAuthInfoForJournal(context, 1002));
    }

    private void store(String productCodes) {
        // Wraps the product codes in the smallest JSON AuthParser takes for an individual user.
        String json = "{\"IsIndividualUser\":true,\"ProductCodes\":" + productCodes + "}";
        SilverChairDbManager.insertUpdateUserAuthInformation(context, new AuthParser(2, json, context).getFinalAuthenticationList());
    }
}
