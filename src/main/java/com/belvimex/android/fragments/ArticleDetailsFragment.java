/*
 * Shows one stored article's HTML in a WebView, lets the reader search within it, and sends taps
 * on links in the page to other screens. onCreate takes the article from the arguments, and
 * onActivityCreated then calls initViews, which configures the WebView and loads the article's
 * saved HTML. shouldOverrideUrlCode checks each tapped URL against a fixed order of cases and
 * either starts another activity or lets the WebView load it. MyWebChromeClient moves fullscreen
 * video into a rotated dialog; mCustomView is shared by the back key listener, onStop and that
 * client. Correction links may need a download, and after a login that download resumes through
 * loginCallBack using correctionArticleId.
 */
package com.belvimex.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvimex.android.R;
import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.activities.CorrectionActivity;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.MultiMediaHandlingActivity;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Podcast;
import com.belvimex.android.service.ArticleDownloadTask;
import com.belvimex.android.utils.AnalyticsHelper;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.PodcastHelper;
import com.belvimex.android.utils.Utility;
import com.belvimex.android.widget.CustomWebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * This class is used to show the Matter ( full text/pdf view ) of article details.
 */
public class ArticleDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Delay in milliseconds before the fullscreen video view is made visible and its spinner
     * hidden in getFullScreenVideoDialog.
     */
    public static final int TIME_OUT_SCROLL_ADJUST_VIEW = 2000;

    /**
     * Milliseconds the rlLayer overlay stays visible after entering or leaving fullscreen video.
     */
    public static final int TIME_OUT_BLACK_VIEW = 2000;

    public static final String TAG = ArticleDetailsFragment.class
            .getSimpleName();

    /**
     * Base URL for the article HTML, so relative references in the page resolve against the app's
     * assets.
     */
    private static final String BASE_ASSET_URL = "file:///android_asset/";

    /**
     * The page navigates here when an author is tapped; shouldOverrideUrlCode only logs it and
     * never loads it.
     */
    private static final String AUTHOR_CLICK_URL = "file:///android_asset/authorlink";

    private static final String FILE_PREFIX = "file://";

    private static final String CORRECTION_URL = "correction://";

    private Article mArticle;

    private RelativeLayout rlLayer;

    private CustomWebView mWebView;

    private ProgressBar mUrlLoadProgress;

    private int mSeekBarProgress;

    private ProgressBar mProgressVideo;

    /**
     * Bottom navigation bar layout for showing search results
     */
    private LinearLayout mLayoutBottomNavigationBar;

    /**
     * Appended to the match count, e.g. 3 matches show "3 result(s) found".
     */
    private final String mStringResultCount = " result(s) found";

    private TextView mNextSearchResult;

    private TextView mPreviousSearchResult;

    private TextView mTotalSearchCount;

    /**
     * Stays -1 until a correction link needs a download; kept so loginCallBack can retry the
     * download for the same id after login.
     */
    private int correctionArticleId = -1;

    public static Fragment newInstance() {

        return new ArticleDetailsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews needs getView(), which exists only after onCreateView, and mArticle, which
        // onCreate sets.
        initViews(getView());

        // The root view must be focusable and focused to receive key events; back closes
        // fullscreen video first and consumes the event, otherwise false lets the activity handle
        // back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // handle back button
                    if (inCustomView()) {
                        hideCustomView();
                        return true;
                    }
                }

                return false;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final Bundle arg = getArguments();

        if (arg != null) {
            // initViews reads mArticle without a null check, so the arguments must carry an
            // "article" parcel.
            mArticle = arg.getParcelable("article");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_fragment_article, container,
                false);

    }

    /**
     * Kept so hideCustomView can call onHideCustomView directly from the back key, onStop and the
     * dialog cancel.
     */
    private MyWebChromeClient mWebChromeClient;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onPause() {

        // The WebView is paused before super.onPause(); mWebView is null if the view was never
        // initialised.
        if (mWebView != null) pauseBrowser();

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        if (mWebView != null) {
            // Zoom is reapplied from the preference so a font size changed while paused takes
            // effect.
            mWebView.getSettings().setTextZoom(SilverChairPreference.getArticleFontSize());
            resumeBrowser();

        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // The cache is cleared only when the fragment is being removed. Fullscreen video is also
        // closed, so its dialog does not outlive the visible screen.
        if (isRemoving() && mWebView != null) {
            mWebView.clearCache(true);
        }

        if (inCustomView()) {
            hideCustomView();
        }

    }

    /**
     * pauseTimers acts on every WebView in the process, not just this one; resumeBrowser undoes it
     * with resumeTimers.
     */
    private void pauseBrowser() {
        mWebView.clearCache(true);
        callHiddenWebViewMethod(mWebView, "onPause");
        mWebView.pauseTimers();
        mWebView.onPause();
    }

    private void resumeBrowser() {
        callHiddenWebViewMethod(mWebView, "onResume");
        mWebView.resumeTimers();
        mWebView.onResume();
    }

    /**
     * Looks up a public no-argument WebView method by name through reflection and invokes it; any
     * exception, such as a missing method, is swallowed, so the call then does nothing.
     */
    private void callHiddenWebViewMethod(WebView wV, String name) {

        if (wV == null) return;

        try {
            Class.forName("android.webkit.WebView")
                    .getMethod(name, (Class[]) null).invoke(wV, (Object[]) null);

        } catch (Exception e) {
            // ignored
        }
    }

    public void setmSeekBarProgress(int mSeekBarProgress) {
        this.mSeekBarProgress = mSeekBarProgress;
    }

    private void initViews(View v) {

        rlLayer = (RelativeLayout) v.findViewById(R.id.rl_layer);
        mWebView = (CustomWebView) v.findViewById(R.id.wv_webcontainer);
        mProgressVideo = (ProgressBar) v
                .findViewById(R.id.pb_video_progress);
        mProgressVideo.getIndeterminateDrawable().setColorFilter(Color.WHITE,
                PorterDuff.Mode.MULTIPLY);
        mLayoutBottomNavigationBar = (LinearLayout) v.findViewById(R.id.layout_webview_bottom_navigation_bar);

        mNextSearchResult = (TextView) v.findViewById(R.id.txt_next);
        mPreviousSearchResult = (TextView) v.findViewById(R.id.txt_previous);
        mTotalSearchCount = v.findViewById(R.id.txt_total_matches);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        mNextSearchResult.setOnClickListener(this);
        mPreviousSearchResult.setOnClickListener(this);

        // JavaScript is needed for the page functions called through javascript: URLs
        // (displayAuthorEvent, fullScreen, exitFullScreen) and for the JSINTERFACE bridge.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSaveFormData(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        mWebChromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(mWebChromeClient);
        // Text zoom is a percentage taken from the saved font size preference.
        webSettings.setTextZoom(SilverChairPreference.getArticleFontSize());

        // These file and content access setters are applied only from API 16 on.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
        }

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mUrlLoadProgress = (ProgressBar) v.findViewById(R.id.pbHeaderProgress);
        mWebView.setWebViewClient(webViewClient);
        // Exposes this fragment to page script as JSINTERFACE; on API 17 and later only methods
        // marked @JavascriptInterface, here setWebViewInnerScroll, are callable.
        mWebView.addJavascriptInterface(this, "JSINTERFACE");
        // The spinner stays visible until onPageFinished hides it.
        mUrlLoadProgress.setVisibility(View.VISIBLE);

        // The article's saved HTML is read from a folder and file named after its id, e.g. id 42
        // gives folder "42" and file "42.html". The returned string is passed to the WebView as
        // page content, not as a path.
        String strFullHtmlPath = Utility.readArticleData(mActivity, String.valueOf(mArticle.getSilverchairArticleId()), mArticle.getSilverchairArticleId() + ".html");
        mWebView.loadDataWithBaseURL(BASE_ASSET_URL, strFullHtmlPath, "text/html", "UTF-8", null);

        // Callbacks with isDoneCounting false are ignored. With exactly one match, next and
        // previous are disabled and dimmed because there is nothing to step to. With zero matches
        // only the count text is updated and the buttons keep their state.
        mWebView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {

                if (numberOfMatches > 0 && isDoneCounting) {
                    if (numberOfMatches == 1) {
                        mNextSearchResult.setEnabled(false);
                        mPreviousSearchResult.setEnabled(false);
                        mNextSearchResult.setAlpha(0.5f);
                        mPreviousSearchResult.setAlpha(0.5f);
                    } else {
                        mNextSearchResult.setEnabled(true);
                        mPreviousSearchResult.setEnabled(true);
                        mNextSearchResult.setAlpha(1.0f);
                        mPreviousSearchResult.setAlpha(1.0f);
                    }
                    mTotalSearchCount.setText(numberOfMatches + mStringResultCount);

                } else if (isDoneCounting) {
                    mTotalSearchCount.setText(numberOfMatches
                            + mStringResultCount);
                }
            }
        });
    }

    /**
     * True while the WebView's fullscreen view is held in mCustomView.
     */
    public boolean inCustomView() {
        return (mCustomView != null);
    }

    /**
     * Delegates to the chrome client, which does nothing when no fullscreen view is held;
     * exceptions are printed rather than thrown.
     */
    public void hideCustomView() {
        try {
            mWebChromeClient.onHideCustomView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        // findNext(true) steps forward and findNext(false) backward through the matches from
        // findAllAsync.
        switch (view.getId()) {

            case R.id.txt_next:
                mWebView.findNext(true);
                break;
            case R.id.txt_previous:
                mWebView.findNext(false);
                break;
        }

    }

    @Override
    public void syncSuccessCallback(boolean success, Intent intent) {
    }

    /**
     * Removes search highlights and hides the result navigation bar that fetchWebViewMatches
     * showed.
     */
    public void clearSearchContent() {
        mWebView.clearMatches();
        mLayoutBottomNavigationBar.setVisibility(View.GONE);
    }

    /**
     * Clears earlier highlights and shows the navigation bar. The search runs asynchronously, so
     * counts and button states arrive later in the find listener set in initViews.
     */
    public void fetchWebViewMatches(String searchString) {
        mWebView.clearHistory();
        mWebView.clearMatches();
        mLayoutBottomNavigationBar.setVisibility(View.VISIBLE);

        mWebView.findAllAsync(searchString);

        AnalyticsHelper.logSearchEvent("Search_Within_Article", searchString, AppConfig.getInstance().getJournalShortName());
    }

    public void changeWebViewContentSize(int textSize) {
        // textSize is a percentage, e.g. 150 shows text at 150%. It is not saved here, so onResume
        // restores the preference value.
        mWebView.getSettings().setTextZoom(textSize);
    }

    public void expandAuthor() {
        // Calls the page's displayAuthorEvent function; does nothing before initViews has set
        // mWebView.
        if (mWebView != null)
            mWebView.loadUrl("javascript:displayAuthorEvent()");
    }

    /**
     * Assigned when the fragment is constructed, so it already exists when initViews installs it.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrlCode(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mUrlLoadProgress.setVisibility(View.GONE);
        }
    };

    private boolean shouldOverrideUrlCode(String url) {

        try {
            Logger.d(TAG, "url called:::" + url);

            // The placeholder blank image URL is swallowed.
            if (url.equalsIgnoreCase("file:///android_asset/blankImage"))
                return true;

            if (url.startsWith(CORRECTION_URL)) {
                showCorrectionArticle(url);
                return true;
            }

            if (url.equalsIgnoreCase(AUTHOR_CLICK_URL)) {
                AnalyticsHelper.logEvent("Author_Link_Click");
                return true;
            }
            // Extensions are matched case-sensitively: ".../fig1.png" opens the image viewer,
            // while ".../FIG1.PNG" matches no case and returns false.
            if (url.startsWith(FILE_PREFIX) && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif") || url.endsWith(".jpeg"))) {
                // The viewer starts only when assertActivity() passes; true is returned either
                // way, so the WebView never loads the image itself.
                if (assertActivity()) {
                    AnalyticsHelper.logEvent("Event_Table_Figure_Image_Click");
                    Intent intent = new Intent(getActivity(), MultiMediaHandlingActivity.class);
                    intent.putExtra("Url_Link", url);
                    startActivity(intent);
                }
                return true;
            }

            if (url.startsWith(FILE_PREFIX) && url.endsWith("PodcastLink")) {
                if (assertActivity()) {
                    navigateToPodcastScreen();
                }

                return true;
            }

            if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in; it places no call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                mActivity.startActivity(intent);

            } else if ((url.startsWith("http:") || url.startsWith("https:")) && !url.contains(".pdf")) {
                AnalyticsHelper.logEvent("External_Link_Click");

                Intent httpIntent = new Intent(mActivity, DoiWebActivity.class);
                httpIntent.setAction("com.belvimex.android.VIEW_HTML_STRING");
                httpIntent.putExtra("doi_link_url", url);
                mActivity.startActivity(httpIntent);

            } else if ((url.startsWith("http:") || url.startsWith("https:")) && (url.contains(".pdf"))) {
                AnalyticsHelper.logEvent("External_Link_Click");
                String fileName = null;
                if (url.lastIndexOf("/") > 0) {
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                }

                if (fileName != null && fileName.indexOf("?") > 0) {
                    fileName = fileName.substring(0, fileName.indexOf("?"));
                }

                /** here we are checking if the file exists **/

                String destinationFile = Utility.createFilesOrFolder(getContext(), false, String.valueOf(mArticle.getSilverchairArticleId()), fileName);
                File file = new File(destinationFile);

                // A missing local copy is left as an empty file by createFilesOrFolder; the PDF
                // screen then downloads it from url, and a stored copy it shows at once.
                if (Utility.openPdfChooser(mActivity, destinationFile)) {
                    // Passes the article id, the local file path and the source URL so the PDF
                    // screen can use the stored copy or fetch it from the URL.
                    Intent intent = new Intent(getActivity(), DoiWebActivity.class);
                    intent.putExtra("article_id", String.valueOf(mArticle.getSilverchairArticleId()));
                    intent.putExtra("matter_uri", file.getAbsolutePath());
                    intent.putExtra("external_pdf_url", url);
                    intent.putExtra("is_pdf", true);
                    startActivity(intent);
                }

            } else if (url.startsWith("mailto:")) {
                // Only the recipient from the mailto URL is used; send_email sends an empty
                // subject and body.
                MailTo mailTo = MailTo.parse(url);
                send_email(mailTo.getTo());
            } else {
                // Other schemes are left for the WebView to load.
                return false;
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uses the first podcast stored for this article and journal, so the list must not be empty. A
     * link starting with "http" opens at once; any other link is first resolved by PodcastHelper,
     * with a progress dialog shown during the lookup.
     */
    private void navigateToPodcastScreen() {

        ArrayList<Podcast> mPodcasts = SilverChairDbManager.getPodcastByArticleAndJournalId(mActivity, mArticle.getSilverchairArticleId(), mArticle.getSilverchairJournalId());

        String podcatLink = mPodcasts.get(0).getPodcastLink();
        if (podcatLink.startsWith("http")) {
            AnalyticsHelper.logPodcastEvent(podcatLink);

            Intent httpIntent = new Intent(mActivity, DoiWebActivity.class);
            httpIntent.setAction("com.belvimex.android.VIEW_LINK");
            httpIntent.putExtra("doi_link_url", mPodcasts.get(0).getPodcastLink());
            httpIntent.putExtra("calling_fragment", 1007);
            httpIntent.putExtra("podcast_name", mActivity.getString(R.string.podcast));
            mActivity.startActivity(httpIntent);

        } else {
            try {
                PodcastHelper mPodcastHelper = new PodcastHelper() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showDialog();
                    }

                    @Override
                    protected void onPostExecute(String url) {
                        super.onPostExecute(url);

                        // Returns early if the activity check fails; a null url ends the lookup
                        // without opening anything.
                        if (!assertActivity()) return;

                        dismissDialog();
                        if (url != null && assertActivity()) {
                            AnalyticsHelper.logPodcastEvent(url);

                            Intent httpIntent = new Intent(mActivity, DoiWebActivity.class);
                            httpIntent.setAction("com.belvimex.android.VIEW_LINK");
                            httpIntent.putExtra("doi_link_url", url);
                            httpIntent.putExtra("calling_fragment", 1007);
                            httpIntent.putExtra("podcast_name", mActivity.getString(R.string.podcast));
                            mActivity.startActivity(httpIntent);
                        }
                    }
                };

                // The catch covers the UnsupportedEncodingException that building or running the
                // helper can throw.
                mPodcastHelper.execute(podcatLink);

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }
    }

    // refreshes the WebView text zoom from the saved font size preference
    public void refreshWebViewFontSize() {
        // Used after the saved preference changes, so the page shows the new size without a
        // reload.
        mWebView.getSettings().setTextZoom(SilverChairPreference.getArticleFontSize());
    }

    @Override
    void onPermissionRecieved(int requestCode, int resultCode) {

    }

    @JavascriptInterface
    public void setWebViewInnerScroll(boolean innerScroll) {

        try {
            mWebView.setInnerScroll(innerScroll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saved in onShowCustomView; onHideCustomView calls it to tell the WebView its fullscreen view
     * is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * The dialog holding the current fullscreen video, or null; it is dismissed before a new one
     * is built and when the view is hidden.
     */
    private Dialog fullScreenVideoDialog;

    private RelativeLayout customViewContainer;

    /**
     * Builds and shows a fullscreen black dialog with a 40dp centred spinner and the video view
     * rotated 90 degrees. The view's width is set to the screen height and its height to the
     * screen width, so after rotation it covers a portrait screen, e.g. a 1080x1920 display gives
     * a 1920x1080 view. The view stays invisible until TIME_OUT_SCROLL_ADJUST_VIEW has passed.
     */
    private Dialog getFullScreenVideoDialog(final View view) {

        Dialog mDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        mDialog.setContentView(R.layout.d_fullscreen_video);
        // Back cancels the dialog; the fullscreen view is then left as the back key leaves it.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideCustomView();
            }
        });

        // Replaced for every dialog; onHideCustomView removes the video view from the current
        // container.
        customViewContainer = (RelativeLayout) mDialog.findViewById(R.id.customViewContainer);

        final ProgressBar mProgressBar = new ProgressBar(mActivity);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utility.dpToPx(mActivity, 40), Utility.dpToPx(mActivity, 40));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        customViewContainer.addView(mProgressBar, lp);

        view.setVisibility(View.INVISIBLE);
        view.setRotation(90);
        customViewContainer.addView(view);

        DisplayMetrics outMetrics = mActivity.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(outMetrics.heightPixels, outMetrics.widthPixels);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);

        view.setLayoutParams(lp2);
        mDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        }, TIME_OUT_SCROLL_ADJUST_VIEW);

        return mDialog;
    }

    /**
     * A correction already stored with download status 1, 9 or 10 opens directly. Otherwise the id
     * is remembered, and when online the article is downloaded if subscribed; an expired
     * authorisation shows an alert, and in any other case a login dialog whose result reaches
     * loginCallBack. Always returns true.
     */
    private boolean showCorrectionArticle(String url) {

        Uri uri = Uri.parse(url);

        // A host that is not a number throws NumberFormatException, which shouldOverrideUrlCode
        // catches before it returns false.
        int article_id = Integer.parseInt(uri.getHost());

        // Inside CorrectionActivity a correction link goes back instead of opening another
        // correction screen.
        if (mActivity instanceof CorrectionActivity) {
            mActivity.onBackPressed();
            return true;
        }


        Article correctionArticle = SilverChairDbManager.getArticleByArticleId(mActivity, article_id);

        if (correctionArticle != null && (correctionArticle.getDownloadStatus().getStatus() == 1
                || correctionArticle.getDownloadStatus().getStatus() == 9 || correctionArticle.getDownloadStatus().getStatus() == 10)) {

            openCorrectionArticle(article_id);

        } else {

            correctionArticleId = article_id;

            if (Utility.isNetworkAvailable(mActivity)) {

                if (SilverChairDbManager.checkSubscriptionStatusByJournalId(mActivity, AppConfig.getInstance().getJournalId())) {
                    getCorrectionDownloader(article_id, mArticle.getSilverchairJournalId()).execute();

                } else if (SilverChairDbManager.isExpiredAuth(mActivity, AppConfig.getInstance().getJournalId())) {
                    showAuthExpiredAlert(SilverChairDbManager.getExpiredType(mActivity, AppConfig.getInstance().getJournalId()));

                } else {
                    ShowLoginAlertDialog();
                }

            } else {
                Utility.showShortToast(getActivity(), getString(R.string.message_error_no_network));
            }

        }
        return true;
    }

    @Override
    public void loginCallBack(int resultCode) {
        // Only RESULT_OK is handled; the download is retried for the id that showCorrectionArticle
        // saved.
        if (resultCode == Activity.RESULT_OK) {

            if (SilverChairDbManager.checkSubscriptionStatusByJournalId(mActivity, AppConfig.getInstance().getJournalId())) {
                getCorrectionDownloader(correctionArticleId, mArticle.getSilverchairJournalId()).execute();
            } else {
                Utility.showToast(mActivity, getString(R.string.not_authorised_journal_accesss_message));
                notifyOnLoginDialogCancelled();
            }


        }
    }

    /**
     * Wraps the download with a progress dialog; on success it opens the downloaded correction,
     * otherwise it shows an error toast.
     */
    private ArticleDownloadTask getCorrectionDownloader(final int article_id, final int journal_id) {
        return new ArticleDownloadTask(mActivity, article_id, journal_id) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog();
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                dismissDialog();
                // The user may have left the screen while the article downloaded.
                if (!assertActivity()) return;
                if (success) {
                    openCorrectionArticle(article_id);
                } else {
                    Utility.showToast(mActivity, getString(R.string.error_api_not_responded));
                }
            }
        };
    }


    private void openCorrectionArticle(int article_id) {

        // CorrectionActivity receives the id as an int extra under "article_id".
        Intent intent = new Intent(mActivity, CorrectionActivity.class);
        intent.putExtra("article_id", article_id);
        startActivity(intent);
    }

    private void send_email(String recipientTo) {

        Logger.d(TAG, "Email address::::" + recipientTo);

        // The message is sent through a chooser, so the user picks the app; only the recipient is
        // filled in.
        Intent gmailIntent = new Intent(Intent.ACTION_SEND);
        gmailIntent.setType("plain/text");
        gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipientTo});
        gmailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        gmailIntent.putExtra(Intent.EXTRA_TEXT, "");
        mActivity.startActivity(Intent.createChooser(gmailIntent, "Send mail..."));
    }

    /**
     * Moves HTML5 fullscreen video into the dialog built by getFullScreenVideoDialog and restores
     * the page when it ends.
     */
    class MyWebChromeClient extends WebChromeClient {
        private View mVideoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The requested orientation is ignored, because the view is always rotated 90 degrees
            // in the dialog.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            try {
                // if a view already exists then immediately terminate the new one
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                // A dialog left open from an earlier fullscreen view is dismissed before a new one
                // is built.
                if (fullScreenVideoDialog != null && fullScreenVideoDialog.isShowing()) {
                    fullScreenVideoDialog.dismiss();
                    fullScreenVideoDialog = null;
                }

                // The overlay covers the screen for TIME_OUT_BLACK_VIEW ms while the page's
                // fullScreen() runs and the dialog appears.
                rlLayer.setVisibility(View.VISIBLE);
                mWebView.loadUrl("javascript:fullScreen()");

                mCustomView = view;
                fullScreenVideoDialog = getFullScreenVideoDialog(view);
                customViewCallback = callback;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rlLayer.setVisibility(View.GONE);
                    }
                }, TIME_OUT_BLACK_VIEW);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHideCustomView() {
            // The super call runs before the null check, so it happens even when nothing is shown.
            super.onHideCustomView();

            if (mCustomView == null)
                return;

            try {

                rlLayer.setVisibility(View.VISIBLE);

                customViewContainer.removeView(mCustomView);
                mCustomView.setVisibility(View.GONE);
                mCustomView = null;
                // The WebView is told the view is hidden only after the view has been detached and
                // mCustomView cleared.
                customViewCallback.onCustomViewHidden();

                if (fullScreenVideoDialog != null && fullScreenVideoDialog.isShowing()) {
                    fullScreenVideoDialog.dismiss();
                    fullScreenVideoDialog = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This finally block runs only when a fullscreen view was held, because the early
                // return comes before the try. Whether or not an exception occurs,
                // exitFullScreen() runs 200 ms later and the overlay hides after
                // TIME_OUT_BLACK_VIEW.
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:exitFullScreen()");
                    }
                }, 200);

                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rlLayer.setVisibility(View.GONE);
                    }
                }, TIME_OUT_BLACK_VIEW);
            }
        }

    }

    /**
     * Holds the WebView's fullscreen view while video is fullscreen, otherwise null;
     * MyWebChromeClient sets and clears it, and inCustomView reads it.
     */
    public View mCustomView;
}
