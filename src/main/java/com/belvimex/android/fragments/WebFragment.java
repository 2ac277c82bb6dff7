/*
 * Shows a web page or local file in a WebView, with a progress bar while it loads and an empty
 * layout when offline or when the main page fails. onActivityCreated configures the view and
 * installs a client that hides a page icon and sends tel: and mailto: links to the dialer and a
 * mail chooser. It then sets the host DoiWebActivity's title from the arguments and loads
 * "doi_link_url". onBackPressedCustom steps back through WebView history before letting the host
 * handle back, and onDestroy tears the WebView down.
 */
package com.belvimex.android.fragments;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvimex.android.R;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;

/**
 * This is the fragment which contains the Web view used for showing the DOI links.
 */
public class WebFragment extends BaseFragment {

    private ProgressBar mPBUrlLoadProgress;
    private WebView mWebView;
    private RelativeLayout mEmptyLayout;

    /**
     * mIntentText holds the URL to load; mTitle becomes the toolbar title only for the
     * VIEW_HTML_STRING action.
     */
    private String mIntentText;
    private String mTitle;

    public static final String TAG = WebFragment.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    void onPermissionRecieved(int requestCode, int resultCode) {
//Dummy method we don't require it
    }

    @Override
    public void syncSuccessCallback(boolean success, Intent intent) {
        //Dummy method we don't require it
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPBUrlLoadProgress = (ProgressBar) getView().findViewById(R.id.pbHeaderProgress);
        mWebView = (WebView) getView().findViewById(R.id.wv_webcontainer);
        mEmptyLayout = (RelativeLayout) getView().findViewById(R.id.layout_empty_view);

        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient());
        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the version check;
        // false lets media start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // The hide script runs on every resource load and again in onPageFinished, so the
                // icon is hidden whenever its element exists at either point.
                hideMenuAccountIconFromHtml();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading tel: and mailto: links itself; any
                // other URL returns false and loads in place.
                return shouldOverrideUrlCode(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPBUrlLoadProgress.setVisibility(View.GONE);
                hideMenuAccountIconFromHtml();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the main page failing hides the page and shows the empty layout; a failed
                // image or script leaves the loaded page as it is.
                if (request.isForMainFrame()) {
                    networkNotAvailable();
                }
            }
        });

        // The bar is shown before loading and is hidden by onPageFinished or networkNotAvailable.
        mPBUrlLoadProgress.setVisibility(View.VISIBLE);

        Bundle bundle = getArguments();
        // Without "doi_link_url" mIntentText stays null, and offline the empty layout is shown.
        if (bundle != null && bundle.containsKey("doi_link_url"))

        {
            mIntentText = bundle.getString("doi_link_url");
            if (bundle.containsKey("toolbar_title")) {

                mTitle = bundle.getString("toolbar_title");
            }
        } else {
            Logger.i(TAG, "No DOI link found, finishing activity...");
        }

        // Title order: a podcast name, when "calling_fragment" is also present, comes first. Next,
        // the VIEW_LINK action gives the DOI title. Then VIEW_HTML_STRING uses "toolbar_title" if
        // it is non-empty. Every other case clears the title. Each cast requires the host to be
        // DoiWebActivity.
        if (bundle!=null && bundle.containsKey("calling_fragment") && bundle.containsKey("podcast_name"))
        {
            String podName  = bundle.getString("podcast_name");
            // A null or empty podcast name leaves the title as it was instead of clearing it.
            if(podName!=null && !podName.isEmpty()){
                ((DoiWebActivity) getActivity()).updateTitle(podName);
            }
        }
         else if (bundle != null && bundle.containsKey("intent_action_to_fragment") && bundle.getString("intent_action_to_fragment").equals("com.belvimex.android.VIEW_LINK")) {
            ((DoiWebActivity) getActivity()).updateTitle(R.string.doi_link_title);
        } else if (bundle != null && bundle.containsKey("intent_action_to_fragment")
                && bundle.getString("intent_action_to_fragment").equals("com.belvimex.android.VIEW_HTML_STRING")) {
            if (mTitle != null && !mTitle.isEmpty()) {
                ((DoiWebActivity) getActivity()).updateTitle(mTitle);
            } else {
                ((DoiWebActivity) getActivity()).updateTitle("");
            }

        } else {
            ((DoiWebActivity) getActivity()).updateTitle("");
        }

        if (Utility.isNetworkAvailable(mActivity) || (mIntentText != null && mIntentText.startsWith("file://"))) {
            mWebView.loadUrl(mIntentText);
        } else {
            networkNotAvailable();
        }
    }

    /**
     * Hides only the first element with class icon-menu_account; the null checks skip the script
     * once destroyWebView has cleared the view or the fragment has no activity.
     */
    private void hideMenuAccountIconFromHtml() {
        if (mActivity != null && mWebView != null) {
            mWebView.loadUrl("javascript:(function() { " +
                    "document.getElementsByClassName('icon-menu_account')[0].style.display='none';})()");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Resumes the process-wide JavaScript timers that destroyWebView pauses, so this
            // WebView keeps running them after another one was destroyed.
            mWebView.resumeTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Teardown errors are printed and ignored so super.onDestroy always runs.
            destroyWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    /**
     * Loads about:blank, pauses timers and destroys the WebView before dropping the reference;
     * pauseTimers is global for all WebViews in the process.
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
     * Returns false when it handled back by going one page back in history. Returns true when the
     * host should handle back itself, including after destroyWebView has nulled the view.
     */
    public boolean onBackPressedCustom() {
        if (this.mWebView != null && this.mWebView.canGoBack()) {
            this.mWebView.goBack();
            return false;
        }
        return true;
    }

    /**
     * this tells to WebView activity how to load the new url on clicking
     *
     * @param url , url which has to be loaded on WEBVIEW
     */
    private boolean shouldOverrideUrlCode(String url) {
        try {
            // Any exception, such as a malformed mailto: link or no activity for the intent, is
            // printed and falls through to false, so the WebView then tries to load the URL
            // itself.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                mActivity.startActivity(intent);
                return true;
            } else if (url.startsWith("mailto:")) {
                // Only the To address is kept; the mail intent gets an empty subject and body.
                String emailId = MailTo.parse(url).getTo();
                send_email(emailId);
                return true;
            } else {
                return false;// loading url on same webview.
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Start Intent to send mail .
     *
     * @param emailId address to send mail.
     */
    private void send_email(String emailId) {
        Logger.d(TAG, "Email address::::" + emailId);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT, "");
        // The chooser lets the user pick any app that handles ACTION_SEND for this type.
        mActivity.startActivity(Intent.createChooser(i, "Send mail..."));

    }

    /**
     * Destroys the WebView but keeps the reference, unlike destroyWebView.
     */
    public void clearWebView() {
        mWebView.destroy();
    }

    /**
     * Reached both when offline at start and when the main frame fails. It uses the views found in
     * onActivityCreated, so it must not run before them.
     */
    private void networkNotAvailable() {
        mPBUrlLoadProgress.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }
}
