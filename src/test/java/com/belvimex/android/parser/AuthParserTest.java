/*
 * Tests of AuthParser, which turns entitlement JSON into Authentication rows, and of the
 * SilverChairDbManager reads over the stored rows. parse() runs the parser as a personal user
 * (auth type 2) without storing anything. store() parses with a given auth type and writes the
 * result through insertUpdateUserAuthInformation, so later parses are compared against stored
 * rows. Every test starts from loaded journals and a fixed server date, which the end-date cap is
 * computed from.
 */
package com.belvimex.android.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Authentication;
import com.belvimex.android.testing.HomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Entitlement JSON into Auth rows, fed in the test's own calls (the stand-in grants none). */
@RunWith(RobolectricTestRunner.class)
public class AuthParserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loadJournalsAndServerDate() {
        HomeScreen.loadJournals(context);
        // A fixed server date makes the cap in endDatesAreCappedAtTheServerDayPlusTheLimit a known
        // instant.
        SilverChairPreference.setServerDate("Tue, 05 Mar 2024 10:00:00 GMT");
    }

    @Test
    public void personalAndInstitutionEntitlementsBecomeRowsTheCheckAnswersFrom() {
        // Product codes map to journals by legacy id: cid to 1001 and ofid to 1003. jid (1002) has
        // no row, so its subscription check is false.
        store(2, "{\"IsIndividualUser\":true,\"IndividualUserFullName\":\"Pat Reader\",\"ProductCodes\":{\"J_cid_2024_1_12\":\"12/31/2024 11:59:59 PM\"}}");
        store(1, "{\"Institutions\":[{\"Name\":\"City Library\",\"VendorAccountId\":\"77\",\"ProductCodes\":{\"J_ofid_2023_1_24\":\"\"}}]}");

        List<Authentication> rows = SilverChairDbManager.getAllAuthenticationList(context);
        assertEquals(2, rows.size());
        assertEquals(1001, rows.get(0).getJournalId());
        assertEquals(2, rows.get(0).getAuthType());
        assertEquals(1003, rows.get(1).getJournalId());
        assertEquals(0, rows.get(1).getAuthType());
        // The account names of both rows are joined with ", ": the individual's full name, then
        // the institution's.
        assertEquals("Pat Reader, City Library", SilverChairDbManager.getAccountsToShow(context));
        assertTrue(SilverChairDbManager.checkSubscriptionStatusByJournalId(context, 1001));
        assertFalse(SilverChairDbManager.checkSubscriptionStatusByJournalId(context, 1002));
        assertTrue(SilverChairDbManager.checkSubscriptionStatusByJournalId(context, 1003));
    }

    @Test
    public void onlyKeysOfThePatternWithAKnownLegacyIdMakeRows() {
        // Only the first two keys match the pattern of J, a legacy id, a year and two numbers
        // joined by underscores. "j_JID…" still maps to jid (1002), while "X_" has the wrong
        // prefix, "J_ofid-2024" the wrong shape and "zzz" no known journal.
        List<Authentication> rows = parse("{\"J_cid_2024_1_12\":\"\",\"j_JID_2024_1_12\":\"\",\"X_ofid_2024_1_12\":\"\","
                + "\"J_ofid-2024\":\"\",\"J_zzz_2024_1_12\":\"\"}");
        assertEquals(2, rows.size());
        assertEquals(1001, rows.get(0).getJournalId());
        assertEquals("cid", rows.get(0).getJournalLegacyId());
        assertEquals(1002, rows.get(1).getJournalId());
    }

    @Test
    public void endDatesAreCappedAtTheServerDayPlusTheLimit() {
        // Server time 5 Mar 2024 10:00 GMT, ExpirationMaxLimit 30 days: the cap is the midnight after, plus 30 days.
        ZoneId zone = ZoneId.systemDefault();
        // The server instant is converted to the device's zone to get the server day. The cap is
        // the start of serverDay + 31, that is, the midnight after the server day plus 30 days.
        LocalDate serverDay = LocalDate.of(2024, 3, 5).atStartOfDay(ZoneId.of("GMT")).plusHours(10).withZoneSameInstant(zone).toLocalDate();
        long cap = serverDay.plusDays(31).atStartOfDay(zone).toInstant().toEpochMilli();

        List<Authentication> rows = parse("{\"J_cid_2024_1_12\":\"12/31/2099 11:59:59 PM\",\"J_jid_2024_1_12\":\"\",\"J_ofid_2024_1_12\":\"03/20/2024 12:00:00 PM\"}");
        // A far-future end and an empty end both get the cap. The 20 March end falls before it and
        // is kept as given, read as local time in the device's zone.
        assertEquals(cap, (long) rows.get(0).getEndDateMillis());
        assertEquals(cap, (long) rows.get(1).getEndDateMillis());
        assertEquals(LocalDate.of(2024, 3, 20).atTime(12, 0).atZone(zone).toInstant().toEpochMilli(), (long) rows.get(2).getEndDateMillis());
    }

    @Test
    public void aJournalKeepsOneRowWithTheLaterEnd() {
        String earlier = "\"J_cid_2023_1_12\":\"03/20/2024 12:00:00 AM\"";
        String later = "\"J_cid_2024_1_12\":\"03/25/2024 12:00:00 AM\"";
        // Both key orders keep only the later end, so the choice does not depend on the JSON's
        // order.
        for (String codes : new String[]{"{" + earlier + "," + later + "}", "{" + later + "," + earlier + "}"}) {
            List<Authentication> rows = parse(codes);
            assertEquals(1, rows.size());
            assertEquals("03/25/2024 12:00:00 AM", rows.get(0).getEndDate());
        }

        // Against a stored row: an earlier end is dropped, a later one updates it.
        store(2, personal("{" + later + "}"));
        assertTrue(parse("{" + earlier + "}").isEmpty());
        List<Authentication> update = parse("{\"J_cid_2024_1_24\":\"03/30/2024 12:00:00 AM\"}");
        assertEquals(1, update.size());
        // The later end produces one row flagged isToUpdate instead of a fresh insert.
        assertTrue(update.get(0).isToUpdate);
    }

    @Test
    public void aParsedUpdateFindsItsStoredRowInAHashSet() {
        store(2, personal("{\"J_cid_2024_1_12\":\"03/25/2024 12:00:00 AM\"}"));
        // Rows from the store and from a parse are compared in one set here, so equals and
        // hashCode decide the outcome.
        Set<Authentication> stored = new HashSet<>(SilverChairDbManager.getAllAuthenticationList(context));
        Authentication update = parse("{\"J_cid_2024_1_24\":\"03/30/2024 12:00:00 AM\"}").get(0);
        // The parsed update equals the stored row for the same journal, so the set finds it, and
        // add leaves the size at 1.
        assertTrue(stored.contains(update));
        stored.add(update);
        assertEquals(1, stored.size());
    }

    /**
     * Parses as a personal user with auth type 2 and returns the rows without storing them.
     */
    private ArrayList<Authentication> parse(String productCodes) {
        return new AuthParser(2, personal(productCodes), context).getFinalAuthenticationList();
    }

    private static String personal(String productCodes) {
        return "{\"IsIndividualUser\":true,\"ProductCodes\":" + productCodes + "}";
    }

    /**
     * Parses with the given auth type and writes the rows through the same insert-or-update call
     * the app uses.
     */
    private void store(int authType, String json) {
        SilverChairDbManager.insertUpdateUserAuthInformation(context, new AuthParser(authType, json, context).getFinalAuthenticationList());
    }
}
