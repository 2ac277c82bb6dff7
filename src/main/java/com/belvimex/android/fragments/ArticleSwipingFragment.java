/*
 * Hosts a pager of article pages plus a bottom bar whose buttons act on whichever article is
 * current. onCreate reads a numeric calling code from the arguments. parseAndUpdateDataSet then
 * uses that code to fill mDownloadedArticles from the database: issue articles filtered to
 * downloaded ones, favourites, viewed, notes, search results or a single article. setPagerAdapter
 * binds that list and opens it at mIndex. mIndex is the shared cursor: the page-change listener
 * moves it, and the share, favourite, notes and PDF handlers, the PDF download task and the
 * front/back matter checks all read mDownloadedArticles at that index. While an issue is still
 * downloading, a broadcast receiver and the progress hook rebuild the list as more articles
 * finish.
 */
package com.belvimex.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvimex.android.R;
import com.belvimex.android.SilverChairConstants;
import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.FacebookShareActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.activities.NotesActivity;
import com.belvimex.android.activities.PDFViewerActivity;
import com.belvimex.android.activities.SocialShareActivity;
import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.listener.SearchedCallBack;
import com.belvimex.android.listener.ShareAction;
import com.belvimex.android.utils.AnalyticsHelper;
import com.belvimex.android.utils.CitationUtility;
import com.belvimex.android.utils.Utility;
import com.belvimex.android.widget.CircularPdfDownloadProgressBar;
import com.belvimex.android.widget.CustomViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shows the articles in a swipeable pager together with the bottom action bar
 * (share, favourite, notes, PDF and text size).
 */
public class ArticleSwipingFragment extends BaseDownloadFragment implements View.OnClickListener, SearchedCallBack {

    public static final String TAG = ArticleSwipingFragment.class.getSimpleName();

    /**
     * mArticles holds every article loaded for an issue and is filled only by the 1001 and 1004
     * paths. mDownloadedArticles is the list the pager actually shows and the one mIndex points
     * into.
     */
    private ArrayList<Article> mArticles, mDownloadedArticles;

    private CustomViewPager mViewPager;

    /**
     * Set by the adapter's setPrimaryItem to the current ArticleDetailsFragment. A PdfFragment
     * page leaves it pointing at the last article page shown. Text size, search and paging calls
     * go through it, so it is null until the pager has displayed an article page.
     */
    public ArticleDetailsFragment mArticlefragment;

    private LinearLayout mLayoutBottomTabBar, mTextSizePopUpWindow;

    private View mSemiTransparentView;

    /**
     * mIssueId stays -1 unless the 1001 arguments or the 1004 advance access lookup set it.
     * mSelectedArticleId is the article the list should open on. mIndex is the current position in
     * mDownloadedArticles.
     */
    private int mIssueId = -1, mSelectedArticleId = -1, mIndex;

    private MyViewPagerAdapter myViewPagerAdapter;

    private ProgressDialog mProgressDialog;

    private TextView mTextViewShare, mTextViewFavourites, mTextViewNotes,
            mTextViewPdf, mTextViewTextSize, mTextViewBatchCount;

    private String shareSuccessfullMessage;

    private Issue mIssue;

    public static final int NOTES_ACTIVITY_REQUEST_CODE = 207;

    /**
     * mCalling_fragment is the "calling_fragment" argument, 0 when absent. Data loading, last-seen
     * updates and the front/back matter checks all branch on it.
     */
    private int mCalling_fragment, mViewedIssueId, mViewedJournalId;

    private static final String LINKEDIN = "LinkedIn", FACEBOOK = "Facebook", TWITTER = "Twitter";

    private TextView mProgress;

    private Dialog mCircularProgressDialog;

    private CircularPdfDownloadProgressBar mProgressBar;

    private boolean isJournalScreen;

    /**
     * mSearchedText is only set for code 1005, where it filters the database query for the pager
     * list.
     */
    private String mSearchedText, twitterDoiLink;

    private static final int TWITTER_WEBVIEW_REQUEST_CODE = 206;

    /**
     * Text restored into the toolbar search field. onPause and searchedFunctionality save it, and
     * checkFrontBackMatter clears it on front/back matter pages.
     */
    private String mLastSearchString = "";

    private SeekBar mTextSizeSeekBar;

    /**
     * Registered in onResume only while the issue's download status is 2, and unregistered in
     * onPause. A broadcast triggers a reload only once the status has become 1;
     * updateDownloadedArticles then rebuilds the pager list and notifies the adapter.
     */
    private BroadcastReceiver runningDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIssue != null && mIssue.getDownloadStatus().getStatus() == 1) {
                // Clearing before addAll makes the reload replace the list instead of appending
                // duplicates.
                mArticles.clear();
                mArticles.addAll(SilverChairDbManager.getAllArticleByIssueId(getActivity(), mIssueId));
                updateDownloadedArticles(mArticles);
            }

        }
    };

    /**
     * Only code 1001 reads issue_id with a -1 default and article_id with a 0 default. Code 1005
     * also reads the issue, journal and search text. The other listed codes read only article_id.
     * An unlisted nonzero code reads nothing, leaving mSelectedArticleId at -1. isJournalScreen
     * changes only when its key is present.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            mCalling_fragment = args.getInt("calling_fragment", 0);
            if (args.containsKey("calling_home_screen")) {
                isJournalScreen = args.getBoolean("calling_home_screen", false);
            }
            if (mCalling_fragment != 0) {
                if (mCalling_fragment == 1001) {
                    mIssueId = args.getInt("issue_id", -1);
                    mSelectedArticleId = args.getInt("article_id", 0);
                } else if (mCalling_fragment == 1005) {
                    mSelectedArticleId = args.getInt("article_id");
                    mViewedIssueId = args.getInt("issue_id");
                    mViewedJournalId = args.getInt("journal_id");
                    mSearchedText = args.getString("searched_text");
                } else if (mCalling_fragment == 1004) {
                    mSelectedArticleId = args.getInt("article_id");
                } else if (mCalling_fragment == 1002 || mCalling_fragment == 1003 || mCalling_fragment == 1006) {
                    mSelectedArticleId = args.getInt("article_id");
                } else if (mCalling_fragment == 1008) {
                    mSelectedArticleId = args.getInt("article_id");

                }
            }

        }
    }

    /**
     * Base-class progress hook. It acts only while the download handler's copy of the issue
     * reports status 2. It then reloads all of the issue's articles and refilters them, so pages
     * appear in the pager as their own status turns to 1 during the issue download.
     */
    @Override
    void updateProgress(int progress) {
        if (mIssue != null && DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(mIssue.getSilverchairIssueID())) != null && DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(mIssue.getSilverchairIssueID())).getDownloadStatus().getStatus() == 2) {
            if (SilverChairDbManager.getAllArticleByIssueId(getActivity(), mIssueId) != null) {
                mArticles.clear();
                mArticles.addAll(SilverChairDbManager.getAllArticleByIssueId(getActivity(), mIssueId));
                updateDownloadedArticles(mArticles);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_fragment_article_swipe, container, false);

        // Returning false leaves every touch unconsumed, so it still reaches the pager and the
        // views beneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        return view;
    }

    /**
     * The order matters. initView creates the lists and finds the views; parseAndUpdateDataSet
     * fills the list and sets mIndex; only then can setPagerAdapter bind the adapter and move to
     * mIndex.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
        parseAndUpdateDataSet();
        setPagerAdapter();
        Utility.clearCookies();
    }

    @Override
    void onPermissionRecieved(int requestCode, int result) {

    }

    /**
     * Saves the toolbar search text first; the cast requires the host to be a HomeActivity.
     * unregisterReceiver throws IllegalArgumentException when onResume skipped registration, and
     * the catch absorbs it.
     */
    @Override
    public void onPause() {
        if (getActivity() != null && runningDownloadReceiver != null) {
            try {
                mLastSearchString = ((HomeActivity) getActivity()).getSearchText();
                getActivity().unregisterReceiver(runningDownloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Disabled paging is the in-article search state, so the search field comes back with the
     * saved text; otherwise the logo returns. The note badge is then re-read from the database
     * because NotesActivity may have changed the count. The receiver is registered only while the
     * issue download status is 2.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mViewPager != null && !mViewPager.isPagingEnabled()) {
                ((BaseActivity) mActivity).showSearchEditText(getString(R.string.string_search_within_article_hint), mLastSearchString);
                ((BaseActivity) mActivity).showToolbarLogo(false);
            } else {
                ((BaseActivity) mActivity).hideSearchedEditText();
                ((BaseActivity) mActivity).showToolbarLogo(true);
            }
            updateNoteTextViewForArticle("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkFrontBackMatter();
        if (mIssue != null && mIssue.getDownloadStatus().getStatus() == 2) {
            registerReceiver();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        if (getActivity() != null) {
            // The branches below use mIndex as kept by onPageSelected; only the notes branch
            // re-reads the pager's current item itself.
            switch (v.getId()) {
                case R.id.txt_text_size:
                    // The dim overlay and the popup always toggle together, and the overlay's
                    // visibility decides which way.
                    if (mSemiTransparentView.getVisibility() == View.GONE) {
                        mSemiTransparentView.setVisibility(View.VISIBLE);
                        mTextSizePopUpWindow.setVisibility(View.VISIBLE);
                    } else {
                        mSemiTransparentView.setVisibility(View.GONE);
                        mTextSizePopUpWindow.setVisibility(View.GONE);
                    }
                    break;

                case R.id.txt_notes:
                    mIndex = mViewPager.getCurrentItem();
                    Intent notesIntent = new Intent(mActivity, NotesActivity.class);
                    // Uses the cached note count. An article with notes opens NotesActivity with
                    // add_note false; one without opens it with add_note true. It is started from
                    // the activity, so its result reaches the activity's onActivityResult, not
                    // this fragment's.
                    if (mDownloadedArticles.get(mIndex).getAddedNoteCount() > 0)
                        notesIntent.putExtra("add_note", false);
                    else
                        notesIntent.putExtra("add_note", true);
                    notesIntent.putExtra("article_id", String.valueOf(mDownloadedArticles.get(mIndex)
                            .getSilverchairArticleId()));
                    mActivity.startActivityForResult(notesIntent, NOTES_ACTIVITY_REQUEST_CODE);
                    break;

                case R.id.txt_pdf:
                    // A selected PDF button means the article's PDF status was 1. The file is
                    // still checked on disk, and when it is missing the else branch below resets
                    // the status and offers a new download.
                    if (mTextViewPdf.isSelected()) {
                        boolean value = false;
                        try {
                            value = Utility.isFileExist(getActivity(),
                                    String.valueOf(mDownloadedArticles.get(mIndex).getSilverchairArticleId()),
                                    mDownloadedArticles.get(mIndex).getSilverchairArticleId() + ".pdf");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (value) {
                            AnalyticsHelper.logArticleWithEventDOI("PDF_View", SilverChairDbManager.getArticleDOIByArticleId(mActivity, "" + mDownloadedArticles.get(mIndex).getSilverchairArticleId()));
                            String pdfPath = "";
                            try {
                                pdfPath = Utility.createFilesOrFolder(getActivity(), false, String.valueOf(mDownloadedArticles.get(mIndex).getSilverchairArticleId()), mDownloadedArticles
                                        .get(mIndex).getSilverchairArticleId()
                                        + ".pdf");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // With a path, openPdfChooser is tried first. A false result ends the
                            // click here. A true result, or an empty path, falls through to
                            // PDFViewerActivity with the article id as a string.
                            if (Utility.isNotEmpty(pdfPath)) {
                                boolean isPdfViewerAvailable = Utility.openPdfChooser(mActivity, pdfPath);
                                if (!isPdfViewerAvailable) {
                                    return;
                                }
                            }
                            Intent pdf_intent = new Intent(getActivity(), PDFViewerActivity.class);
                            pdf_intent.putExtra("article_id", String.valueOf(mDownloadedArticles.get(mIndex)
                                    .getSilverchairArticleId()));
                            startActivity(pdf_intent);
                        } else {
                            if (Utility.isNetworkAvailable(getActivity())) {
                                // The in-memory status is reset to 0 and the button deselected
                                // before the download is offered. A null PDF URL gives a toast
                                // instead of a dialog.
                                mDownloadedArticles.get(mIndex).setPdfDownloadStatus(0);
                                setSelected(mTextViewPdf, false);
                                if (mDownloadedArticles.get(mIndex).getArticlePdfUrl() != null) {
                                    String message = getString(R.string.string_alert_download_pdf);
                                    openDownloadPdfAlertDialog(message);
                                } else {
                                    Utility.showShortToast(getActivity(), getString(R.string.string_no_pdf_available));
                                }
                            } else {
                                Utility.showShortToast(getActivity(), getActivity().getResources().getString(R.string.message_error_no_network));
                            }
                        }
                    } else {
                        // Not yet downloaded: a network is required, and the confirmation dialog
                        // starts DownloadPDFFileTask when accepted.
                        if (Utility.isNetworkAvailable(getActivity())) {
                            if (mDownloadedArticles.get(mIndex).getArticlePdfUrl() != null) {
                                String message = getString(R.string.string_alert_download_pdf);
                                openDownloadPdfAlertDialog(message);
                            } else {
                                Utility.showShortToast(getActivity(), getString(R.string.string_no_pdf_available));
                            }
                        } else {
                            Utility.showShortToast(getActivity(), getActivity().getResources().getString(R.string.message_error_no_network));
                        }
                    }
                    break;
                case R.id.txt_favourite:
                    // The flag passed to updateArticleFavoriteTimestamp is true when removing and
                    // false when adding. In memory a timestamp of 0 means not a favourite, which
                    // is the test setPagerAdapter and onPageSelected use to select the button.
                    if (mTextViewFavourites.isSelected()) {
                        setSelected(mTextViewFavourites, false);
                        SilverChairDbManager.updateArticleFavoriteTimestamp(getActivity(), mDownloadedArticles.get(mIndex)
                                .getSilverchairArticleId(), true);
                        mDownloadedArticles.get(mIndex).setFavoriteTimeStamp(0);
                        Utility.showShortToast(getActivity(), getString(R.string.string_bookmarks_removed));
                    } else {
                        setSelected(mTextViewFavourites, true);
                        SilverChairDbManager.updateArticleFavoriteTimestamp(getActivity(), mDownloadedArticles.get(mIndex)
                                .getSilverchairArticleId(), false);
                        mDownloadedArticles.get(mIndex).setFavoriteTimeStamp(Calendar.getInstance()
                                .getTimeInMillis());
                        Utility.showShortToast(getActivity(), getString(R.string.string_bookmarks_added));
                        AnalyticsHelper.logArticleWithEventDOI("Bookmark", SilverChairDbManager.getArticleDOIByArticleId(mActivity, "" + mDownloadedArticles.get(mIndex).getSilverchairArticleId()));
                    }
                    break;
                // Tapping the dim overlay closes the text size popup and re-enables paging.
                // Through setViewPagerPagingState that also clears search content in the current
                // article.
                case R.id.semi_transparent_view:
                    mSemiTransparentView.setVisibility(View.GONE);
                    mTextSizePopUpWindow.setVisibility(View.GONE);
                    setViewPagerPagingState(true);
                    break;
                case R.id.txt_share:
                    onShareClicked();
                    break;


                default:
                    break;
            }
        }

    }

    /**
     * Takes the article id and PDF URL as its two params and writes the body to "<id>.pdf" in a
     * folder named by the id, reporting percent progress to the circular dialog. doInBackground
     * returns the file path even when the transfer fails; only downloadStatus becoming 1 marks
     * success. null is returned only when an IOException escapes the inner try, e.g. creating or
     * closing the file.
     */
    private class DownloadPDFFileTask extends AsyncTask<String, Integer, String> {

        String pdfUrl = "";
        String articleId;
        /**
         * Stays 0 unless the whole body was written, and onPostExecute treats anything other than
         * 1 as failure.
         */
        int downloadStatus = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowCircularProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // Parameter order is fixed by openDownloadPdfAlertDialog: id first, then URL.
            articleId = params[0];
            pdfUrl = params[1];

            String fileName = articleId + ".pdf";
            try {
                String filePath = Utility.createFilesOrFolder(getContext(), false, articleId, fileName);
                File file = new File(filePath);
                FileOutputStream fileOutput = new FileOutputStream(file);
                try {
                    URL url = new URL(pdfUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setInstanceFollowRedirects(true);
                    urlConnection.connect();
                    // Follow redirects by hand, passing the cookie on to the next location.
                    while (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                            || urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                            || urlConnection.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {

                        // getResponseCode on the new connection sends the request, so the loop
                        // condition tests the next hop's response. The chain ends at the first
                        // code other than 301, 302 or 303.
                        String redirectURL = urlConnection.getHeaderField("Location");
                        String cookie = urlConnection.getHeaderField("Set-Cookie");
                        urlConnection = (HttpURLConnection) new URL(redirectURL).openConnection();
                        urlConnection.setRequestProperty("Cookie", cookie);
                        urlConnection.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
                        urlConnection.addRequestProperty("User-Agent", "Mozilla");

                    }

                    // Only a 200 response opens the body stream. Any other final code leaves it
                    // null, so the read below throws into the catch, which deletes the file and
                    // leaves downloadStatus at 0.
                    InputStream inputStream = null;
                    if (urlConnection.getResponseCode() == 200) {
                        inputStream = urlConnection.getInputStream();
                    }
                    // getContentLength returns -1 when the server sends no length.
                    int totalSize = urlConnection.getContentLength();
                    byte[] buffer = new byte[1024];
                    int len1;
                    int downloaded = 0;
                    while ((len1 = inputStream.read(buffer)) > 0) {
                        fileOutput.write(buffer, 0, len1);
                        downloaded += len1;
                        // The long multiply keeps large files from overflowing int. For example,
                        // 512,000 of 1,024,000 bytes gives 51,200,000 / 1,024,000 = 50. With an
                        // unknown length of -1 the value is negative, and onProgressUpdate clamps
                        // it to 0.
                        publishProgress((int) (downloaded * 100L / totalSize));
                    }
                    // Complete when the byte count matches the declared length, or when the length
                    // is unknown. A declared length of 0 never counts as success.
                    if (downloaded == totalSize || totalSize == -1) {
                        if (totalSize != 0)
                            downloadStatus = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The partial file is removed, but the path is still returned below, so the
                    // caller relies on downloadStatus.
                    file.delete();
                } finally {
                    // Closes the output on success and failure alike. An IOException from close
                    // falls to the outer catch and returns null.
                    fileOutput.close();
                }
                return filePath;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Updates only while the fragment is attached and the dialog from onPreExecute is
            // showing. Negative values display as 0.
            if (assertActivity() && mCircularProgressDialog.isShowing()) {
                mProgressBar.setProgress(progress[0] < 0 ? 0 : progress[0]);
                mProgress.setText(String.valueOf(progress[0] >= 0 ? progress[0] : 0));
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismissed before the activity check so the dialog does not stay on screen after the
            // fragment detaches.
            if (mCircularProgressDialog.isShowing()) {
                mCircularProgressDialog.dismiss();
            }
            if (assertActivity()) {
                // On success it marks the article mIndex points to when the task finishes,
                // persists that status and logs a view. It then opens the file the same way the
                // PDF button does; here the in-app viewer gets the id taken from params.
                if (result != null && !result.isEmpty() && downloadStatus == 1) {
                    mDownloadedArticles.get(mIndex).setPdfDownloadStatus(downloadStatus);
                    setSelected(mTextViewPdf, true);
                    SilverChairDbManager.updateArticlePdfDownloadStatus(getActivity(), mDownloadedArticles.get(mIndex));
                    AnalyticsHelper.logArticleWithEventDOI("PDF_View", SilverChairDbManager.getArticleDOIByArticleId(mActivity, "" + mDownloadedArticles.get(mIndex).getSilverchairArticleId()));

                    String pdfPath = "";
                    try {
                        pdfPath = Utility.createFilesOrFolder(getActivity(), false, String.valueOf(mDownloadedArticles.get(mIndex).getSilverchairArticleId()), mDownloadedArticles
                                .get(mIndex).getSilverchairArticleId()
                                + ".pdf");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    boolean isPdfViewerAvailable = true;
                    if (Utility.isNotEmpty(pdfPath)) {
                        isPdfViewerAvailable = Utility.openPdfChooser(mActivity, pdfPath);
                    }
                    if (isPdfViewerAvailable) {
                        Intent intent = new Intent(getActivity(), PDFViewerActivity.class);
                        intent.putExtra("article_id", articleId);
                        startActivity(intent);
                    }
                } else {
                    // Any failure shows a toast and deselects the PDF button; the article's stored
                    // status is left as it was.
                    Utility.showShortToast(mActivity, getString(R.string.string_downloading_stopped_due_to_some_issue));
                    setSelected(mTextViewPdf, false);
                }
            }

        }
    }

    /**
     * Disabled paging is the in-article search state. The current article's search content is
     * cleared in both directions, and disabling also expands its author list. mArticlefragment
     * must already be set.
     */
    public void setViewPagerPagingState(boolean pagingState) {
        mViewPager.setPagingEnabled(pagingState);
        mArticlefragment.clearSearchContent();
        if (!pagingState) {
            if (mArticlefragment != null) {
                mArticlefragment.expandAuthor();
            }
        }
    }

    public void setBottomBarVisibilty(int visibilty) {
        mLayoutBottomTabBar.setVisibility(visibilty);
    }

    /**
     * Method to set the last search string.
     */
    public void setmLastSearchString(String mLastSearchString) {
        this.mLastSearchString = mLastSearchString;
    }

    /**
     * Builds one page per entry in mDownloadedArticles. As a FragmentStatePagerAdapter it keeps
     * only live pages and their saved state, so getItem rebuilds a page from the list whenever it
     * comes back into range.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment mFragment;
            Bundle mBundle;
            String mPath;
            // Only for code 1001, ids of mIssueId + 101 and + 102 become PdfFragment pages. With
            // mIssueId 5000, id 5101 loads FRONT_MATTER.pdf and 5102 loads BACK_MATTER.pdf from
            // the folder "5000". Every other entry becomes an ArticleDetailsFragment carrying the
            // Article as a parcelable.
            if (mCalling_fragment == 1001) {
                if (mDownloadedArticles.get(position).getSilverchairArticleId() == mIssueId + 101) {
                    mPath = getFrontMatter(String.valueOf(mIssueId));
                    mFragment = new PdfFragment();
                    mBundle = new Bundle();
                    mBundle.putString("matter_uri", mPath);
                    mFragment.setArguments(mBundle);
                    return mFragment;
                } else if (mDownloadedArticles.get(position).getSilverchairArticleId() == mIssueId + 102) {
                    mPath = getBackMatter(String.valueOf(mIssueId));
                    mFragment = new PdfFragment();
                    mBundle = new Bundle();
                    mBundle.putString("matter_uri", mPath);
                    mFragment.setArguments(mBundle);
                    return mFragment;
                } else {
                    mFragment = ArticleDetailsFragment.newInstance();
                    mBundle = new Bundle();
                    mBundle.putParcelable("article", mDownloadedArticles.get(position));
                    mFragment.setArguments(mBundle);
                    return mFragment;
                }
            } else {
                mFragment = ArticleDetailsFragment.newInstance();
                mBundle = new Bundle();
                mBundle.putParcelable("article", mDownloadedArticles.get(position));
                mFragment.setArguments(mBundle);
                return mFragment;
            }
        }

        /**
         * Called for each live page on notifyDataSetChanged, which onPageScrollStateChanged
         * triggers on every scroll state change; article pages use that moment to reapply the
         * stored font size. Returning super's value, POSITION_UNCHANGED, keeps pages from being
         * recreated.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof ArticleDetailsFragment) {
                ArticleDetailsFragment fragment = (ArticleDetailsFragment) object;
                if (fragment != null) {
                    fragment.refreshWebViewFontSize();
                }
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return mDownloadedArticles.size();
        }

        /**
         * Tracks the visible page so search, text size and paging calls reach it. PDF pages are
         * skipped, so the previous article page remains the target.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof ArticleDetailsFragment) {
                mArticlefragment = (ArticleDetailsFragment) object;
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }


        /**
         * Returns a path only when the file exists; any exception leaves it null. The result
         * reaches PdfFragment as "matter_uri". getBackMatter below does the same for
         * BACK_MATTER.pdf.
         */
        private String getFrontMatter(String issueId) {
            String path = null;
            try {
                if (Utility.isFileExist(getActivity(), issueId, "FRONT_MATTER.pdf")) {
                    path = Utility.createFilesOrFolder(getActivity(), false, issueId, "FRONT_MATTER.pdf");
                }
            } catch (Exception ignored) {
            }
            return path;
        }

        private String getBackMatter(String issueId) {
            String path = null;
            try {
                if (Utility.isFileExist(getActivity(), issueId, "BACK_MATTER.pdf")) {
                    path = Utility.createFilesOrFolder(getActivity(), false, issueId, "BACK_MATTER.pdf");
                }
            } catch (Exception ignored) {
            }
            return path;
        }
    }

    /**
     * Re-reads the note count from the database for the article at mIndex and updates the badge.
     * If the lookup throws, the count stays 0, and that 0 is still written into the cached article
     * and clears the notes selection.
     */
    public void updateNoteTextViewForArticle(String articleId) {
        int addedNoteCount = 0;
        try {
            addedNoteCount = SilverChairDbManager.getArticleByArticleId(mActivity, mDownloadedArticles.get(mIndex)
                    .getSilverchairArticleId()).getAddedNoteCount();
            mTextViewBatchCount.setText("" + addedNoteCount);
            mTextViewBatchCount.setVisibility(addedNoteCount > 0 ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();

        }
        mDownloadedArticles.get(mIndex).setAddedNoteCount(addedNoteCount);
        setSelected(mTextViewNotes, addedNoteCount > 0);
    }

    private void setSelected(TextView view, boolean selected) {
        view.setSelected(selected);
    }

    /**
     * Keeps only articles whose download status is 1 and recomputes mIndex within the filtered
     * list. Example: A (status 1), B (status 0), C (status 1, selected) gives [A, C] and mIndex 1.
     * If the selected article is not yet downloaded, mIndex keeps its previous value. The adapter
     * is notified only once it exists, so the call from parseAndUpdateDataSet skips it.
     */
    private void updateDownloadedArticles(ArrayList<Article> articles) {
        if (mDownloadedArticles == null) {
            mDownloadedArticles = new ArrayList<Article>();
        }
        // Cleared and refilled in place, so the adapter keeps reading the same list object.
        mDownloadedArticles.clear();
        for (Article article : articles) {
            if (article.getDownloadStatus().getStatus() == 1) {
                mDownloadedArticles.add(article);
                if ((article.getSilverchairArticleId() == (mSelectedArticleId))) {
                    mIndex = mDownloadedArticles.indexOf(article);
                }
            }
        }
        if (myViewPagerAdapter != null) {
            myViewPagerAdapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        mArticles = new ArrayList<Article>();
        shareSuccessfullMessage = getString(R.string.social_share_succes_message);

        mDownloadedArticles = new ArrayList<Article>();

        mViewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        mLayoutBottomTabBar = (LinearLayout) view.findViewById(R.id.bottom_tab_bar);
        mTextSizePopUpWindow = (LinearLayout) view.findViewById(R.id.text_resize_pop_up);
        mSemiTransparentView = view.findViewById(R.id.semi_transparent_view);
        mTextSizeSeekBar = (SeekBar) view.findViewById(R.id.text_size_seekbar);
        mProgressDialog = new ProgressDialog(mActivity);
        // Sharing progress dialog that showHideProgress shows and hides.
        mProgressDialog.setMessage(getString(R.string.sharing_text));

        /**
         * Seek bar position follows the saved article font size.
         */
        mTextSizeSeekBar.setProgress((SilverChairPreference.getArticleFontSize() - 100) / 25);

        mTextViewShare = (TextView) view.findViewById(R.id.txt_share);
        mTextViewFavourites = (TextView) view.findViewById(R.id.txt_favourite);
        mTextViewNotes = (TextView) view.findViewById(R.id.txt_notes);
        mTextViewPdf = (TextView) view.findViewById(R.id.txt_pdf);
        mTextViewTextSize = (TextView) view.findViewById(R.id.txt_text_size);
        mTextViewBatchCount = (TextView) view.findViewById(R.id.txt_badge_count);

        mTextViewShare.setOnClickListener(this);
        mTextViewFavourites.setOnClickListener(this);
        mTextViewNotes.setOnClickListener(this);
        mTextViewPdf.setOnClickListener(this);
        mTextViewTextSize.setOnClickListener(this);
        mSemiTransparentView.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setFocusable(false);
        // A max of 4 gives five steps, mapped to font sizes by 100 + 25 × step, so 100 to 200. The
        // restore above inverts this: a saved size of 150 gives (150 − 100) / 25 = step 2.
        mTextSizeSeekBar.setMax(4);
        int mPadding = Utility.dpToPixel(getActivity(), 8);
        mTextSizeSeekBar.setPadding(mPadding, mPadding, mPadding, mPadding);
        // The listener is attached after the saved position is restored, so that restore does not
        // rewrite the preference or touch mArticlefragment, which is still null at this point.
        mTextSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Step 3 saves 175. The size goes to the primary article and then to every
                // ArticleDetailsFragment child of the pager, so offscreen pages already match when
                // swiped to.
                SilverChairPreference.setArticleFontSize(100 + seekBar.getProgress() * 25);
                mArticlefragment.changeWebViewContentSize(SilverChairPreference.getArticleFontSize());
                mArticlefragment.setmSeekBarProgress(seekBar.getProgress());
                try {
                    List<Fragment> framgentList = getChildFragmentManager().getFragments();
                    for (Fragment fragment : framgentList) {
                        if (fragment != null && fragment instanceof ArticleDetailsFragment) {
                            ((ArticleDetailsFragment) fragment).changeWebViewContentSize(SilverChairPreference.getArticleFontSize());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Returns View.VISIBLE or View.GONE, following the toggles in onClick and
     * hideTextSizePopUpWindow.
     */
    public int getFontSizeDialogVisibility() {
        return mTextSizePopUpWindow.getVisibility();
    }

    /**
     * Method to set adapter to viewpager
     */
    private void setPagerAdapter() {
        // The adapter is created only once; later calls just refresh the bar state and move to
        // mIndex.
        if (myViewPagerAdapter == null) {
            myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(myViewPagerAdapter);
        }

        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        if (mDownloadedArticles != null) {
            // The bottom-bar buttons reflect the opening article, using the same checks
            // onPageSelected repeats for each new page.
            setSelected(mTextViewFavourites, mDownloadedArticles.get(mIndex).getFavoriteTimeStamp() != 0);
            setSelected(mTextViewPdf, mDownloadedArticles.get(mIndex).getPDFDownloadStatus() == 1);
            setSelected(mTextViewNotes, (mDownloadedArticles.get(mIndex).getAddedNoteCount() > 0 ? true : false));
            mTextViewBatchCount.setText("" + mDownloadedArticles.get(mIndex).getAddedNoteCount());
            mTextViewBatchCount.setVisibility(mDownloadedArticles.get(mIndex).getAddedNoteCount() > 0 ? View.VISIBLE : View.GONE);
            // Posted to the pager's message queue, so the front/back matter check runs after the
            // current call returns.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    checkFrontBackMatter();
                }
            });
        }
        // Moves to the opening article once the adapter is bound.
        mViewPager.setCurrentItem(mIndex);
    }

    /**
     * Initialised with the fragment, so it already exists when initView registers it on the pager.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        private int state = -1;

        @Override
        public void onPageSelected(int position) {
            mIndex = position;
            // Updates the last-seen timestamp unless the code is 1002 or the page is front or back
            // matter.
            if (mCalling_fragment != 1002 && mActivity != null && mDownloadedArticles != null && mDownloadedArticles.get(mIndex) != null && !isFrontBackMatter()) {
                SilverChairDbManager.updateArticleLastSeenTimestamp(mActivity, mDownloadedArticles.get(mIndex).getSilverchairArticleId());
            }
            if (mDownloadedArticles != null) {

                setSelected(mTextViewFavourites, mDownloadedArticles.get(mIndex).getFavoriteTimeStamp() != 0);
                setSelected(mTextViewPdf, mDownloadedArticles.get(mIndex).getPDFDownloadStatus() == 1);
                setSelected(mTextViewNotes, (mDownloadedArticles.get(mIndex).getAddedNoteCount() > 0 ? true : false));
                mTextViewBatchCount.setText("" + mDownloadedArticles.get(mIndex).getAddedNoteCount());
                mTextViewBatchCount.setVisibility(mDownloadedArticles.get(mIndex).getAddedNoteCount() > 0 ? View.VISIBLE : View.GONE);
            }
            checkFrontBackMatter();
            // A view event is logged for every selected page, including front and back matter.
            AnalyticsHelper.logArticleWithEventDOI("Article_View", SilverChairDbManager.getArticleDOIByArticleId(mActivity, "" + mDownloadedArticles.get(mIndex).getSilverchairArticleId()));

        }

        @Override
        public void onPageScrolled(int pos, float arg1, int arg2) {

        }

        // Every scroll state change refreshes the adapter, which reapplies font sizes through
        // getItemPosition. state records only dragging and settling.
        @Override
        public void onPageScrollStateChanged(int pst) {
            myViewPagerAdapter.notifyDataSetChanged();
            if (pst == ViewPager.SCROLL_STATE_SETTLING || pst == ViewPager.SCROLL_STATE_DRAGGING) {
                state = pst;
            }
        }

    };

    /**
     * Listens for "DOWNLOAD_COMPLETE_ARTICLE_CONTENT" on the activity. onPause performs the
     * matching unregister.
     */
    private void registerReceiver() {
        if (runningDownloadReceiver != null) {
            IntentFilter filter = new IntentFilter("DOWNLOAD_COMPLETE_ARTICLE_CONTENT");
            getActivity().registerReceiver(runningDownloadReceiver, filter);
        }
    }

    /**
     * SearchedCallBack entry point. It forwards the text to the primary article's web view and
     * remembers it for restoring the toolbar on resume.
     */
    @Override
    public void searchedFunctionality(String searchText) {
        /* Sending search string to ArticleFragment as per current active
         * fragment.*/
        Utility.hideSoftKeypad(getActivity());
        mArticlefragment.fetchWebViewMatches(searchText);
        mLastSearchString = searchText;
    }

    @Override
    public void syncSuccessCallback(boolean success, Intent intent) {
    }

    /**
     * Method to hide TextSize pop up if it is showing
     */
    public void hideTextSizePopUpWindow() {
        // The overlay's visibility serves as the popup's state, as in onClick.
        if (mSemiTransparentView.getVisibility() == View.VISIBLE) {
            mSemiTransparentView.setVisibility(View.GONE);
            mTextSizePopUpWindow.setVisibility(View.GONE);
        }
    }

    /**
     * For code 1001 front or back matter pages, the bottom bar and search menu are hidden and the
     * saved search dropped. Other pages restore them only while paging is enabled, so during
     * in-article search the bar keeps its state.
     */
    public void checkFrontBackMatter() {

        if (mCalling_fragment == 1001 && (mDownloadedArticles.get(mIndex).getSilverchairArticleId() == mIssueId + 101 || mDownloadedArticles.get(mIndex).getSilverchairArticleId() == mIssueId + 102)) {
            if (mActivity != null) {
                ((BaseActivity) mActivity).setSearchMenuItemVisibility(false);
                setmLastSearchString("");
            }
            setBottomBarVisibilty(View.GONE);
        } else {
            if (mActivity != null && mViewPager != null && mViewPager.isPagingEnabled()) {
                ((BaseActivity) mActivity).setSearchMenuItemVisibility(true);
            }
            if (mViewPager != null && mViewPager.isPagingEnabled()) {
                setBottomBarVisibilty(View.VISIBLE);
            }
        }

    }

    /**
     * Same id test as checkFrontBackMatter, without the calling-code check.
     */
    private boolean isFrontBackMatter() {
        return (mDownloadedArticles.get(mIndex).getSilverchairArticleId() == mIssueId + 101 || mDownloadedArticles.get(mIndex).getSilverchairArticleId() == mIssueId + 102);
    }

    /**
     * Each branch fills mDownloadedArticles from a different query and sets mIndex. 1001 and 1004
     * go through updateDownloadedArticles and so keep only downloaded articles. 1003, 1002 and
     * 1006 append favourites, viewed or noted articles and position on the selected id. 1005
     * replaces the list with search results, and 1008 builds a one-article list. Only 1003 and
     * 1008 stamp last-seen here, guarded by a size check.
     */
    private void parseAndUpdateDataSet() {

        if (mCalling_fragment == 1001) {
            if (mIssueId != -1) {
                mIssue = DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(mIssueId));
                mArticles.addAll(SilverChairDbManager.getAllArticleByIssueId(getActivity(), mIssueId));
                updateDownloadedArticles(mArticles);
            }
        } else if (mCalling_fragment == 1003) {
            mDownloadedArticles.addAll(SilverChairDbManager.getAllFavouriteArticles(getActivity(), isJournalScreen));
            setSelectedArticlePositionForFavNotesHistory();
            if (mDownloadedArticles != null && mDownloadedArticles.size() > mIndex && !isFrontBackMatter()) {
                SilverChairDbManager.updateArticleLastSeenTimestamp(mActivity, mDownloadedArticles.get(mIndex).getSilverchairArticleId());
            }
        } else if (mCalling_fragment == 1002) {
            mDownloadedArticles.addAll(SilverChairDbManager.getAllViewedArticles(getActivity(), isJournalScreen));
            setSelectedArticlePositionForFavNotesHistory();
        } else if (mCalling_fragment == 1006) {
            mDownloadedArticles.addAll(SilverChairDbManager.getAllNotesArticles(getActivity(), isJournalScreen));
            setSelectedArticlePositionForFavNotesHistory();
        } else if (mCalling_fragment == 1004) {
            // The advance access issue id comes from SilverChairConstants, and its articles come
            // from the advance-specific query.
            mIssueId = SilverChairConstants.getAdvanceAccessIssueId();
            mIssue = DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(mIssueId));
            mArticles.addAll(SilverChairDbManager.getAllAdvanceArticleByIssueId(getActivity(), mIssueId));
            updateDownloadedArticles(mArticles);
        } else if (mCalling_fragment == 1005) {
            mDownloadedArticles = SilverChairDbManager.getAllArticleWithDownloadStatusTrueAndSearchText(mActivity, isJournalScreen, mSearchedText);
            setSelectedArticlePosition();
        } else if (mCalling_fragment == 1008) {
            mDownloadedArticles = new ArrayList<Article>();
            mDownloadedArticles.add(SilverChairDbManager.getArticleByArticleId(mActivity, mSelectedArticleId));
            mIndex = 0;
            if (mDownloadedArticles != null && mDownloadedArticles.size() > mIndex && !isFrontBackMatter()) {
                SilverChairDbManager.updateArticleLastSeenTimestamp(mActivity, mDownloadedArticles.get(mIndex).getSilverchairArticleId());
            }
        }
    }

    /**
     * The last matching entry wins; with no match mIndex keeps its current value.
     * setSelectedArticlePositionForFavNotesHistory below does the same.
     */
    private void setSelectedArticlePosition() {
        for (Article article : mDownloadedArticles) {
            if ((article.getSilverchairArticleId() == (mSelectedArticleId))) {
                mIndex = mDownloadedArticles.indexOf(article);
            }
        }
    }

    private void setSelectedArticlePositionForFavNotesHistory() {
        for (Article article : mDownloadedArticles) {
            if ((article.getSilverchairArticleId() == (mSelectedArticleId))) {
                mIndex = mDownloadedArticles.indexOf(article);
            }
        }
    }

    /**
     * Yes starts DownloadPDFFileTask with the id and URL of the article at mIndex when the button
     * is tapped; No only dismisses.
     */
    private void openDownloadPdfAlertDialog(String msg) {

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setMessage(msg);
        b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                new DownloadPDFFileTask()
                        .execute(
                                String.valueOf(mDownloadedArticles
                                                .get(mIndex)
                                                .getSilverchairArticleId()),
                                mDownloadedArticles
                                        .get(mIndex)
                                        .getArticlePdfUrl());
            }
        });
        b.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        b.create().show();
    }

    /**
     * A new non-cancelable dialog is built for each download. mProgressBar and mProgress point
     * into it so onProgressUpdate can write to them. It is shown only while the fragment is
     * attached.
     */
    private void ShowCircularProgressDialog() {
        mCircularProgressDialog = new Dialog(getActivity());
        mCircularProgressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mCircularProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCircularProgressDialog
                .setContentView(R.layout.pdf_download_circular_progress_bar);
        mCircularProgressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);

        mProgressBar = (CircularPdfDownloadProgressBar) mCircularProgressDialog
                .findViewById(R.id.circularProgress);
        mProgress = (TextView) mCircularProgressDialog
                .findViewById(R.id.txt_progress_text);
        mProgressBar.setProgress(0);
        mProgress.setText(String.valueOf(0));
        mCircularProgressDialog.setCancelable(false);
        if (getActivity() != null)
            mCircularProgressDialog.show();

    }

    /**
     * Opens FacebookShareActivity with the DOI link passed as "Url_Link".
     */
    private void onFbClick(String doiLink) {
        if (mActivity == null)
            return;
        Intent i = new Intent(mActivity, FacebookShareActivity.class);
        i.putExtra("Url_Link", doiLink);
        startActivity(i);
    }

    private void onLinkedinClick(String doiLink) {
    }

    /**
     * If the issue id differs from -5 minus the journal id, it looks up the issue and copies its
     * publication date into the article, converted from MM/dd/yyyy to yyyy/MM/dd. The email HTML
     * is then built with the doi.org link, and a share event is logged.
     */
    private void onEmailClick(Article article) {
        String title, content, doi = "";
        if (article.getSilverchairIssueId() != -5 - article.getSilverchairJournalId()) {
            Issue issue = SilverChairDbManager.getIssueByIssueId(mActivity, article.getSilverchairIssueId());
            long time = Utility.getTimeMillisecond(issue.getPublicationDate(), "MM/dd/yyyy");
            article.setIssueDate(Utility.getDate(time, "yyyy/MM/dd"));
        }
        title = article.getTitle();
        content = CitationUtility.getEmailHtml(article, String.format("https://doi.org/%s", article.getDoi()));
        if (mActivity != null) {
            Utility.shareToEmail(mActivity, title, Html.fromHtml(content), doi);
        }
        AnalyticsHelper.logArticleShareEvent("Email",
                SilverChairDbManager.getArticleDOIByArticleId(mActivity,
                        String.valueOf(article.getSilverchairArticleId())));
    }

    /**
     * hide keeps the dialog instance so it can be shown again.
     */
    private void showHideProgress(boolean show) {
        if (mProgressDialog == null)
            return;
        if (show)
            mProgressDialog.show();
        else
            mProgressDialog.hide();
    }

    /**
     * Guards run in order: attached, network, a non-empty list with a valid index, a non-null
     * article, then a non-empty DOI. Only then does the share sheet open, wired to the Facebook,
     * LinkedIn, Twitter and email handlers.
     */
    private void onShareClicked() {
        if (!assertActivity()) {
            return;
        } else if (!Utility.isNetworkAvailable(mActivity)) {
            Utility.showShortToast(mActivity, mActivity.getString(R.string.message_error_no_network));
            return;
        } else if (mDownloadedArticles == null || mDownloadedArticles.isEmpty() || mIndex < 0) {
            return;
        }
        final Article article = mDownloadedArticles.get(mIndex);
        if (article == null) {
            return;
        }
        final String doiLink = String.format("https://doi.org/%s", article.getDoi());
        if (TextUtils.isEmpty(article.getDoi())) {
            Utility.showShortToast(mActivity, mActivity.getString(R.string.message_doi_not_found));
            return;
        }

        ShareBottomSheetDialogFragment bottomSheetDialog = new ShareBottomSheetDialogFragment();
        bottomSheetDialog.setShareActionListener(new ShareAction() {
            @Override
            public void clickedOnFacebook(View view) {
                onFbClick(doiLink);
            }

            @Override
            public void clickedOnLinkedIn(View view) {
                onLinkedinClick(doiLink);
            }

            @Override
            public void clickedOnTwitter(View view) {
            }

            @Override
            public void clickedOnGmail(View view) {
                onEmailClick(article);
            }
        });
        bottomSheetDialog.show(getActivity().getSupportFragmentManager(),
                bottomSheetDialog.getTag());

    }

    /**
     * Starts SocialShareActivity with the sharing type and DOI link, then slides it in with the
     * right-in and left-out animations. Any exception is only printed.
     */
    private void openSharingActivity(String doiLink, int sharingType) {
        Intent i;
        try {
            i = new Intent(mActivity, SocialShareActivity.class);
            i.putExtra("EXTRA_SHARING_METHOD", sharingType);
            i.putExtra("doi_link_url", doiLink);
            mActivity.startActivity(i);
            mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void cancelDownload(String downloadType, int id) {

    }
}
