/*
 * Loads the referral login page stored in SilverChairPreference and watches every request the
 * WebView makes to find a referral URL. Each request URL, or each request's Referer header, is
 * collected until one starts with OUP_URL or SILVER_CHAIR_CDN_URL. The collected URLs are then
 * scanned newest first for one whose host equals the login page host and that contains
 * OUP_URL_WITHOUT_SCHEME. A match is saved as the referer URL and the activity finishes with
 * RESULT_OK. Without network, the web view is hidden and an empty layout is shown.
 */
package com.belvimex.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvimex.android.R;
import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class ReferralWebFragment extends BaseFragment {

    public static final String TAG = ReferralWebFragment.class.getSimpleName();
    /**
     * Host of the stored login URL, set in onActivityCreated and compared case-insensitively with
     * each collected URL's host.
     */
    private String referralUrlHost = "";
    private String referralUrl = "";
    /**
     * Once true, both interceptors return at once, so later requests are neither collected nor
     * scanned, even when the scan found no match.
     */
    private boolean isReferralUrlFound = false;  //used to found referral url just once.

    private static final String HEADER_KEY_REFERER = "Referer";
    private static final String SILVER_CHAIR_CDN_URL = "https://cdn-host.example";
    private static final String OUP_URL = "https://portal.example";
    public static final String OUP_URL_WITHOUT_SCHEME = "portal.example";

    /**
     * URLs seen before the portal is reached, kept in request order, duplicates included.
     */
    private List<String> urlLists;

    private WebView mWebView;
    private ProgressBar mPBUrlLoadProgress;
    private RelativeLayout mEmptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_web, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPBUrlLoadProgress = (ProgressBar) getView().findViewById(
                R.id.pbHeaderProgress);

        mWebView = (WebView) getView().findViewById(R.id.wv_webcontainer);
        mEmptyLayout = (RelativeLayout) getView().findViewById(
                R.id.layout_empty_view);
        WebSettings wsettings = mWebView.getSettings();
        wsettings.setDomStorageEnabled(true);
        wsettings.setJavaScriptEnabled(true);
        wsettings.setBuiltInZoomControls(true);
        wsettings.setSupportZoom(true);
        wsettings.setUseWideViewPort(true);
        wsettings.setDisplayZoomControls(false);
        wsettings.setLoadWithOverviewMode(true);
        // This plain client is replaced by the anonymous client set further down; only that later
        // one handles the page.
        mWebView.setWebViewClient(new WebViewClient());
        Utility.clearCookies();

        urlLists = new ArrayList<>();

        // If the login URL has no host, getHost returns null, equalsIgnoreCase(null) is always
        // false, and no URL can ever match.
        referralUrlHost = Uri.parse(SilverChairPreference.getCurrentReferralUrlLogin())
                .getHost();


        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the version check; it
        // lets media start without a tap.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar shown just before loadUrl once a page has finished loading.
                mPBUrlLoadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                // Errors that occur while the network is up are ignored and the page stays
                // visible; only an offline error swaps in the empty layout.
                if (!Utility.isNetworkAvailable(mActivity)) {
                    networkNotAvailable();
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }


            // Collects referer urls until the portal is reached, then saves the matching one.
            // Both overloads run on the WebView's network threads and lock this client, so one
            // request at a time touches the list and the flag.
            @Override
            public synchronized WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                try {
                    if (isReferralUrlFound)
                        return null;

                    Map<String, String> headers = request.getRequestHeaders();

                    // Requests without a Referer header are neither collected nor checked.
                    if (headers.containsKey(HEADER_KEY_REFERER)) {
                        String refererUrl = headers.get(HEADER_KEY_REFERER);

                        if (refererUrl.startsWith(OUP_URL) || refererUrl.startsWith(SILVER_CHAIR_CDN_URL)) {
                            isReferralUrlFound = true;
                            // Reversed in place, so the scan checks the latest URL first; the flag
                            // set above stops a second reversal.
                            Collections.reverse(urlLists);

                            for (String url : urlLists) {
                                try {
                                    Uri uri = Uri.parse(url);
                                    // For a URL with no host, getHost is null and this throws; the
                                    // inner catch skips that URL and the scan goes on.
                                    if (uri.getHost().equalsIgnoreCase(referralUrlHost)) {
                                        if (url.contains(OUP_URL_WITHOUT_SCHEME)) {

                                            referralUrl = url;
                                            // If saving throws, the break is skipped and the loop
                                            // tries the next candidate.
                                            saveReferralUrlAndExit();
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Any referer that is not the portal or CDN is appended, so the list
                            // grows with every request until the portal is reached.
                            urlLists.add(refererUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Collects requested urls until the portal is reached, then saves the matching one.
            @Override
            public synchronized WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {

                try {
                    if (isReferralUrlFound)
                        return null;
                    // Same test as the other overload, applied to the request URL itself rather
                    // than its Referer.
                    if (url.startsWith(OUP_URL) || url.startsWith(SILVER_CHAIR_CDN_URL)) {
                        isReferralUrlFound = true;
                        Collections.reverse(urlLists);
                        for (String u : urlLists) {
                            try {
                                Uri uri = Uri.parse(u);

                                if (uri.getHost().equalsIgnoreCase(referralUrlHost)) {
                                    if (u.contains(OUP_URL_WITHOUT_SCHEME)) {
                                        referralUrl = u;
                                        saveReferralUrlAndExit();
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        urlLists.add(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        // Shown before loading and hidden either by onPageFinished or by networkNotAvailable.
        mPBUrlLoadProgress.setVisibility(View.VISIBLE);
        if (Utility.isNetworkAvailable(mActivity)) {
            mWebView.loadUrl(SilverChairPreference.getCurrentReferralUrlLogin());
        } else {
            networkNotAvailable();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private void saveReferralUrlAndExit() throws Exception {
        // The URL is stored before finishing, so the caller can read it when it receives
        // RESULT_OK.
        SilverChairPreference.setRefererUrl(referralUrl);
        // Runs from the interceptor; if the fragment is no longer attached, the URL is still saved
        // but nothing is finished.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // After destroyWebView, mWebView is null; the catch keeps that call from crashing
            // onResume.
            mWebView.resumeTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Teardown errors are caught so that super.onDestroy always runs.
            destroyWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Clears history and cache, loads a blank page and destroys the WebView before dropping the
     * reference; afterwards mWebView is null, so onBackPressedCustom returns true.
     */
    public void destroyWebView() {
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.loadUrl("about:blank");
            mWebView.freeMemory();
            mWebView.pauseTimers();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Returns true when the host should handle Back, because there is no web view or no history;
     * returns false after stepping back inside the WebView.
     */
    public boolean onBackPressedCustom() {
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Swaps the web view and progress bar for the empty layout, used both when loading starts
     * offline and on a load error while offline.
     */
    private void networkNotAvailable() {
        mPBUrlLoadProgress.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void syncSuccessCallback(boolean isSyncSuccess,
                                    Intent syncRequestedIntent) {

    }

    @Override
    void onPermissionRecieved(int requestCode, int permissionStatus) {

    }
}
