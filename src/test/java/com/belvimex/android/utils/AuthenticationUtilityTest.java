/*
 * Checks AuthenticationUtility's user-info call and its reading of the saved server date. The
 * first test stores tokens and an entitlement row, records the host of each HTTPS request through
 * a proxy selector, and checks that a refused user info is followed by one refresh-token request
 * while tokens and row stay as stored. The second checks that getLongFromServerDate parses a saved
 * HTTP date and otherwise falls back to the device clock.
 */
package com.belvimex.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.parser.AuthParser;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationUtilityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refusedUserInfoTriesTheRefreshTokenAndKeepsWhatIsStored() {
        HomeScreen.loadJournals(context);
        // What an earlier Sigma sign-in left: its tokens and a row.
        SilverChairPreference.setAccessToken("access-1");
        SilverChairPreference.setRefreshToken("refresh-1");
        SilverChairDbManager.insertUpdateUserAuthInformation(context, new AuthParser(2,
                "{\"IsIndividualUser\":true,\"ProductCodes\":{\"J_cid_2024_1_12\":\"\"}}", context).getFinalAuthenticationList());

        // Each request asks for the proxy of its https URL: that shows which calls were made.
        List<String> hosts = new CopyOnWriteArrayList<>();
        // The default selector is kept so the finally block can restore it; left in place, the
        // recorder would go on counting requests in later tests.
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getScheme().equals("https")) {
                    hosts.add(uri.getHost());
                }
                // NO_PROXY keeps each connection direct, so the selector only records and changes
                // no route.
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            AuthenticationUtility.callUserInfoService(context);
            // The user info (401) and then the refresh-token request, both answered.
            Broadcasts.waitUntil(() -> hosts.size() == 2 && Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getName().startsWith("OkHttp https://idp.example")));
        } finally {
            ProxySelector.setDefault(system);
        }
        assertEquals(Collections.nCopies(2, "idp.example"), hosts);
        // The refresh request replaces neither token, and the row stored above is neither removed
        // nor doubled.
        assertEquals("access-1", SilverChairPreference.getAccessToken());
        assertEquals("refresh-1", SilverChairPreference.getRefreshToken());
        assertEquals(1, SilverChairDbManager.getAllAuthenticationList(context).size());
    }

    @Test
    public void serverDateIsTheSavedDateHeaderOrElseTheDeviceTime() {
        SilverChairPreference.setServerDate("Tue, 05 Mar 2024 10:00:00 GMT");
        // A header in RFC 1123 form gives its epoch milliseconds in GMT.
        assertEquals(1709632800000L, AuthenticationUtility.getLongFromServerDate());

        // An empty header and one in a numeric form both fall back to the device time, so the
        // result lies between two clock readings taken around the call.
        for (String header : new String[]{"", "05/03/2024 10:00"}) {
            SilverChairPreference.setServerDate(header);
            long before = System.currentTimeMillis();
            long serverTime = AuthenticationUtility.getLongFromServerDate();
            assertTrue(serverTime >= before && serverTime <= System.currentTimeMillis());
        }
    }
}
