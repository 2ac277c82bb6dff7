/*
 * Shows the table of contents for one issue. A CursorLoader reads that issue's rows from the
 * article content provider into the RecyclerView adapter, while sync requests fetch article
 * metadata from the server page by page and report back through syncSuccessCallback. The count of
 * articles stored locally is compared with the count stored on the issue row to pick the next page
 * and to decide when infinite scroll stops. Downloads pass subscription, storage, permission,
 * memory and network checks before a sync request or a broadcast starts them. A local receiver,
 * registered in onStart and removed in onStop, refreshes the list when new articles are announced.
 */
package com.belvimex.android.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.belvimex.android.ApiConstant;
import com.belvimex.android.R;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.adapter.IssueTocListingRecyclerAdapter;
import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.dataholder.Podcast;
import com.belvimex.android.listener.OnLoadMoreListener;
import com.belvimex.android.listener.SearchedCallBack;
import com.belvimex.android.restclient.SilverChairApiHelper;
import com.belvimex.android.sync.SyncUtils;
import com.belvimex.android.utils.AnalyticsHelper;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.PodcastHelper;
import com.belvimex.android.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class IssueTocFragment extends BaseDownloadFragment implements SearchedCallBack,
        LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = IssueTocFragment.class.getSimpleName();
    /**
     * Both loaders query these same columns, so the adapter reads one cursor layout whether or not
     * a search is active.
     */
    private static final String[] projection = {
            "silverchairArticleId",
            "title",
            "articleType",
            "articleTopicType",
            "articleSubjects",
            "doi",
            "downloadStatus",
            "authors",
            "articlePodcastCount",
            "startPage",
            "articleCMEUrls"};
    /**
     * Loader ids are switched on in onCreateLoader, onLoadFinished and onLoaderReset;
     * onLoaderReset only clears the adapter for this first id.
     */
    private static final int LOADER_FETCH_ARTICLES = 2335;
    private static final int LOADER_FETCH_ARTICLES_BASED_ON_SEARCH_TEXT = 2336;
    @BindView(R.id.layout_empty_view)
    public RelativeLayout mEmptyView;
    @BindView(R.id.pbHeaderProgress)
    public ProgressBar pbHeaderProgress;
    @BindView(R.id.txt_no_article)
    public TextView mNoArticleTextView;
    @BindView(R.id.issue_toc_recycler_view)
    public RecyclerView mIssueTocRecyclerView;
    private Context mContext;
    /**
     * Keyed by article id and kept across calls, so each article's authors are queried once; the
     * linked map preserves the order in which articles were first seen.
     */
    private HashMap<Integer, String> authorMap = new LinkedHashMap<>();
    private IssueTocListingRecyclerAdapter mIssueTocRecyclerAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Taken from the "IssueId" argument or set by a download click, and used in every query and
     * sync bundle; it stays 0 when the arguments lack the keys.
     */
    private int mSelectedIssueId;
    private String mSearchedText;
    /**
     * Next server page to request. It starts at 1, is recomputed from the local count in
     * calculatePageCallArticleTocService and grows by one after each successful GET_ISSUE_TOC
     * sync.
     */
    private int page = 1;
    private int mSelectedJournalId;
    /**
     * Together with clickedView, records that the login prompt was opened to view an article
     * rather than to download, so loginCallBack can resume navigation to that row.
     */
    private boolean isArticleViewOnly = false;
    private View clickedView = null;
    /**
     * Article count stored on the issue row; paging stops once the local article table holds this
     * many rows for the issue.
     */
    private int articleCountOnServer;
    /**
     * Bound to the looper of the thread that builds the fragment. Message 101 clears the adapter's
     * loading state and redraws; message 102 drops the load-more listener.
     */
    private Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    mIssueTocRecyclerAdapter.setLoaded();
                    mIssueTocRecyclerAdapter.notifyDataSetChanged();
                    break;
                case 102:
                    removeLoadMoreListner();
                    break;
                default:
                    break;
            }
        }
    };
    private BroadcastReceiver newArticleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Acts only on the expected action carrying a positive "issue_id"; intents without
            // extras or with a zero or negative id are ignored.
            if (intent.getAction().equals("new_article_found") && intent.getExtras() != null && intent.getExtras().containsKey("issue_id")
                    && intent.getExtras().getInt("issue_id") > 0) {
                newArticleFound(intent.getExtras().getInt("issue_id"));

            }
        }
    };

    /**
     * Only inflates the layout; binding and adapter setup happen later in onActivityCreated
     * through initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_fragment_issue_toc, container, false);
    }


    /**
     * Order matters: mContext and the bound views must exist before
     * calculatePageCallArticleTocService, which can attach listeners to the adapter. The loader is
     * started even without arguments, in which case it queries issue id 0.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        mContext = getActivity();
        initViews(getView());
        if (getArguments() != null && getArguments().containsKey("IssueId") && getArguments().containsKey("journal_id")) {
            mSelectedIssueId = getArguments().getInt("IssueId");
            mSelectedJournalId = getArguments().getInt("journal_id");
            calculatePageCallArticleTocService();
        }
        initLoader(LOADER_FETCH_ARTICLES);
    }

    /**
     * Besides re-registering the update receiver, redraws rows so download states changed on
     * another screen show up.
     */
    @Override
    public void onBackPressed() {
        registerUpdatereceiver();
        if (mIssueTocRecyclerAdapter != null) {
            mIssueTocRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent through the same local
     * manager reach the receiver; onStop removes it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mActivity != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mActivity);
            IntentFilter filter = new IntentFilter("new_article_found");
            manager.registerReceiver(newArticleReceiver, filter);

        }

    }

    /**
     * Progress is not drawn here; redrawing all rows lets the adapter show whatever state it reads
     * for each item.
     */
    @Override
    void updateProgress(int perc) {
        if (mIssueTocRecyclerAdapter != null) {
            mIssueTocRecyclerAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        if (newArticleReceiver != null && mActivity != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(newArticleReceiver);
        }
    }

    /**
     * A cancelled download only needs a redraw; the adapter reads the new status when rows rebind.
     */
    @Override
    void cancelDownload(String issueId, int status) {
        if (mIssueTocRecyclerAdapter != null) {
            mIssueTocRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses between three cases. No local articles: request page 1 and enable load-more. Local
     * count equals the stored count and the issue is closed: paging ends and the server count is
     * rechecked. Otherwise: enable load-more and resume at the page after the stored rows, e.g. 75
     * local articles gives 75 / 50 + 1 = 2.
     */
    private void calculatePageCallArticleTocService() {

        if (!assertActivity()) {
            return;
        }
        int aCount = SilverChairDbManager.getArticleCountByIssueIdFromArticleTableForMetadataCheck(getContext(),
                mSelectedIssueId);
        if (aCount > 0) {
            // The stored count is read only when some articles exist; with none, the first branch
            // below needs no comparison.
            articleCountOnServer = SilverChairDbManager.getArticleCountByIssueIdFromIssueTable(getContext(), mSelectedIssueId);
        }
        if (aCount == 0) {
            page = 1;
            callArticleMetaDataService(1);
            setRecyclerViewListner();
        } else if (aCount == articleCountOnServer && SilverChairDbManager.isIssueClosed(mContext, mSelectedIssueId)) {
            removeLoadMoreListner();
            try {
                updateIssueTableForArticleCount();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            setRecyclerViewListner();
            page = (aCount / 50) + 1;
        }
    }

    /**
     * Handles results of the sync requests started here. A successful GET_ISSUE_TOC advances the
     * page, reloads the cursor only when new articles were added and ends paging once local and
     * stored counts match. A successful DOWNLOAD_ISSUE_TOC updates the toolbar download item.
     * Failures hide progress and choose an empty state by the intent action.
     */
    @Override
    public void syncSuccessCallback(boolean success, Intent intent) {
        Logger.i(TAG, "syncSuccessCallback success status : " + success);
        // The "api_type" extra is an enum ordinal; a missing extra defaults to 0 and so selects
        // the first constant.
        ApiConstant.SilverChairApiTypes apiTypes = ApiConstant.SilverChairApiTypes.values()[intent
                .getIntExtra("api_type", 0)];
        if (success) {

            if (apiTypes == ApiConstant.SilverChairApiTypes.GET_ISSUE_TOC) {
                articleCountOnServer = SilverChairDbManager.getArticleCountByIssueIdFromIssueTable(getContext(), mSelectedIssueId);
                page = page + 1;
                if (intent.getExtras() != null) {
                    if (intent.getExtras().containsKey("is_new_article_added")
                            && intent.getExtras().getBoolean("is_new_article_added")) {
                        restartLoader(LOADER_FETCH_ARTICLES);

                    }
                }
                int aCount = SilverChairDbManager.getArticleCountByIssueIdFromArticleTableForMetadataCheck(getContext(), mSelectedIssueId);
                if (aCount == articleCountOnServer) {
                    removeLoadMoreListner();
                }
                notifyRecyclerViewAsync();
            } else if (apiTypes == ApiConstant.SilverChairApiTypes.DOWNLOAD_ISSUE_TOC) {
                checkForDownloadButtonVisibility();
            }
        } else {
            showProgress(false);

            // With no data from the server, the no-article text appears only if the list is empty;
            // a failed download attempt also shows a toast and redraws rows to reset their state.
            if (intent.getAction().equals("no_data_availble_for_sync")) {
                if (mIssueTocRecyclerAdapter != null && mIssueTocRecyclerAdapter.getItemCount() <= 0) {
                    mNoArticleTextView.setVisibility(View.VISIBLE);
                }

                if (apiTypes == ApiConstant.SilverChairApiTypes.DOWNLOAD_ISSUE_TOC) {
                    if (mActivity != null) {
                        Utility.showShortToast(mActivity, getString(R.string.string_no_article_available));
                    }
                    if (mIssueTocRecyclerAdapter != null) {
                        mIssueTocRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            } else if (intent.getAction().equals("sync_failed")) {
                if (!Utility.isNetworkAvailable(getContext())) {
                    if (mIssueTocRecyclerAdapter != null && mIssueTocRecyclerAdapter.getItemCount() <= 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            notifyRecyclerViewAsync();
        }
    }

    /**
     * Request code 101 matches the one sent from startDownloadProcessOnAUthSuccess. On API 33 and
     * above the download proceeds whatever the status, since that path never requires the write
     * permission.
     */
    @Override
    void onPermissionRecieved(int requestcode, int status) {
        if (requestcode == 101) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                handleDownloadClick(mSelectedIssueId);
                return;
            }
            if (status == PackageManager.PERMISSION_GRANTED) {
                handleDownloadClick(mSelectedIssueId);
            } else {
                Utility.showShortToast(mActivity, getString(R.string.storage_permission_denied_message));
            }
        }
    }

    /**
     * Builds the cursor for either loader id and returns null for any other id.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        switch (i) {
            case LOADER_FETCH_ARTICLES:
                // The progress bar is shown only when the network is up;
                // dismissProgressAndUpdateEmptyView hides it once rows exist, or shows the
                // no-network view instead.
                if (Utility.isNetworkAvailable(mActivity)) {
                    showProgress(true);
                }
                CursorLoader mIssueCursorLoader = new CursorLoader(getActivity(), SilverChairContract.Article.CONTENT_URI,
                        projection,
                        "silverchairIssueId=?",
                        new String[]{String.valueOf(mSelectedIssueId)}, null);
                return mIssueCursorLoader;
            // The pattern has wildcards on both sides, so a search for "heart" matches any title
            // containing that text anywhere.
            case LOADER_FETCH_ARTICLES_BASED_ON_SEARCH_TEXT:
                // the search text is passed as a selection argument, not spliced into the SQL
                CursorLoader cursorLoader = new CursorLoader(mActivity,
                        SilverChairContract.Article.CONTENT_URI, projection,
                        "silverchairIssueId=? And title like ?",
                        new String[]{String.valueOf(mSelectedIssueId), "%" + mSearchedText + "%"}, null);
                return cursorLoader;

        }
        return null;
    }

    /**
     * An empty or null cursor is not swapped in, so rows already shown stay visible until data
     * arrives; the redraw and empty-view update run either way.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_FETCH_ARTICLES:
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        mIssueTocRecyclerAdapter.swapCursor(cursor);
                    }
                    invalidateViews();
                    dismissProgressAndUpdateEmptyView();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case LOADER_FETCH_ARTICLES_BASED_ON_SEARCH_TEXT:
                try {
                    Utility.showShortToast(getActivity(), cursor.toString());
                    mIssueTocRecyclerAdapter.swapCursor(cursor);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * With rows present, progress and both empty views are hidden. Offline with no rows, the
     * no-network view appears. Online with no rows nothing changes, and the progress bar stays up
     * until a sync callback hides it.
     */
    private void dismissProgressAndUpdateEmptyView() {
        if (mIssueTocRecyclerAdapter.getItemCount() > 0) {
            showProgress(false);
            mNoArticleTextView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }
        if (!Utility.isNetworkAvailable(mActivity)) {
            if (mIssueTocRecyclerAdapter.getItemCount() <= 0) {
                showNoNetworkView();
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Redraws rows so any download button state changed by the prompt is reset.
     */
    @Override
    public void notifyOnLoginDialogCancelled() {
        if (mIssueTocRecyclerAdapter != null) {
            mIssueTocRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only RESULT_OK is handled. Access is checked against the journal id held by AppConfig; when
     * allowed, the pending article view resumes or the download starts for mSelectedIssueId,
     * otherwise a toast is shown and rows are redrawn.
     */
    @Override
    public void loginCallBack(int result) {
        if (result == Activity.RESULT_OK) {
            if (SilverChairDbManager.checkSubscriptionStatusByJournalId(mActivity, AppConfig.getInstance().getJournalId())) {

                if (isArticleViewOnly) {
                    // The flag is cleared before navigating so a later login falls back to the
                    // download path.
                    isArticleViewOnly = false;
                    if (mIssueTocRecyclerAdapter != null && clickedView != null) {
                        mIssueTocRecyclerAdapter.navigateToFullText(clickedView);
                    }
                } else {
                    startDownloadProcessOnAUthSuccess(mSelectedIssueId);
                }
            } else {
                Utility.showToast(mActivity, getString(R.string.not_authorised_journal_accesss_message));
                notifyOnLoginDialogCancelled();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the main loader's data is dropped: authors are cleared, then the cursor is swapped for
     * null so the adapter stops using the old one.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        switch (cursorLoader.getId()) {
            case LOADER_FETCH_ARTICLES:
                mIssueTocRecyclerAdapter.setAuthorsFromCursor(null);
                mIssueTocRecyclerAdapter.swapCursor(null);
                break;
        }
    }

    /**
     * The toolbar download item stays visible while the shared download queue holds any issue; the
     * hosting activity must be a BaseActivity.
     */
    private void checkForDownloadButtonVisibility() {
        if (!assertActivity()) {
            return;
        }
        if (DownloadDataHandler.getInstance().getIssuesToBeDownloaded().size() > 0) {
            ((BaseActivity) mActivity).setDownloadItemVisibilty(View.VISIBLE);
        } else {
            ((BaseActivity) mActivity).setDownloadItemVisibilty(View.GONE);
        }
    }

    private void showNoNetworkView() {
        showProgress(false);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * LoaderManager reuses an existing loader with the same id, so a recreated fragment reattaches
     * to the cursor already loaded.
     */
    private void initLoader(int loader_fetch_articles) {
        Logger.i(TAG, "Loader intialized id : " + loader_fetch_articles);
        getLoaderManager().initLoader(loader_fetch_articles, null, this);
    }

    /**
     * Unlike initLoader, this discards the old loader and calls onCreateLoader again, which is how
     * new search text or newly synced articles reach the query.
     */
    private void restartLoader(int loader_id) {
        if (!assertActivity()) {
            return;
        }
        Logger.d(TAG, "Loader restarted with id " + LOADER_FETCH_ARTICLES + " \t Article fetch");
        getLoaderManager().restartLoader(loader_id, null, this);
    }

    /**
     * ButterKnife must bind first because every line below uses the bound views. The adapter
     * receives the fragment arguments as well as the recycler view.
     */
    private void initViews(View view) {
        ButterKnife.bind(this, view);
        mEmptyView.setVisibility(View.GONE);
        mNoArticleTextView.setVisibility(View.GONE);

        mLayoutManager = new LinearLayoutManager(mActivity);
        mIssueTocRecyclerView.setLayoutManager(mLayoutManager);

        mIssueTocRecyclerAdapter = new IssueTocListingRecyclerAdapter(getContext(), mIssueTocRecyclerView,getArguments());
        mIssueTocRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mIssueTocRecyclerView.setNestedScrollingEnabled(false);
        mIssueTocRecyclerView.setAdapter(mIssueTocRecyclerAdapter);

        mIssueTocRecyclerAdapter.setOnItemClickListener(new IssueTocListingRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onDOwnloadClick(int issueId) {
                mSelectedIssueId = issueId;
                if (SilverChairDbManager.checkSubscriptionStatusByJournalId(mActivity, AppConfig.getInstance().getJournalId())) {
                    startDownloadProcessOnAUthSuccess(issueId);
                } else if (SilverChairDbManager.isExpiredAuth(mActivity, AppConfig.getInstance().getJournalId())) {
                    showAuthExpiredAlert(SilverChairDbManager.getExpiredType(mActivity, AppConfig.getInstance().getJournalId()));
                } else {
                    ShowLoginAlertDialog();
                }
            }

            @Override
            public void onItemClicked(Cursor data) {

            }

            // A row click always opens the login prompt and keeps the view so loginCallBack can
            // open its full text after a successful login.
            @Override
            public void onItemClicked(View view) {
                isArticleViewOnly = true;
                clickedView = view;
                ShowLoginAlertDialog();
            }

            @Override
            public void onPodcastClick(int articleId, int journalId) {
                openPodcastScreen(articleId, journalId);
            }
        });
    }

    /**
     * External storage must be mounted. Below API 33 the write permission is requested when
     * missing, and the issue id is kept so onPermissionRecieved resumes with it; otherwise the
     * download continues directly.
     */
    private void startDownloadProcessOnAUthSuccess(int issueId) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Utility.showNoSDCardFoundDialog(mActivity, getString(R.string.no_sdcard_exist));
            mIssueTocRecyclerAdapter.notifyDataSetChanged();
            return;
        }
        if (Utility.checkForPermissionByPermissionID(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            mSelectedIssueId = issueId;
            requestForPermission(Manifest.permission_group.STORAGE, 101);
            return;
        } else {
            handleDownloadClick(issueId);
        }

    }

    /**
     * Memory is checked before network, and both failures leave the download unstarted; on low
     * memory the same no-storage dialog is reused and rows are redrawn.
     */
    private void handleDownloadClick(int issueId) {
        if (!Utility.isSufficientMemoryAvailable()) {
            Utility.showNoSDCardFoundDialog(mActivity, getString(R.string.no_sdcard_exist));
            mIssueTocRecyclerAdapter.notifyDataSetChanged();
            return;
        }
        if (Utility.isNetworkAvailable(getActivity())) {
            callIssueMetaDataAndStartDownload(issueId);
        } else {
            Utility.showShortToast(getActivity(), getActivity().getResources().getString(R.string.message_error_no_network));
        }
    }

    /**
     * Counts are read for mSelectedIssueId, which the click handlers set equal to issueId. When
     * the local article table is empty, the stored count is zero, or they differ (e.g. 40 local
     * against 42 stored), status 8 is written and a DOWNLOAD_ISSUE_TOC sync fetches metadata
     * first. When they match, an issue with articles is queued and a global broadcast asks for the
     * article content.
     */
    private void callIssueMetaDataAndStartDownload(int issueId) {
        articleCountOnServer = SilverChairDbManager.getArticleCountByIssueIdFromIssueTable(getContext(), mSelectedIssueId);
        int aCount = SilverChairDbManager.getArticleCountByIssueIdFromArticleTableForMetadataCheck(getContext(), mSelectedIssueId);
        if (aCount == 0 || articleCountOnServer == 0 || (aCount != articleCountOnServer)) {
            SilverChairDbManager.updateIssueDownloadStatus(getActivity(), new Issue().withSilverchairIssueID(issueId).withDownloadStatus(8));
            if (mIssueTocRecyclerAdapter != null) {
                mIssueTocRecyclerAdapter.notifyDataSetChanged();
            }
            Bundle b = new Bundle();
            b.putInt("IssueId", issueId);
            b.putInt("journal_id", mSelectedJournalId);
            SyncUtils.TriggerRefresh(ApiConstant.SilverChairApiTypes.DOWNLOAD_ISSUE_TOC, b);
        } else {
            Issue issue = SilverChairDbManager.getIssueByIssueId(mActivity, issueId);
            if (issue != null) {
                issue.withDownloadStatus(8);
            }
            if (issue != null) {
                if (issue.getArticles().size() > 0) {
                    Utility.addIssueTodownload(mActivity, issue);
                }
            }
            Intent intent = new Intent();
            intent.setAction("DOWNLOAD_COMPLETE_ARTICLE_CONTENT");
            // Sent with sendBroadcast rather than LocalBroadcastManager, so it reaches receivers
            // registered with the system.
            mActivity.sendBroadcast(intent);
        }
    }

    /**
     * The adapter's scroll listener calls onLoadMore near the end of the list. The redraw is
     * posted so it runs after the current callback, and the request uses the current page, which
     * syncSuccessCallback advances on success.
     */
    private void setRecyclerViewListner() {

        mIssueTocRecyclerAdapter.addScrollListener();
        mIssueTocRecyclerAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIssueTocRecyclerAdapter != null) {
                            mIssueTocRecyclerAdapter.notifyDataSetChanged();
                        }
                    }
                });
                callArticleMetaDataService(page);

            }
        });

    }

    /**
     * setLoaded clears the adapter's loading state so the next scroll can trigger onLoadMore
     * again; the 50 ms delay lets the current layout pass finish before the redraw.
     */
    private void notifyRecyclerViewAsync() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIssueTocRecyclerAdapter != null) {
                    mIssueTocRecyclerAdapter.setLoaded();
                    mIssueTocRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }, 50);
    }

    /**
     * Once the scroll listener is removed, scrolling no longer requests further pages until
     * setRecyclerViewListner adds it again.
     */
    private void removeLoadMoreListner() {
        if (mIssueTocRecyclerAdapter != null) {
            mIssueTocRecyclerAdapter.removeScrollListener();
            mIssueTocRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only toggles the header progress bar; the empty views are handled separately by the callers.
     */
    private void showProgress(boolean show) {
        Logger.i(TAG, "Progress is now visible : " + show);
        if (show) {
            pbHeaderProgress.setVisibility(View.VISIBLE);
        } else {
            pbHeaderProgress.setVisibility(View.GONE);
        }
    }


    /**
     * Walks the cursor from its current position to the end, leaving it past the last row. For
     * each article id not yet in the map it queries the author names and joins them with "; ",
     * e.g. three authors give "A; B; C", since isLast stops a trailing separator.
     */
    private HashMap<Integer, String> getAuthorsFromCursor(Cursor cursor) {
        while (cursor.moveToNext()) {
            if (authorMap.isEmpty() || !authorMap.containsKey(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))) {
                Cursor cr = mContext.getContentResolver().query(SilverChairContract.Author.CONTENT_URI,
                        new String[]{"fullName"},
                        "silverchairArticleId=?",
                        new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))}, null);
                StringBuilder builder = new StringBuilder();
                while (cr != null && cr.moveToNext()) {
                    builder.append(cr.getString(cr.getColumnIndex("fullName")));
                    if (!cr.isLast()) {
                        builder.append("; ");
                    }
                }
                if (cr != null) {
                    cr.close();
                }
                // An article with no authors stores an empty string, so it is not queried again on
                // a later pass.
                authorMap.put(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")), builder.toString());
            }
        }
        return authorMap;
    }

    /**
     * Defers the redraw by 50 ms, so it runs after onLoadFinished returns and the swapped cursor
     * is in place.
     */
    private void invalidateViews() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIssueTocRecyclerAdapter != null) {
                    mIssueTocRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }, 50);
    }

    /**
     * Both messages share the 200 ms delay; 101 is queued first, so loading is marked done before
     * the load-more listener is removed.
     */
    private void removeScrollAsync() {
        handler.sendEmptyMessageDelayed(101, 200);
        handler.sendEmptyMessageDelayed(102, 200);
    }

    /**
     * The bundle keys match those read from the fragment arguments, plus the page number the sync
     * adapter requests.
     */
    private void callArticleMetaDataService(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("IssueId", mSelectedIssueId);
        bundle.putInt("page", page);
        bundle.putInt("journal_id", mSelectedJournalId);
        SyncUtils.TriggerRefresh(ApiConstant.SilverChairApiTypes.GET_ISSUE_TOC, bundle);
    }

    /**
     * Runs only for an issue whose stored download status is 1. It fetches page 1 of the issue's
     * table of contents asynchronously and, when the server count differs from the stored one,
     * saves the new count with a badge and refreshes the list.
     */
    private void updateIssueTableForArticleCount() throws IOException {
        if (!assertActivity()) {
            return;
        }
        final Issue oldIssue = SilverChairDbManager.getIssueByIssueId(mActivity, mSelectedIssueId);
        if (oldIssue != null && oldIssue.getDownloadStatus().getStatus() == 1) {

            try {
                SilverChairApiHelper.listIssueToc(mActivity, mSelectedIssueId, 1).setCallback(new FutureCallback<String>() {

                    @Override
                    public void onCompleted(Exception e, String result) {
                        try {
                            if (!TextUtils.isEmpty(result) && e == null) {
                                Issue issue = new Gson().fromJson(result, Issue.class);
                                // The callback arrives later, so the activity is checked again
                                // before the database is touched.
                                if (!assertActivity()) {
                                    return;
                                }
                                if (issue != null) {
                                    int artCount = issue.getArticleCount();
                                    // Front and back matter each count as one extra article,
                                    // matching how the stored count and the local article table
                                    // count them, so they are added before comparing.
                                    if (Utility.isNotEmpty(issue.getIssueFrontMatter())) {
                                        artCount++;
                                    }
                                    if (Utility.isNotEmpty(issue.getIssueBackMatter())) {
                                        artCount++;
                                    }
                                    issue.setArticleCount(artCount);
                                    if (oldIssue.getArticleCount() == issue.getArticleCount()) {
                                        Logger.d(TAG, "No New Article on Server");
                                    } else {
                                        Logger.d(TAG, "New Article Found : " + (issue.getArticleCount() - oldIssue.getArticleCount()));
                                        // The badge holds the difference, e.g. 12 on the server
                                        // against 10 stored gives 2.
                                        issue.withArticleBadgeCount(issue.getArticleCount() - oldIssue.getArticleCount());

                                        SilverChairDbManager.updateIssueArticleCount(mActivity, issue);
                                        newArticleFound(issue.getArticleCount() - oldIssue.getArticleCount());
                                    }
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    }
                });
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Redraws the current rows and requests page 0 of the selected issue's table of contents.
     */
    private void newArticleFound(int i) {
        if (mIssueTocRecyclerAdapter != null) {
            mIssueTocRecyclerAdapter.notifyDataSetChanged();
        }
        callArticleMetaDataService(0);
    }

    /**
     * The search screen receives the issue id under "issue_id"; the host must be a HomeActivity to
     * switch fragments with back stack support.
     */
    public void navigateToSearchFragment() {
        Fragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("issue_id", mSelectedIssueId);
        fragment.setArguments(bundle);
        ((HomeActivity) getActivity()).changeFragmentWithBackstackOption(fragment, SearchFragment.TAG, true);
    }


    /**
     * Stores the text before restarting, because onCreateLoader reads mSearchedText when it builds
     * the search cursor.
     */
    @Override
    public void searchedFunctionality(String searchedText) {
        mSearchedText = searchedText;
        // Restarted so that a later search builds its loader with the new text.
        restartLoader(LOADER_FETCH_ARTICLES_BASED_ON_SEARCH_TEXT);
    }

    /**
     * Uses the first podcast stored for the article. A link starting with "http" opens directly in
     * DoiWebActivity; any other value is first passed to PodcastHelper, which shows a dialog while
     * it runs and opens the screen with its result.
     */
    private void openPodcastScreen(int articleId, int journalID) {
        ArrayList<Podcast> podcasts = SilverChairDbManager.getPodcastByArticleAndJournalId(mContext, articleId, journalID);
        String url = podcasts.get(0).getPodcastLink();

        // Both branches start DoiWebActivity with the same action and extras; only the source of
        // the URL differs.
        if (url.startsWith("http")) {
            AnalyticsHelper.logPodcastEvent(url);
            Intent i = new Intent(mActivity, DoiWebActivity.class);
            i.setAction("com.belvimex.android.VIEW_LINK");
            i.putExtra("doi_link_url", podcasts.get(0).getPodcastLink());
            i.putExtra("calling_fragment", 1007);
            i.putExtra("podcast_name", mActivity.getString(R.string.podcast));
            mActivity.startActivity(i);


        } else {
            try {
                new PodcastHelper() {

                    @Override
                    protected void onPreExecute() {

                        super.onPreExecute();
                        showDialog();
                    }

                    @Override
                    protected void onPostExecute(String result) {

                        super.onPostExecute(result);
                        // The helper finishes after an unknown delay, so the activity is checked
                        // before the dialog is dismissed or a screen is opened; a null result
                        // opens nothing.
                        if (!assertActivity()) {
                            return;
                        }
                        dismissDialog();
                        if (result != null) {
                            if (!assertActivity()) {
                                return;
                            }
                            AnalyticsHelper.logPodcastEvent(result);
                            Intent i = new Intent(mActivity, DoiWebActivity.class);
                            i.setAction("com.belvimex.android.VIEW_LINK");
                            i.putExtra("doi_link_url", result);
                            i.putExtra("calling_fragment", 1007);
                            i.putExtra("podcast_name", mActivity.getString(R.string.podcast));
                            mActivity.startActivity(i);
                        }
                    }

                }.execute(url);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }
}
