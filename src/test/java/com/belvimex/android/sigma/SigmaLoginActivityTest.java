/*
 * Opens SigmaLoginActivity with an authorize URL in its "url" extra and checks that the WebView
 * loaded it unchanged. It then hands the WebViewClient a redirect to the login handler that
 * carries an authorization code. Because the identity provider refuses the code exchange, the
 * activity must finish with RESULT_CANCELED and no access token may be saved.
 */
package com.belvimex.android.sigma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.belvimex.android.R;
import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.testing.Broadcasts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Sigma sign-in page, as AccountsFragment opens it, when the identity provider refuses the code exchange. */
@RunWith(RobolectricTestRunner.class)
public class SigmaLoginActivityTest {

    @Test
    public void refusedCodeExchangeCancelsTheSignIn() {
        // Scopes, client id and token travel as query parameters; the assertion below compares the
        // loaded URL with this exact string.
        String url = "https://idp.example/authorize?scope=openid%20profile%20email%20license%20profile_extended%20offline_access%20license_rules"
                + "&client_id=YOUR_SIGMA_CLIENT_ID&auth_token=token";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SigmaLoginActivity.class).putExtra("url", url);
        // setup takes the activity through create, start and resume, so the page is loaded when
        // this returns.
        Activity activity = Robolectric.buildActivity(SigmaLoginActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.wv_sigma_login);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // The identity provider sends the page back to the login handler with an authorization code.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://journals.example/HTTPHandlers/Sigma/LoginHandler.ashx?code=abc"));
        // Keeps idling the main looper until the activity finishes, which gives the refused
        // exchange's outcome time to arrive.
        Broadcasts.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // No token was stored from the refused exchange.
        assertNull(SilverChairPreference.getAccessToken());
    }
}
