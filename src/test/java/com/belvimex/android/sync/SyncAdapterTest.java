/*
 * Calls onPerformSync once with no extras and then with the NONE, GET_JOURNALS and ahead-of-print
 * api types, all for journal 1001. It then gathers the api_type of each result broadcast. Only
 * GET_JOURNALS and the ahead-of-print type may report, in that order, showing that neither the
 * extras-less call nor NONE reaches a parser.
 */
package com.belvimex.android.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.testing.Broadcasts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** SyncAdapter hands each request to the parser of its api_type; the periodic sync (no api_type) to none. */
@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {

    @Test
    public void eachApiTypeReachesItsParser() {
        Context context = RuntimeEnvironment.getApplication();
        // No api type is given, so broadcasts of every type are recorded.
        Broadcasts broadcasts = Broadcasts.listen(context, "sync_successful", "sync_failed", "no_data_availble_for_sync");
        SyncAdapter adapter = new SyncAdapter(context, true);

        // An empty bundle, as the periodic sync sends: there is no api_type key.
        adapter.onPerformSync(GenericAccountService.GetAccount(SyncUtils.ACCOUNT_TYPE), new Bundle(),
                "com.belvimex.android.idsa", null, new SyncResult());
        // NONE must produce no broadcast.
        perform(adapter, ApiConstant.SilverChairApiTypes.NONE);
        perform(adapter, ApiConstant.SilverChairApiTypes.GET_JOURNALS);
        perform(adapter, ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES);
        // Only the types asked for here count: a sync an earlier test left running may still report.
        List<Integer> types = new ArrayList<>();
        Broadcasts.waitUntil(() -> {
            // The list is rebuilt on each poll because received keeps growing while the syncs run.
            types.clear();
            for (Intent intent : broadcasts.received) {
                int type = intent.getIntExtra("api_type", -1);
                // Keeps ordinals up to GET_JOURNALS's (NONE included, and -1 when a broadcast has
                // no api_type) plus the ahead-of-print type, so a stray report from the calls that
                // must stay silent would show up here.
                if (type <= ApiConstant.SilverChairApiTypes.GET_JOURNALS.ordinal()
                        || type == ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES.ordinal()) {
                    types.add(type);
                }
            }
            // Stops at two entries; the assertion then requires exactly those two types in that
            // order.
            return types.size() >= 2;
        });

        assertEquals(Arrays.asList(ApiConstant.SilverChairApiTypes.GET_JOURNALS.ordinal(),
                ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES.ordinal()), types);
    }

    private static void perform(SyncAdapter adapter, ApiConstant.SilverChairApiTypes type) {
        Bundle extras = new Bundle();
        extras.putInt("api_type", type.ordinal());
        // Each typed request names journal 1001.
        extras.putInt("journal_id", 1001);
        adapter.onPerformSync(GenericAccountService.GetAccount(SyncUtils.ACCOUNT_TYPE), extras,
                "com.belvimex.android.idsa", null, new SyncResult());
    }
}
