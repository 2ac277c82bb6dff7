/*
 * Shows the advance-access articles of the current journal in a RecyclerView fed by a
 * CursorLoader, with a bottom bar of download and delete-all buttons. downloadAdvanceAccess starts
 * the loader and triggers a server sync. syncSuccessCallback handles the sync result: it restarts
 * the loader when new articles arrived and switches between the list, a spinner and an empty view.
 * A download click passes through subscription, storage, network and permission checks, then a
 * confirmation dialog, and then a background task that queues or syncs the issue download.
 * updateDownloadStatus rereads the issue's download status from the database to set the buttons,
 * badge and isAlreadyDownloaded, and that flag later picks the confirmation message.
 */
package com.belvimex.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.R;
import com.belvimex.android.SilverChairConstants;
import com.belvimex.android.adapter.AdvanceAccessListingAdapter;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.DownloadStatusBean;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.sync.SyncUtils;
import com.belvimex.android.utils.AnalyticsHelper;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;
import com.belvimex.android.widget.AdvanceAccessItemDecorator;

import java.io.IOException;

/**
 * Lists the advance access articles of the current journal and offers
 * downloading and deleting them. Use the
 * {@link AdvancedAccessFragment#instanceOf} factory method to create an instance
 * of this fragment.
 */
public class AdvancedAccessFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = AdvancedAccessFragment.class.getSimpleName();
    /**
     * Id of the single loader this fragment uses. onCreateLoader, onLoadFinished and onLoaderReset
     * only act when the id matches it, and the LoaderManager keys the loader by it.
     */
    private static final int LOADER_FETCH_ARTICLES = 2335;
    /**
     * Empty-view states passed to showEmptyView. Their values match the 0 and 1 described in that
     * method's doc.
     */
    private final int NO_INTERNET = 0;
    private final int NO_ADVANCE_ARTICLE = 1;
    /**
     * Columns requested for each article row that the cursor hands to the adapter through
     * swapCursor.
     */
    private static final String[] projection = {
            "silverchairArticleId",
            "title",
            "articleType",
            "doi",
            "articleDate",
            "downloadStatus",
            "authors",
            "articlePodcastCount",
            "articleCMEUrls"
    };

    /**
     * The bound views are null until ButterKnife.bind runs in onActivityCreated, so nothing that
     * touches them may run earlier.
     */
    @BindView(R.id.img_container_imageview)
    public ImageView mEmptyViewImageView;
    @BindView(R.id.txt_message_title)
    public TextView mEmptyViewTitle;
    @BindView(R.id.txt_message_text)
    public TextView mEmptyViewMessage;
    @BindView(R.id.pbHeaderProgress)
    public ProgressBar pbHeaderProgress;
    @BindView(R.id.advance_access_recycler_view)
    public RecyclerView mIssueTocRecyclerView;
    @BindView(R.id.download_image_view)
    public ImageView mDownloadImageView;
    @BindView(R.id.layout_empty_view)
    public RelativeLayout mEmptyView;
    @BindView(R.id.rl_delete_all_lay)
    public RelativeLayout mDeleteLayout;
    @BindView(R.id.rl_batch_margin_layout)
    public RelativeLayout mBatchMarginLayout;
    @BindView(R.id.rl_download_lay)
    public RelativeLayout mDownloadLayout;
    @BindView(R.id.tv_delete_advance_article)
    public TextView mDeleteAllTextView;
    @BindView(R.id.download_button_progress_bar)
    public ProgressBar mDownloadProgressBar;
    @BindView(R.id.download_button_progress_text)
    public TextView mDownloadTextView;
    @BindView(R.id.bottom_button_advance_access)
    public LinearLayout mButtonLayout;
    @BindView(R.id.download_badge_text_view)
    public TextView mDownloadBadgeTextView;

    /**
     * Set by updateDownloadStatus: true in the "download new" and resume states, false otherwise.
     * handleDownloadClick reads it to choose between the remaining-articles message and the full
     * download message.
     */
    private boolean isAlreadyDownloaded = false;
    /**
     * Read from the journal theme in onActivityCreated, with opaque black as the fallback.
     * updateTab uses it for the text of enabled buttons.
     */
    private int progressTextColor;
    /**
     * Theme background colour that updateTab applies to enabled buttons.
     */
    private int progressBgColor;
    private LinearLayoutManager mLayoutManager;
    private AdvanceAccessListingAdapter mAdvanceAccessListingAdapter;
    private Context mContext;
    /**
     * Remembers whether the pending storage-permission request came from delete or download, so
     * onPermissionRecieved resumes the same action.
     */
    private boolean isDelete = false;
    /**
     * When true, a successful login opens clickedView's full text instead of starting the
     * download. It is cleared as soon as it is used.
     */
    private boolean isLoginForRead = false;
    private View clickedView = null;

    public AdvancedAccessFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method creating a new instance of this fragment.
     *
     * @return A new instance of fragment AdvancedAccessFragment.
     */
    public static AdvancedAccessFragment instanceOf() {
        return new AdvancedAccessFragment();
    }

    /**
     * Only inflates the layout. View binding waits for onActivityCreated, where getView() is
     * available. attachToRoot is false because the fragment manager attaches the returned view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_fragment_advance_access, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding must come first: the next two calls and everything below use the bound views.
        ButterKnife.bind(this, getView());
        mContext = getActivity();
        hideEmptyView();
        // The button bar starts hidden. dismissProgressAndUpdateEmptyView shows it once the loader
        // returns rows, or when offline with rows already stored.
        updateTabVisibility(false);

        // The theme is looked up by the journal short name. Index 0 of the result is the progress
        // text colour and index 1 the background colour, matching the attribute order.
        TypedArray typedArray = mContext.obtainStyledAttributes(
                Utility.getThemeIdByName(mContext, AppConfig.getInstance().getJournalShortName()),
                new int[]{R.attr.DownloadProgressTextColor, R.attr.DownloadBackgroundColor});
        progressTextColor = typedArray.getColor(0, 0xff000000);
        progressBgColor = typedArray.getColor(1, 0xff000000);
        // The TypedArray must not be read after recycle, which is why both colours are copied into
        // fields first.
        typedArray.recycle();

        // The progress drawable is resolved by name, as "dr_r_download_" followed by the journal
        // short name.
        mDownloadProgressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, Utility
                .getDrawableIdByName(mContext, String.format("dr_r_download_%s",
                        AppConfig.getInstance().getJournalShortName()))));

        mAdvanceAccessListingAdapter = new AdvanceAccessListingAdapter(getActivity());

        mLayoutManager = new LinearLayoutManager(mActivity);
        mIssueTocRecyclerView.setLayoutManager(mLayoutManager);
        mIssueTocRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mIssueTocRecyclerView.addItemDecoration(new AdvanceAccessItemDecorator(mActivity));
        mIssueTocRecyclerView.setAdapter(mAdvanceAccessListingAdapter);


        // Sets the bottom bar from the stored issue state before the loader has produced any rows.
        updateDownloadStatus();
    }

    /**
     * The argument is ignored. The status is always reread from the database, as in the task's
     * onPostExecute, which passes 0.
     */
    public void updateProgress(int mProgress) {
        updateDownloadStatus();
    }

    /**
     * Only redraws the list rows. openAlertDialog also calls it right after starting a download,
     * so the rows pick up the new state.
     */
    @Override
    public void onBackPressed() {
        if (mAdvanceAccessListingAdapter != null)
            mAdvanceAccessListingAdapter.notifyDataSetChanged();
    }

    /**
     * Rereading the status restores the buttons to the state they had before the login prompt.
     */
    @Override
    public void notifyOnLoginDialogCancelled() {
        updateDownloadStatus();
    }

    /**
     * Only RESULT_OK is handled. The subscription is checked again because a successful login does
     * not prove access to this journal; a failed check shows a toast and is treated like a
     * cancelled login.
     */
    @Override
    public void loginCallBack(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            if (SilverChairDbManager.checkSubscriptionStatusByJournalId(mActivity, AppConfig.getInstance().getJournalId())) {
                if (isLoginForRead) {
                    isLoginForRead = false;
                    if (mAdvanceAccessListingAdapter != null && clickedView != null)
                        mAdvanceAccessListingAdapter.navigateToFullText(clickedView);
                } else {
                    startDownloadProcessOnAUthSuccess();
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

    @Override
    public void syncSuccessCallback(boolean success, Intent intent) {
        Logger.i(TAG, "syncSuccessCallback success status : " + success);
        // The api_type extra is an ordinal into the enum values. A missing extra gives 0, the
        // first constant, and an index outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        ApiConstant.SilverChairApiTypes apiType = ApiConstant.SilverChairApiTypes.values()[intent
                .getIntExtra("api_type", 0)];

        if (success) {
            if (apiType == ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES) {
                // The loader is requeried only when the sync reports new articles. Otherwise the
                // current cursor stays and the views are just refreshed.
                if (intent.getExtras() != null && intent.getExtras().containsKey("is_new_article_added")
                        && intent.getExtras().getBoolean("is_new_article_added")) {
                    restartLoader(LOADER_FETCH_ARTICLES);
                }
                invalidateViews();
            }
        } else {
            // Every failure hides the spinner first, so it never stays up after a failed sync.
            showProgress(false);
            if (intent.getAction().equals("no_data_availble_for_sync")) {
                // The empty view replaces the list only when nothing is listed. A failed refresh
                // keeps rows that were already shown.
                if (mAdvanceAccessListingAdapter != null && mAdvanceAccessListingAdapter.getItemCount() <= 0
                        && apiType == ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES) {
                    showEmptyView(NO_ADVANCE_ARTICLE);
                }
            } else if (intent.getAction().equals("sync_failed")) {
                // A sync_failed result shows the no-internet view only if the device is in fact
                // offline. Any other failure leaves the views as they are.
                if (!Utility.isNetworkAvailable(getContext())) {
                    if (mAdvanceAccessListingAdapter != null && mAdvanceAccessListingAdapter.getItemCount() <= 0
                            && apiType == ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES) {
                        showEmptyView(NO_INTERNET);
                        updateTabVisibility(false);
                    }
                }
            }

            invalidateViews();
        }
    }

    @Override
    void onPermissionRecieved(int requestCode, int resultCode) {
        // Both the download and delete paths request with code 101. isDelete, set just before the
        // request, decides which action resumes once permission is granted.
        switch (requestCode) {
            case 101:
                if (resultCode == PackageManager.PERMISSION_GRANTED) {
                    // A grant goes straight to handleDownloadClick, because the subscription,
                    // storage and network checks already passed before the request.
                    handleDownloadClick(isDelete);
                } else {
                    Utility.showShortToast(mActivity, getString(R.string.storage_permission_denied_message));
                }
                break;
        }
    }

    /**
     * Builds the article query for the current journal and the advance-access issue id. Any other
     * id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;

        switch (id) {
            case LOADER_FETCH_ARTICLES:
                // The spinner is shown only when online, since a sync can then follow. Offline,
                // the stored rows load without it.
                if (Utility.isNetworkAvailable(mActivity)) {
                    showProgress(true);
                }

                String selection = "silverchairJournalId=? And silverchairIssueId=?";

                // The sort key is articleDate with '/' characters removed, in descending order, so
                // the rows are ordered by the remaining characters of the stored string.
                loader = new CursorLoader(
                        getActivity(),
                        SilverChairContract.Article.CONTENT_URI,
                        projection, selection, new String[]{String.valueOf(AppConfig.getInstance().getJournalId()),
                        String.valueOf(SilverChairConstants.getAdvanceAccessIssueId())},
                        "replace( articleDate , '/', '') DESC");
                break;
        }

        return loader;
    }

    /**
     * Returns at once when the adapter has no rows. Otherwise: a valid subscription starts the
     * download, expired authorisation shows an alert for the stored expiry type, and anything else
     * opens the login dialog, whose outcome returns through loginCallBack or
     * notifyOnLoginDialogCancelled.
     */
    @OnClick(R.id.rl_download_lay)
    public void onDownloadClick(View view) {
        if (mAdvanceAccessListingAdapter != null && mAdvanceAccessListingAdapter.getItemCount() <= 0) {
            return;
        }

        if (SilverChairDbManager.checkSubscriptionStatusByJournalId(mActivity, AppConfig.getInstance().getJournalId())) {
            startDownloadProcessOnAUthSuccess();
        } else if (SilverChairDbManager.isExpiredAuth(mActivity, AppConfig.getInstance().getJournalId())) {
            int expiredAuthType = SilverChairDbManager.getExpiredType(mActivity,
                    AppConfig.getInstance().getJournalId());
            showAuthExpiredAlert(expiredAuthType);
        } else {
            ShowLoginAlertDialog();
        }
    }

    /**
     * Checks run in order: external storage mounted, network available, then write permission. A
     * failed check shows the matching message and stops.
     */
    private void startDownloadProcessOnAUthSuccess() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Utility.isNetworkAvailable(getActivity())) {
                // The permission check is skipped on API 33 (TIRAMISU) and later, where the code
                // goes straight to handleDownloadClick.
                if (Utility.checkForPermissionByPermissionID(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    // Cleared so that a later grant resumes the download rather than a delete.
                    isDelete = false;
                    requestForPermission(android.Manifest.permission_group.STORAGE, 101);
                } else {
                    handleDownloadClick(false);
                }

            } else {
                Utility.showShortToast(mActivity, getString(R.string.message_error_no_network));
            }
        } else {
            Utility.showNoSDCardFoundDialog(mActivity, getString(R.string.no_sdcard_exist));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh if the views are not bound yet, since updateDownloadStatus writes to
        // them.
        if (mDownloadTextView != null)
            updateDownloadStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Has no subscription or network check. Only the permission check stands before the delete
     * dialog, which handleDownloadClick shows online or offline.
     */
    @OnClick(R.id.rl_delete_all_lay)
    public void onDeleteClick(View view) {
        if (mAdvanceAccessListingAdapter != null && mAdvanceAccessListingAdapter.getItemCount() <= 0) {
            return;
        }

        if (Utility.checkForPermissionByPermissionID(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            isDelete = true;
            requestForPermission(android.Manifest.permission_group.STORAGE, 101);
        } else {
            handleDownloadClick(true);
        }

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == LOADER_FETCH_ARTICLES) {
            try {
                // A null cursor is not swapped in; an empty one is, since the loader closes the
                // one it replaces.
                if (cursor != null) {
                    mAdvanceAccessListingAdapter.swapCursor(cursor);
                }

                invalidateViews();
                dismissProgressAndUpdateEmptyView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs two independent checks. With rows, the spinner hides and the bar shows. Offline with no
     * rows, the no-internet view shows. Online with no rows, the spinner stays until
     * syncSuccessCallback reports the result, e.g. a no-data result then shows the no-articles
     * view.
     */
    private void dismissProgressAndUpdateEmptyView() {
        if (mAdvanceAccessListingAdapter.getItemCount() > 0) {
            showProgress(false);
            hideEmptyView();
            updateTabVisibility(true);
        }

        if (!Utility.isNetworkAvailable(mActivity)) {
            if (mAdvanceAccessListingAdapter.getItemCount() <= 0) {
                showNoNetworkView();
            } else {
                hideEmptyView();
                updateTabVisibility(true);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        if (loader.getId() == LOADER_FETCH_ARTICLES)
            mAdvanceAccessListingAdapter.swapCursor(null);
    }

    /**
     * Free space is checked only for downloads, so a delete goes ahead even when storage is short.
     * Online, a delete opens the delete dialog and a download opens the confirmation. Offline, a
     * delete still opens the dialog but a download only shows a toast.
     */
    private void handleDownloadClick(boolean isDelete) {
        if (!Utility.isSufficientMemoryAvailable() && !isDelete) {
            Utility.showNoSDCardFoundDialog(mActivity, getString(R.string.no_sdcard_exist));
            mAdvanceAccessListingAdapter.notifyDataSetChanged();
        } else {
            if (Utility.isNetworkAvailable(getActivity())) {
                if (isDelete) {
                    showDeleteAlertDialog(SilverChairConstants.getAdvanceAccessIssueId());
                } else {
                    openAlertDialog(mContext.getString(isAlreadyDownloaded ?
                            R.string.advance_article_download_remaining_message :
                            R.string.advance_article_download_message), isDelete);
                }
            } else if (isDelete) {
                showDeleteAlertDialog(SilverChairConstants.getAdvanceAccessIssueId());
            } else {
                Utility.showShortToast(getActivity(), getActivity().getResources().getString(R.string.message_error_no_network));
            }
        }
    }

    /**
     * Enabled buttons take the theme colours. Disabled ones get the half-transparent text colour
     * and the delete-button background. mutate() keeps the colour filter from reaching other users
     * of the same drawable. The download button's background belongs to mBatchMarginLayout.
     */
    private void updateTab(boolean isDeleteTabVisible, boolean isDownloadTabVisible) {
        mDownloadLayout.setEnabled(isDownloadTabVisible);
        mDeleteLayout.setEnabled(isDeleteTabVisible);

        mDeleteAllTextView.setTextColor(isDeleteTabVisible ? progressTextColor :
                ContextCompat.getColor(getActivity(), R.color.tabLayoutBackground_half_transparent));
        // With PorterDuff SRC the filter colour replaces the drawable's pixels entirely, so the
        // background becomes a solid colour.
        mDeleteLayout.getBackground().mutate().setColorFilter((isDeleteTabVisible ?
                progressBgColor : ContextCompat.getColor(getActivity(), R.color.advance_access_button_delete)),
                PorterDuff.Mode.SRC);

        mDownloadTextView.setTextColor(isDownloadTabVisible ? progressTextColor :
                ContextCompat.getColor(getActivity(), R.color.tabLayoutBackground_half_transparent));

        mBatchMarginLayout.getBackground().mutate().setColorFilter((isDownloadTabVisible ?
                progressBgColor : ContextCompat.getColor(getActivity(), R.color.advance_access_button_delete)),
                PorterDuff.Mode.SRC);
    }

    private void updateTabVisibility(boolean showTab) {
        // GONE removes the bar from layout entirely, so the list gets the freed space.
        mButtonLayout.setVisibility(showTab ? View.VISIBLE : View.GONE);
    }

    /**
     * Public entry point. initLoader reuses an existing loader with the same id, so repeated calls
     * do not requery, while each call still triggers a fresh sync and logs the screen-view event.
     */
    public void downloadAdvanceAccess() {
        initLoader(LOADER_FETCH_ARTICLES);
        fetchAdvancedArticlesMetadataFromServer();
        AnalyticsHelper.logEvent("Advance_Article_Screen_View");
    }

    private void showProgress(boolean show) {
        Logger.i(TAG, "Progress is now visible : " + show);
        pbHeaderProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showNoNetworkView() {
        showProgress(false);
        showEmptyView(NO_INTERNET);
        updateTabVisibility(false);
    }

    /**
     * The list redraw is posted 50 ms later on the current thread's looper, while the download
     * status refresh runs immediately.
     */
    private void invalidateViews() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdvanceAccessListingAdapter != null) {
                    mAdvanceAccessListingAdapter.notifyDataSetChanged();
                }
            }
        }, 50);

        updateDownloadStatus();
    }

    /**
     * The result of this sync is handled in syncSuccessCallback when the api type matches.
     */
    private void fetchAdvancedArticlesMetadataFromServer() {
        SyncUtils.TriggerRefresh(ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES, Bundle.EMPTY);
    }

    private void restartLoader(int loaderId) {

        // Returns quietly when assertActivity fails, so the loader is never restarted without an
        // activity.
        if (!assertActivity()) {
            return;
        }

        Logger.d(TAG, "Loader restarted with id " + LOADER_FETCH_ARTICLES + " \t Article fetch");
        getLoaderManager().restartLoader(loaderId, null, this);
    }

    private void initLoader(int loaderId) {
        Logger.i(TAG, "Loader intialized id : " + loaderId);
        getLoaderManager().initLoader(loaderId, null, this);
    }

    /**
     * Reads the advance-access issue, maps its raw status through Utility.getDownloadStatus to an
     * enum, a progress value and button text, and sets the bottom bar to match. When no issue is
     * stored, it falls back to an enabled-looking download button with no badge or progress.
     */
    private void updateDownloadStatus() {
        if (!assertActivity()) {
            return;
        }

        Issue issue = SilverChairDbManager.getAdvanceAccessIssue(mContext, SilverChairConstants.getAdvanceAccessIssueId());
        if (issue != null) {

            int status = issue.getDownloadStatus().getStatus();
            final DownloadStatusBean statusBean = Utility.getDownloadStatus(mContext, SilverChairConstants.getAdvanceAccessIssueId(), status);
            switch (statusBean.getDownloadStatus()) {
                // Three counts decide the state: articles stored in the article table, articles in
                // the issue's list, and completed batches. No completed batches, or equal counts,
                // means nothing new to fetch. Otherwise "download new" is offered.
                case DOWNLOAD_COMPLETE: {
                    int articleDBCount = SilverChairDbManager.getArticleCountByIssueIdFromArticleTable(mContext,
                            SilverChairConstants.getAdvanceAccessIssueId());
                    int articleIssueCount = issue.getArticles().size();
                    int articleDownloadCompleteCount = SilverChairDbManager.getIssueBatchCount(mContext,
                            SilverChairConstants.getAdvanceAccessIssueId());

                    updateBadgeCount(articleIssueCount, status, articleDBCount);
                    // Example: issue list 12, table 12 → download disabled with the grey icon and
                    // delete enabled. Issue list 12, table 9, with batches done → the else branch,
                    // and a badge of 3 when the raw status is 1.
                    if (articleDownloadCompleteCount == 0 || articleDBCount == articleIssueCount) {
                        mDownloadTextView.setText(R.string.download_text);
                        mDownloadImageView.setVisibility(View.VISIBLE);
                        mDownloadProgressBar.setProgress(statusBean.getProgress());
                        mDownloadLayout.setVisibility(View.VISIBLE);
                        // Clears any badge set just above, because nothing is left to fetch.
                        updateBadgeCount(0, 0, 0);
                        updateTab(true, false);
                        mDownloadImageView.setImageResource(R.drawable.ic_download_g);
                        mDownloadLayout.setEnabled(false);
                        isAlreadyDownloaded = false;
                        mDownloadProgressBar.setVisibility(View.GONE);
                    } else {
                        mDownloadLayout.setEnabled(true);
                        mDownloadTextView.setText(mContext.getString(R.string.string_download_new));
                        mDownloadImageView.setVisibility(View.VISIBLE);
                        mDownloadProgressBar.setProgress(statusBean.getProgress());
                        mDownloadLayout.setVisibility(View.VISIBLE);

                        updateBadgeCount(articleIssueCount, status, articleDBCount);
                        updateTab(true, true);
                        mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext,
                                String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
                        mDownloadLayout.setEnabled(true);
                        isAlreadyDownloaded = true;
                        mDownloadProgressBar.setVisibility(View.GONE);
                    }
                }
                break;
                // While downloading, the download layout is disabled but coloured as active,
                // delete is disabled, and this is the only state that shows the progress bar in
                // place of the icon.
                case DOWNLOADING_NOW:
                    mDownloadLayout.setEnabled(false);
                    mDownloadTextView.setText(statusBean.getDownloadButtonText());
                    mDownloadImageView.setVisibility(View.GONE);
                    mDownloadProgressBar.setProgress(statusBean.getProgress());
                    mDownloadLayout.setVisibility(View.VISIBLE);
                    updateBadgeCount(0, 0, 0);

                    updateTab(false, true);
                    mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext,
                            String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
                    mDownloadLayout.setEnabled(false);
                    isAlreadyDownloaded = false;
                    mDownloadProgressBar.setVisibility(View.VISIBLE);
                    break;

                // Nothing is downloaded yet, so delete is greyed out and download is enabled with
                // the journal's download icon.
                case DOWNLOAD_NOT_STARTED:
                    mDownloadLayout.setEnabled(true);
                    mDownloadTextView.setText(statusBean.getDownloadButtonText());
                    mDownloadImageView.setVisibility(View.VISIBLE);
                    mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext,
                            String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
                    mDownloadProgressBar.setProgress(statusBean.getProgress());
                    mDownloadLayout.setVisibility(View.VISIBLE);
                    updateBadgeCount(0, 0, 0);


                    updateTab(false, true);
                    mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext,
                            String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
                    mDownloadLayout.setEnabled(true);
                    isAlreadyDownloaded = false;
                    mDownloadProgressBar.setVisibility(View.GONE);
                    break;

                // Uses the same counts as the complete state. When some batches are done and the
                // counts differ, "download new" shows with a badge forced on by passing status 1,
                // e.g. 10 listed and 7 stored gives "3". Otherwise the resume icon and the stored
                // button text are used. Both branches enable both buttons and set
                // isAlreadyDownloaded.
                case DOWNLOAD_RESUME: {
                    int dbCount = SilverChairDbManager.getArticleCountByIssueIdFromArticleTable(mContext,
                            SilverChairConstants.getAdvanceAccessIssueId());
                    int issueArticleCount = issue.getArticles().size();
                    int articleDownloadCompleteCount = SilverChairDbManager.getIssueBatchCount(mContext,
                            SilverChairConstants.getAdvanceAccessIssueId());

                    if (articleDownloadCompleteCount > 0 && dbCount != issueArticleCount) {
                        mDownloadLayout.setEnabled(true);
                        mDownloadTextView.setText(mContext.getString(R.string.string_download_new));
                        mDownloadImageView.setVisibility(View.VISIBLE);
                        mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext,
                                String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
                        mDownloadProgressBar.setProgress(statusBean.getProgress());
                        mDownloadLayout.setVisibility(View.VISIBLE);
                        updateBadgeCount(issueArticleCount, 1, dbCount);
                        mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext,
                                String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
                        isAlreadyDownloaded = true;
                        mDownloadProgressBar.setVisibility(View.GONE);
                    } else {
                        mDownloadLayout.setEnabled(true);
                        mDownloadTextView.setText(statusBean.getDownloadButtonText());
                        mDownloadImageView.setVisibility(View.VISIBLE);
                        mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext,
                                String.format("ic_r_resume_%s", AppConfig.getInstance().getJournalShortName())));
                        mDownloadProgressBar.setProgress(statusBean.getProgress());
                        mDownloadLayout.setVisibility(View.VISIBLE);
                        updateBadgeCount(issueArticleCount, status, dbCount);
                        mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext,
                                String.format("ic_r_resume_%s", AppConfig.getInstance().getJournalShortName())));
                        isAlreadyDownloaded = true;
                        mDownloadProgressBar.setVisibility(View.GONE);
                    }

                    updateTab(true, true);
                    mDownloadLayout.setEnabled(true);
                }
                break;

                // While waiting, download is disabled and neither the icon nor the progress bar
                // shows, so only the status text is visible.
                case DOWNLOAD_WAITING:
                    mDownloadLayout.setEnabled(false);
                    mDownloadTextView.setText(statusBean.getDownloadButtonText());
                    mDownloadImageView.setVisibility(View.GONE);
                    mDownloadProgressBar.setProgress(statusBean.getProgress());
                    mDownloadLayout.setVisibility(View.VISIBLE);
                    updateBadgeCount(0, 0, 0);

                    updateTab(false, true);
                    mDownloadLayout.setEnabled(false);
                    isAlreadyDownloaded = false;
                    mDownloadProgressBar.setVisibility(View.GONE);
                    break;
            }
        } else {
            // No stored issue: download looks enabled and delete is greyed out. mDownloadLayout's
            // enabled state is not changed here.
            updateTab(false, true);
            mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext,
                    String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
            updateBadgeCount(0, 0, 0);
            mDownloadProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds new full-width, fixed-height layout params on each call. The badge shows only when
     * status is 1 and fewer articles are stored than listed, e.g. (10, 1, 7) gives "3", while (10,
     * 1, 10) and (10, 0, 7) hide it. With a badge, a top margin makes room for it and the bar's
     * top padding is halved.
     */
    private void updateBadgeCount(int articleCountFromIssue, int status, int articleCount) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.advance_access_tab_height));
        int buttonVerticalMargin = (int) getResources().getDimension(R.dimen.advance_access_tab_margin_top_bottom);
        int buttonHorizontalMargin = (int) getResources().getDimension(R.dimen.advance_access_tab_margin_left_right);
        if (status == 1) {
            if (articleCountFromIssue != articleCount && articleCount < articleCountFromIssue) {
                mDownloadBadgeTextView.setVisibility(View.VISIBLE);
                mDownloadBadgeTextView.setText("" + (articleCountFromIssue - articleCount));
                layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.issue_download_margin_top), (int) getResources().getDimension(R.dimen.issue_download_margin_right), 0);
                mBatchMarginLayout.setLayoutParams(layoutParams);
                mButtonLayout.setPadding(buttonHorizontalMargin, buttonVerticalMargin / 2,
                        buttonHorizontalMargin, buttonVerticalMargin);
            } else {
                // INVISIBLE, unlike GONE, keeps the badge's space in the layout while it shows
                // nothing.
                mDownloadBadgeTextView.setVisibility(View.INVISIBLE);
                mDownloadBadgeTextView.setText("");
                layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.issue_download_margin_right), 0);
                mBatchMarginLayout.setLayoutParams(layoutParams);
                mButtonLayout.setPadding(buttonHorizontalMargin, buttonVerticalMargin,
                        buttonHorizontalMargin, buttonVerticalMargin);
            }
        } else {
            mDownloadBadgeTextView.setVisibility(View.INVISIBLE);
            mDownloadBadgeTextView.setText("");
            layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.issue_download_margin_right), 0);
            mBatchMarginLayout.setLayoutParams(layoutParams);
            mButtonLayout.setPadding(buttonHorizontalMargin, buttonVerticalMargin,
                    buttonHorizontalMargin, buttonVerticalMargin);
        }
    }

    /**
     * Database work runs off the main thread. A progress dialog covers it from onPreExecute until
     * onPostExecute dismisses it and rereads the status through updateProgress.
     */
    private void callIssueMetaDataAndStartDownload(final Cursor cursor) throws CursorIndexOutOfBoundsException {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                showDialog();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                int dbCount = SilverChairDbManager.getArticleCountByIssueIdFromIssueTable(getContext(),
                        SilverChairConstants.getAdvanceAccessIssueId());
                int articleCountFromIssue = SilverChairDbManager.getArticleCountByIssueIdFromArticleTableForMetadataCheck(getContext(),
                        SilverChairConstants.getAdvanceAccessIssueId());

                // Both counts must be nonzero and equal for the stored metadata to count as
                // complete. In that case the stored issue is queued directly with download status
                // 8. Otherwise status 8 is written to the database and a download sync is
                // triggered.
                if (articleCountFromIssue != 0 && dbCount != 0 && articleCountFromIssue == dbCount) {
                    Issue issue = SilverChairDbManager.getAdvanceAccessIssue(mActivity, SilverChairConstants.getAdvanceAccessIssueId());

                    if (issue != null) {
                        issue.withDownloadStatus(8);
                    }

                    if (issue != null && issue.getArticles().size() > 0) {
                        Utility.addIssueTodownload(mActivity, issue);
                    }
                    // The broadcast is sent in this branch even when no issue was queued, i.e.
                    // when it is null or has no articles.
                    Intent broadcastintent = new Intent();
                    broadcastintent.setAction("DOWNLOAD_COMPLETE_ARTICLE_CONTENT");
                    mActivity.sendBroadcast(broadcastintent);
                } else {
                    SilverChairDbManager.updateIssueDownloadStatus(getActivity(),
                            new Issue().withSilverchairIssueID(SilverChairConstants.getAdvanceAccessIssueId()).withDownloadStatus(8));
                    Bundle bundle = Bundle.EMPTY;
                    SyncUtils.TriggerRefresh(ApiConstant.SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES, bundle);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissDialog();
                // Rereads the status so the bar shows the new download state once the dialog
                // closes.
                AdvancedAccessFragment.this.updateProgress(0);
            }
        }.execute();
    }

    /**
     * The dialog cannot be cancelled, so one of its two buttons must be chosen. The checkbox state
     * becomes the 1 or 0 flag that DeleteArticleTask reads.
     */
    private void showDeleteAlertDialog(final int issueId) {
        View fgDialogAlertTitleView = View.inflate(mContext, R.layout.delete_dialog_issue_articles, null);
        final CheckBox checkBox = (CheckBox) fgDialogAlertTitleView.findViewById(R.id.checkbox);
        checkBox.setText(mContext.getString(R.string.string_also_delete_all_bookmarks_and_notes));
        checkBox.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/FiraSansBold.ttf"));

        float density = mContext.getResources().getDisplayMetrics().density;
        // Adds 10 dp of left padding converted to pixels, with 0.7 added before truncation, e.g.
        // density 2.0 gives (int) 20.7 = 20 px.
        checkBox.setPadding(checkBox.getPaddingLeft() + (int) ((10.0f * density) + 0.7f),
                checkBox.getPaddingTop(), checkBox.getPaddingRight(), checkBox.getPaddingBottom());
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(mContext.getString(R.string.string_delete));
        alertDialog.setMessage(mContext.getString(R.string.delete_advance_article_message))
                .setView(fgDialogAlertTitleView)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        // Index 0 carries the issue id and index 1 the checkbox flag.
                        new DeleteArticleTask().execute(issueId, checkBox.isChecked() ? 1 : 0, null);
                    }

                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Deletes the issue's article content off the main thread behind a progress dialog, then
     * rereads the download status.
     */
    private class DeleteArticleTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The status refresh and dialog dismissal run only while mContext is set, i.e. after
            // onActivityCreated has run.
            if (mContext != null) {
                updateDownloadStatus();
                dismissDialog();
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {
            int issueId = params[0].intValue();
            // A flag of 0 (checkbox unchecked) passes false as the last argument and any other
            // value passes true. An IOException is printed and the UI is still refreshed
            // afterwards.
            if (params[1].intValue() == 0) {
                try {
                    SilverChairDbManager.deleteIssueArticlesContent(mContext, issueId, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    SilverChairDbManager.deleteIssueArticlesContent(mContext, issueId, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }

    /**
     * The title parameter is used as the dialog's message. Choosing the positive button starts the
     * background download step and then redraws the rows.
     */
    private void openAlertDialog(String title, boolean isDelete) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage(title);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Cursor cursor = SilverChairDbManager
                        .getCursorByIssueId(getActivity(), SilverChairConstants.getAdvanceAccessIssueId());
                try {
                    callIssueMetaDataAndStartDownload(cursor);
                    onBackPressed();
                } catch (CursorIndexOutOfBoundsException c) {
                    c.printStackTrace();
                } finally {
                    // The cursor is closed in finally, so it is released even when the call
                    // throws.
                    cursor.close();
                }
            }
        });
        // Has no action of its own. AlertDialog buttons dismiss the dialog by default.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        android.app.AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void cancelDownload(String issueId, int type) {

    }

    /**
     * Utility method to show empty view
     *
     * @param state - 0 for No connection
     *              1 for No advance articles present
     */
    private void showEmptyView(int state) {

        // A state other than the two constants keeps the last image and text but still makes the
        // view visible.
        if (state == NO_INTERNET) {
            mEmptyViewImageView.setImageResource(R.drawable.ic_no_internet);

            mEmptyViewTitle.setText(R.string.string_whoops);
            mEmptyViewMessage.setText(R.string.string_no_internet_message);

        } else if (state == NO_ADVANCE_ARTICLE) {

            mEmptyViewImageView.setImageResource(R.drawable.ic_articles_history);

            mEmptyViewTitle.setText(R.string.string_no_articles_title);
            mEmptyViewMessage.setText(R.string.string_no_article_message);

        }

        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Utility method to hide empty view
     */
    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }
}
