/*
 * Drives the sign-in as a chain of asynchronous steps: the WebView client intercepts the redirect,
 * exchangeCode posts the code to the token endpoint, and its callback stores the tokens and calls
 * fetchUserInfo, whose callback builds the result. Each step starts the next only from its success
 * callback, so every failure path ends in cancelAndClose. The activity's only shared state is the
 * progress bar, which the WebView callbacks and the exchange step all toggle.
 */
package com.belvimex.android.sigma;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvimex.android.R;
import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.listener.UserInfoCallback;
import com.belvimex.android.sigma.userinfopojo.UserInfo;
import com.belvimex.android.utils.AuthenticationUtility;
import com.belvimex.android.utils.Utility;

import java.nio.charset.StandardCharsets;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sigma sign-in. Loads the authorize URL (extra "url") in a WebView, catches the redirect to the
 * login handler, exchanges its "code" for tokens, stores them, reads the user info and returns
 * RESULT_OK with "authentication_json" and the "EXTRA_IS_REFFERAL" flag it was started with. Any
 * failure returns RESULT_CANCELED.
 */
public class SigmaLoginActivity extends Activity {

    public static final String TAG = SigmaLoginActivity.class.getSimpleName();

    /**
     * Used twice: as the prefix that marks the redirect to intercept, and as redirect_uri in the
     * token request, where OAuth 2 requires the value sent in the authorize request.
     */
    private static final String REDIRECT_URI = "https://journals.example/HTTPHandlers/Sigma/LoginHandler.ashx";
    // Same client credentials and client id as AuthenticationUtility's refresh-token call.
    private static final String CLIENT_CREDENTIALS = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";

    /**
     * Shown while a page loads and for the whole token exchange, and hidden when a page finishes.
     */
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sigma_login);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_sigma_login);
        WebView webView = (WebView) findViewById(R.id.wv_sigma_login);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A prefix test, so the redirect still matches with its query string, e.g. the
                // handler URL followed by "?code=abc&state=x". Returning true keeps the WebView
                // from loading the handler page, so only the app consumes the code.
                if (url.startsWith(REDIRECT_URI)) {
                    String code = Uri.parse(url).getQueryParameter("code");
                    // A redirect without a code, for example one carrying an error instead, ends
                    // the sign-in as cancelled.
                    if (code == null) {
                        cancelAndClose();
                    } else {
                        exchangeCode(code);
                    }
                    return true;
                }
                // Returning false lets the WebView load every other page itself, including the
                // identity provider's login pages.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * authorization_code grant at the identity provider's token endpoint.
     */
    private void exchangeCode(String code) {
        mProgressBar.setVisibility(View.VISIBLE);
        Retrofit retrofitAuth = new Retrofit.Builder()
                .baseUrl("https://idp.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // HTTP Basic credentials are "Basic " plus Base64 of "id:secret"; NO_WRAP keeps Base64
        // from adding a line break that would corrupt the header value.
        String credential = "Basic " + Base64.encodeToString(CLIENT_CREDENTIALS
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Call<SigmaOAuthAccessTokenResponse> call = retrofitAuth.create(SigmaDataService.class)
                .getAccessToken(credential, "authorization_code", CLIENT_ID, code, REDIRECT_URI, null);
        call.enqueue(new Callback<SigmaOAuthAccessTokenResponse>() {
            @Override
            public void onResponse(Call<SigmaOAuthAccessTokenResponse> call, Response<SigmaOAuthAccessTokenResponse> response) {
                // A missing refresh token does not stop the sign-in; only the access token is
                // required.
                if (!response.isSuccessful() || response.body() == null || response.body().accessToken == null) {
                    cancelAndClose();
                    return;
                }
                // The tokens are saved before the user info is read, so they stay stored even when
                // that later step cancels the sign-in.
                SilverChairPreference.setAccessToken(response.body().accessToken);
                SilverChairPreference.setRefreshToken(response.body().refreshToken);
                fetchUserInfo(response.body().accessToken);
            }

            @Override
            public void onFailure(Call<SigmaOAuthAccessTokenResponse> call, Throwable t) {
                t.printStackTrace();
                cancelAndClose();
            }
        });
    }

    private void fetchUserInfo(String accessToken) {
        AuthenticationUtility.fetchUserInfo(accessToken, new UserInfoCallback() {
            @Override
            public void onSuccess(Response<UserInfo> userInfoResponse) {
                String authenticationJson = null;
                // An unsuccessful HTTP status leaves the JSON null and takes the same cancel path
                // as a user without a licence agreement.
                if (userInfoResponse.isSuccessful()) {
                    // null (with a toast) when the user has no licence agreement.
                    authenticationJson = Utility.createAuthenticationStringPojo(SigmaLoginActivity.this, userInfoResponse.body());
                }
                if (authenticationJson == null) {
                    cancelAndClose();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("authentication_json", authenticationJson);
                // Passed back unchanged so the caller knows which flow started the sign-in; it
                // defaults to false when the extra was never set.
                data.putExtra("EXTRA_IS_REFFERAL", getIntent().getBooleanExtra("EXTRA_IS_REFFERAL", false));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                cancelAndClose();
            }
        });
    }

    /**
     * setResult must come before finish, or the caller receives the default result instead.
     */
    private void cancelAndClose() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
