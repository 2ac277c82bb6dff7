/*
 * Shows one web page chosen by the "article_type" argument in a WebView with JavaScript, DOM
 * storage and zoom turned on. The page is either the journal's podcast page, looked up in the
 * database, or the configured legal link. onActivityCreated looks up the views and sets up a
 * WebViewClient, then resolves the URL and title. It then loads the page, or shows the empty
 * layout when there is no network or the main frame fails. The client hands tel: and mailto: links
 * to other apps through shouldOverrideUrlCode and send_email, and the WebView loads all other
 * links itself. The host calls backPressed to step back through page history, while the lifecycle
 * methods pause, resume and finally destroy the WebView.
 */
package com.belvimex.android.fragments;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.utils.AnalyticsHelper;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;

/**
 * This Fragment is used to bind left menu options in the form of web.
 */

public class LeftMenuWebFragment extends BaseFragment {


    private WebView mWebView;
    private String mTitle = "";

    private ProgressBar mPBUrlLoadProgress;
    private String mUrl;
    private RelativeLayout mEmptyLayout;
    /**
     * Set in getArticleType only when the "is_journal_list" argument is present.
     */
    private boolean isJournalList;
    /**
     * Back stack entry names; onPrepareOptionsMenu compares the top entry's name with both to
     * decide which menu items to show.
     */
    public static final String TAG_PODCAST = LeftMenuWebFragment.class.getSimpleName() + "podcast";
    public static final String TAG_LEGAL = LeftMenuWebFragment.class.getSimpleName() + "legal";

    /**
     * PODCAST gives TAG_PODCAST, while both LEGAL and NONE give TAG_LEGAL.
     */
    public String getFragmentTag() {
        return articleType == FragmentType.PODCAST ? TAG_PODCAST : TAG_LEGAL;
    }

    /**
     * getArticleType maps the "article_type" int to a constant by ordinal, so the declaration
     * order fixes the numbers: 0 is PODCAST, 1 is LEGAL and 2 is NONE.
     */
    public enum FragmentType {
        PODCAST,
        LEGAL,
        NONE
    }


    /**
     * Set in onActivityCreated, then read by getFragmentTag and by the choice of analytics event.
     */
    private FragmentType articleType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_fragment_left_menu_web, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            // Reads the name of the topmost back stack entry; when it matches either web tag,
            // search is hidden and help is shown. An empty back stack (index -1) or an entry with
            // no name throws, and the catch leaves the menu as the superclass prepared it.
            if (assertActivity() && (((BaseActivity) mActivity).getSupportFragmentManager()
                    .getBackStackEntryAt(((BaseActivity) mActivity).getSupportFragmentManager()
                            .getBackStackEntryCount() - 1).getName().equals(LeftMenuWebFragment.TAG_PODCAST)
                    || ((BaseActivity) mActivity).getSupportFragmentManager()
                    .getBackStackEntryAt(((BaseActivity) mActivity).getSupportFragmentManager()
                            .getBackStackEntryCount() - 1).getName().equals(LeftMenuWebFragment.TAG_LEGAL))) {
                ((BaseActivity) mActivity).showSearchMenuItem(false);
                ((BaseActivity) mActivity).showHelpMenuItem(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // The views exist only once onCreateView has returned the layout, so they are looked up
        // here.
        mPBUrlLoadProgress = getView().findViewById(R.id.pbHeaderProgress);
        mWebView = getView().findViewById(R.id.wv_webcontainer);
        mEmptyLayout = getView().findViewById(R.id.layout_empty_view);

        WebSettings webSettings = mWebView.getSettings();
        // enable offline DOM storage
        webSettings.setDomStorageEnabled(true);

        // enable js calls
        webSettings.setJavaScriptEnabled(true);

        // enable zooming
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Wide viewport together with overview mode lays a page out at its declared width and
        // starts zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        // Pinch zoom keeps working while the on-screen zoom buttons stay hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets media on the page start playing without a user tap; the call sits behind the
            // API-level check.
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        //Link which redirects to a mobile application or some other
        //terminates the call to shouldOverrideUrlLoading. result true if url
        //has to override false otherwise
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true stops the WebView from loading the URL itself; false lets it load
                // normally.
                return shouldOverrideUrlCode(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner shown before the load started; when a load fails,
                // networkNotAvailable hides it instead.
                mPBUrlLoadProgress.setVisibility(View.GONE);
            }

            // Handle load error to show custom message to user
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the main page failing hides the WebView and shows the empty layout; a failed
                // image or script leaves the loaded page as it is.
                if (request.isForMainFrame()) {
                    networkNotAvailable();
                }
            }


        });
        // Shown before loadUrl so it covers the whole load, and hidden by onPageFinished or
        // networkNotAvailable.
        mPBUrlLoadProgress.setVisibility(View.VISIBLE);

        articleType = getArticleType();
        // NONE matches no case, so mUrl stays null and mTitle keeps its empty default.
        switch (articleType) {
            case PODCAST:
                // The podcast URL is stored per journal and looked up with the journal id held in
                // AppConfig.
                mUrl = SilverChairDbManager.getJournalPodcastUrlByJournalId(mActivity, AppConfig.getInstance().getJournalId());
                mTitle = getString(R.string.podcast);
                AnalyticsHelper.logPodcastEvent(mUrl);
                break;
            case LEGAL:
                mUrl = AppConfig.getInstance().getLegalLink();
                mTitle = getString(R.string.legal);
                break;
        }
        ((BaseActivity) mActivity).showTitle(true, mTitle);

        // When offline, the page is never requested and the empty layout replaces the WebView
        // straight away.
        if (Utility.isNetworkAvailable(mActivity)) {
            mWebView.loadUrl(mUrl);
        } else {
            networkNotAvailable();
        }
        // Every type other than PODCAST, NONE included, is logged as a legal screen view.
        if (articleType == FragmentType.PODCAST) {
            AnalyticsHelper.logEvent("Podcasts_Screen_View");
        } else {
            AnalyticsHelper.logEvent("Legal_Screen_View");
        }
    }

    @Override
    void onPermissionRecieved(int requestCode, int result) {

    }

    @Override
    public void syncSuccessCallback(boolean isSync, Intent data) {

    }

    /**
     * Go back to the previous page
     */
    public boolean backPressed() {
        // Returns true when the WebView used the press to go back one page. Returns false when
        // there is no history, so the caller handles back itself.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        try {
            // Only the timers pause here, so onResume resumes them on the same page; the WebView
            // is released when the view is destroyed.
            mWebView.pauseTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        try {
            // The catch lets super.onDestroyView still run when tearing down the WebView throws.
            destroyWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Undoes the pauseTimers from onStop; WebView timers are shared by every WebView in
            // the process.
            mWebView.resumeTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the WebView step by step: child views, history and cache first, then about:blank to
     * stop the current page, then destroy. Setting the field to null makes a second call do
     * nothing.
     */
    public void destroyWebView() {
        if (null != mWebView) {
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
     * Unlike destroyWebView, this only calls destroy and leaves the field set.
     */
    public void clearWebView() {
        mWebView.destroy();
    }

    /**
     * Handles the case that the network is not available:
     * hides the progress bar and the Web View and
     * displays an empty screen.
     */
    private void networkNotAvailable() {
        // Also called from onReceivedError for a failed main frame, so starting offline and a load
        // error both end on the same empty screen.
        mPBUrlLoadProgress.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns the toolbar logo back on as the screen is destroyed, but only when the host is a
        // BaseActivity.
        if (mActivity != null && mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showToolbarLogo(true);
        }
    }

    private FragmentType getArticleType() {
        // The flag is read here as a side step, and isJournalList is left untouched when the key
        // is missing.
        if (getArguments() != null && getArguments().containsKey("is_journal_list")) {
            isJournalList = getArguments().getBoolean("is_journal_list");
        }
        
        if (getArguments() != null && getArguments().containsKey("article_type")) {
            // The stored int must be 0, 1 or 2; for example 1 yields LEGAL, while any other value
            // throws ArrayIndexOutOfBoundsException out of onActivityCreated.
            return LeftMenuWebFragment.FragmentType.values()[getArguments().getInt("article_type")];
        }
        return LeftMenuWebFragment.FragmentType.NONE;
    }

    /**
     * Override the url code
     *
     * @param url
     * @return
     */
    private boolean shouldOverrideUrlCode(String url) {
        // Any exception while starting the dialer or mail app is caught and returns false, which
        // leaves the link to the WebView.
        try {
            // Re-directing to the Phone if url starts with tel:
            // To support phone call
            if (url.startsWith("tel:")) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                mActivity.startActivity(intent);

            } else if (url.startsWith("mailto:")) {
                // MailTo parses the whole mailto: URL, but only its "to" part is used, so any
                // subject or body in the link is dropped.
                MailTo mt = MailTo.parse(url);
                // Use the returned MailTo object to get required data.
                String address = mt.getTo();
                send_email(address);

            } else {
                return false;
            }

            // Reached only after a tel: or mailto: link was handed off, telling the WebView the
            // link is handled.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * To send email to all the recipients
     *
     * @param email - All the recipients
     */
    private void send_email(String email) {

        Logger.d(TAG, "Email address::::" + email);

        // Builds an ACTION_SEND intent for the one address taken from the link, with an empty
        // subject and body. It is wrapped in a chooser so the user picks the mail app each time.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");

        // Add the recipients
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{email});
        // Title
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        // Body
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        // SEND THE MAIL
        mActivity.startActivity(Intent.createChooser(emailIntent,
                "Send mail..."));
    }
}
