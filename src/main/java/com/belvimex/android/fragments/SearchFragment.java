/*
 * Runs a title search over stored articles, lists the matches, and opens a chosen one in an
 * article swiping screen. The host activity passes search text to searchedFunctionality, which
 * writes a LIKE clause into the shared selection field and then starts or restarts one cursor
 * loader. onCreateLoader reads that field, and onLoadFinished swaps the resulting cursor into the
 * adapter and switches the progress bar and empty view. The isJournalScreen flag, read from the
 * arguments in onCreate, chooses between searching all journals and searching only the current
 * one. A tapped row opens only when its download status is 1; otherwise a toast reports whether
 * its issue is still downloading. initViews must run before any search, since the loader callbacks
 * use the adapter and views it sets up.
 */
package com.belvimex.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvimex.android.R;
import com.belvimex.android.SilverChairConstants;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.adapter.SearchListingRecycleAdapter;
import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.listener.SearchedCallBack;
import com.belvimex.android.utils.AnalyticsHelper;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;

public class SearchFragment extends BaseFragment implements SearchedCallBack, LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Id of the only loader this fragment uses; onCreateLoader and onLoadFinished act only for
     * this id and ignore any other.
     */
    private static final int LOADER_FETCH_ARTICLES_BASED_ON_SEARCH_TEXT = 2336;
    public static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Columns read from the article content URI; the row click handler reads downloadStatus and
     * the three id columns by name, so they must stay in this list.
     */
    private static final String[] projection = new String[]{
            "silverchairArticleId",
            "silverchairIssueId",
            "silverchairJournalId",
            "title",
            "articleType",
            "doi",
            "downloadStatus",
            "authors",
            "journalShortname"
    };
    private SearchListingRecycleAdapter mSearchListAdapter;
    @BindView(R.id.search_recycler_view)
    public RecyclerView mIssueTocRecyclerView;
    @BindView(R.id.txt_no_article)
    public TextView mNoArticleTextView;
    @BindView(R.id.layout_empty_view)
    public RelativeLayout mEmptyView;
    @BindView(R.id.pbHeaderProgress)
    public ProgressBar pbHeaderProgress;
    @BindView(R.id.img_container_imageview)
    public ImageView mEmptyViewImage;
    @BindView(R.id.txt_message_title)
    public TextView mEmptyViewTitle;
    @BindView(R.id.txt_message_text)
    public TextView mEmptyViewMessage;    @Override
    void onPermissionRecieved(int requestCode, int grantResult) {

    }
    /**
     * Text of the latest search, put back into the search field by onPrepareOptionsMenu and passed
     * on to the article screen.
     */
    private String mLastSearchedString = null;
    private String mSearchedText;
    private LinearLayoutManager mLayoutManager;
    /**
     * Where clause built by searchedFunctionality and read later by onCreateLoader; in the
     * within-journal case it holds a single ? that the loader fills with the current journal id.
     */
    private String selection;
    /**
     * The ids of the last opened row are kept in fields so that loginCallBack can open that same
     * article after a login completes.
     */
    int selectedArticleId;
    int selectedIssueId;
    int selectedJournalId;
    /**
     * True when the arguments carry "calling_home_screen" as true; the search then spans all
     * journals, binds no journal id, and the flag is forwarded to the article screen.
     */
    private boolean isJournalScreen;
    String selectedMLastSearchedString;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called, which is where the search field is shown.
        setHasOptionsMenu(true);

        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("calling_home_screen")) {
            isJournalScreen = bundle.getBoolean("calling_home_screen",false);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_fragment_search, container, false);
    }


    /**
     * Login result callback; on success opens the selected article if the journal is subscribed.
     */
    @Override
    public void loginCallBack(int resultCode) {
        // Only a successful login goes on: the article chosen before the login opens if the
        // subscription check for selectedJournalId passes, and otherwise a toast says access is
        // not allowed.
        if(resultCode == Activity.RESULT_OK)
        {
            if(SilverChairDbManager.checkSubscriptionStatusByJournalId(mActivity,selectedJournalId)) {
                openArticle(selectedArticleId,selectedIssueId,selectedMLastSearchedString);
            } else
            {
                Utility.showToast(mActivity, getString(R.string.not_authorised_journal_accesss_message));
            }

        }
    }

    /**
     * Binds the views, sets up a vertical list with the adapter and installs the row click
     * handler; the empty view and the no-article text both start hidden.
     */
    private void initViews(View v) {
        ButterKnife.bind(this, v);
        mEmptyView.setVisibility(View.GONE);
        mNoArticleTextView.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(mActivity);
        mIssueTocRecyclerView.setLayoutManager(mLayoutManager);
        mIssueTocRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mIssueTocRecyclerView.setNestedScrollingEnabled(false);
        mSearchListAdapter = new SearchListingRecycleAdapter(mActivity,isJournalScreen);
        mIssueTocRecyclerView.setAdapter(mSearchListAdapter);
        mSearchListAdapter.setOnItemClickListner(new SearchListingRecycleAdapter.SearchListOnItemClickListener() {
            @Override
            public void onItemClick(Cursor cursor) {

                // A null or empty cursor is ignored, so the click does nothing.
                if (cursor != null && cursor.getCount() > 0) {
                    int drawableDownloadStatus = cursor.getInt(cursor.getColumnIndex("downloadStatus"));
                    int issueId =cursor.getInt(cursor.getColumnIndex("silverchairIssueId"));
                    int articleId = cursor.getInt(cursor.getColumnIndex("silverchairArticleId"));
                    int journalId = cursor.getInt(cursor.getColumnIndex("silverchairJournalId"));

                    // status 1: article is downloaded and can be opened
                    if(drawableDownloadStatus == 1) {

                        selectedArticleId = articleId;
                        selectedIssueId = issueId;
                        selectedJournalId = journalId;
                        selectedMLastSearchedString = mLastSearchedString;

                        openArticle(selectedArticleId,selectedIssueId,selectedMLastSearchedString);


                    } else {
                        // issue status 2 or 0: issue download still in progress
                        if(issueId ==SilverChairConstants.getAdvanceAccessIssueId()) {

                            // For the advance access issue, a download object whose status is 2 or
                            // 0 gives the "in download" toast; a missing object or any other
                            // status gives the advance-article-not-downloaded message.
                            if(DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(SilverChairConstants.getAdvanceAccessIssueId())) != null && DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(SilverChairConstants.getAdvanceAccessIssueId())).getDownloadStatus().getStatus() == 2) {
                                Utility.showShortToast(mActivity, mActivity.getString(R.string.string_article_in_download));

                            } else  if(DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(SilverChairConstants.getAdvanceAccessIssueId())) != null && DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(SilverChairConstants.getAdvanceAccessIssueId())).getDownloadStatus().getStatus() == 0) {
                                Utility.showShortToast(mActivity, mActivity.getString(R.string.string_article_in_download));

                            } else {
                                Utility.showShortToast(mActivity, mActivity.getString(R.string.string_advance_article_not_downloaded));

                            }

                        } else

                        if(issueId !=0 && DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(issueId)) != null && DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(issueId)).getDownloadStatus().getStatus() == 2) {
                            Utility.showShortToast(mActivity, mActivity.getString(R.string.string_article_in_download));

                        } else  if(issueId !=0 && DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(issueId)) != null && DownloadDataHandler.getInstance().getRequiredIssueObject(String.valueOf(issueId)).getDownloadStatus().getStatus() == 0) {
                            Utility.showShortToast(mActivity, mActivity.getString(R.string.string_article_in_download));

                        } else {
                            // Reached when the issue id is 0, when no download object exists for
                            // the issue, or when its status is neither 2 nor 0.
                            Utility.showShortToast(mActivity, mActivity.getString(R.string.string_article_not_downloaded));

                        }
                    }
                }

            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the layout inflated in onCreateView, so the views exist here before any
        // search can reach the loader callbacks.
        initViews(getView());

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Builds the article query from the selection set by the latest search, newest volume first.
     * In the all-journals case the clause has no ?, so an empty argument array is passed;
     * otherwise the single argument is the current journal id. Any other loader id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String articleTocSortOrder;

        switch (id) {

            case LOADER_FETCH_ARTICLES_BASED_ON_SEARCH_TEXT:
                articleTocSortOrder = "volume DESC";

                CursorLoader loader;

                if(isJournalScreen) {
                    loader = new CursorLoader(mActivity, SilverChairContract.Article.CONTENT_URI,
                            projection, selection,
                            new String[]{},
                            articleTocSortOrder);

                } else {
                    loader = new CursorLoader(mActivity, SilverChairContract.Article.CONTENT_URI,
                            projection, selection,
                            new String[]{String.valueOf(AppConfig.getInstance().getJournalId())},
                            articleTocSortOrder);

                }
                return loader;

            default:
                return null;
        }
    }

    /**
     * Hides the progress shown by searchedFunctionality. A null or empty result is still handed to
     * the adapter, so the old rows are replaced, and the no-results view is shown. Any exception
     * is printed and then dropped.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {


        switch (loader.getId()) {
            case LOADER_FETCH_ARTICLES_BASED_ON_SEARCH_TEXT:
                //updating the cursor data to the recycle adapter
                showProgress(false);
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        mSearchListAdapter.swapCursor(cursor);
                        showEmptyView(false);
                    } else {
                        mSearchListAdapter.swapCursor(cursor);
                        showEmptyView(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader is about to release its cursor, so the adapter must stop holding it.
        mSearchListAdapter.swapCursor(null);
    }




    /**
     * Each time the menu is prepared, the activity shows its search field with the hint for the
     * current mode and the last search text, or an empty string before the first search; once a
     * search exists the keypad is hidden so returning to the results does not bring it up.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        String searchHint = "";
        if(isJournalScreen)
            searchHint = getString(R.string.string_search_within_journals_hint);
        else
            searchHint = getString(R.string.string_search_within_journal_hint);

        ((BaseActivity) mActivity).showSearchEditText(searchHint,(mLastSearchedString != null? mLastSearchedString:""));

        if (!TextUtils.isEmpty(mLastSearchedString))
            Utility.hideSoftKeypad(mActivity);
    }

    @Override
    public void searchedFunctionality(String searchedText) {
        mLastSearchedString = searchedText;
        showProgress(true);
        Utility.hideSoftKeypad(mActivity);
        mSearchedText = searchedText;
        String[] wherCond;
        // Within one journal the clause also limits silverchairJournalId to the bound argument;
        // across all journals only the title is matched.
        if(!isJournalScreen) {
             // The text is placed into the SQL inside single quotes. Each ' becomes ’ so the quote
             // stays closed, and % gets a backslash, the ESCAPE character. For example, O'Neil 5%
             // turns into title like '%O’Neil 5\%%' ESCAPE '\'.
             wherCond = new String[]{"silverchairJournalId=? And title"
                    + " like '%" + mSearchedText.replace("'", "’").replace("%", "\\%") + "%' ESCAPE '\\'"};
             selection = wherCond[0];
        } else {
             wherCond = new String[]{"title"
                    + " like '%" + mSearchedText.replace("'", "’").replace("%", "\\%") + "%' ESCAPE '\\'"};
             selection = wherCond[0];
        }

                // The first search creates the loader; later searches restart it so that
                // onCreateLoader runs again with the new selection instead of returning the old
                // cursor. The list then scrolls back to the top.
                if ((Loader) getLoaderManager().getLoader(LOADER_FETCH_ARTICLES_BASED_ON_SEARCH_TEXT) == null)
                    initLoader(LOADER_FETCH_ARTICLES_BASED_ON_SEARCH_TEXT);
                else
                    restartLoader(LOADER_FETCH_ARTICLES_BASED_ON_SEARCH_TEXT);
                mIssueTocRecyclerView.scrollToPosition(0);

        // Logs the kind of search with its text; the journal short name is sent only for a
        // within-journal search and is null otherwise.
        AnalyticsHelper.logSearchEvent(isJournalScreen?"Search_All_Journal":"Search_Within_Journal", searchedText, isJournalScreen?null:AppConfig.getInstance().getJournalShortName());
    }

    /**
     * Replaces the container with an ArticleSwipingFragment and adds it to the back stack so Back
     * returns to the results. Callers set selectedJournalId first, since it is read from that
     * field rather than passed in. The home-screen flag is put in the arguments only when it is
     * true. Any exception is printed and nothing opens.
     */
    private void openArticle(int articleId, int issueId,String searchedText) {
        try {

            Bundle args = new Bundle();
            // The journal of the chosen result, which in the all-journals search may be another.
            args.putInt("journal_id", selectedJournalId);
            args.putInt("issue_id", issueId);
            args.putInt("article_id", articleId);
            args.putInt("calling_fragment", 1005);
            args.putString("searched_text",searchedText);

            if(isJournalScreen)
                args.putBoolean("calling_home_screen",isJournalScreen);

            ArticleSwipingFragment fragment = new ArticleSwipingFragment();
            fragment.setArguments(args);
            FragmentManager fragmentManager = ((BaseActivity) mActivity).getSupportFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(ArticleSwipingFragment.TAG)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void syncSuccessCallback(boolean success, Intent data) {

    }
    /**
     * initLoader reuses a loader that already exists for the id and only creates one when none
     * does.
     */
    private void initLoader(int... loadersId) {
        for (int id : loadersId) {
            Logger.i(TAG, "Loader intialized id : " + id);
            getLoaderManager().initLoader(id, null, this);
        }
    }

    /**
     * restartLoader discards any existing loader for the id and builds a new one through
     * onCreateLoader.
     */
    private void restartLoader(int... loadersId) {
        for (int id : loadersId) {
            Logger.i(TAG, "Loader intialized id : " + id);
            getLoaderManager().restartLoader(id, null, this);
        }
    }

    private void showProgress(boolean isVisible) {
        Logger.i(TAG, "Progress is now visible : " + isVisible);
        pbHeaderProgress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides all four empty-view parts together; the image and both texts are filled in
     * even when they are being hidden.
     */
    private void showEmptyView(boolean isEmpty)
    {
        mEmptyViewImage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mEmptyViewTitle.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mEmptyViewMessage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        mEmptyViewImage.setImageResource(R.drawable.ic_no_search_result);
        mEmptyViewTitle.setText(getString(R.string.string_no_result_found_title));
        mEmptyViewMessage.setText(getString(R.string.string_no_result_found_message));
    }
}
