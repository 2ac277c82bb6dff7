/*
 * Shows one of three article lists (recently viewed, favorited, or articles with notes), read from
 * a content provider through a CursorLoader and drawn in a RecyclerView with sticky headers.
 * getInstance stores the list kind and a journal-list flag as arguments. onActivityCreated reads
 * them, sets the title, binds the views and then starts the loader whose id matches the kind.
 * onLoadFinished hands the cursor to the adapter and shows the empty view when no rows came back.
 * The adapter's two position maps are copied into this fragment on pause and copied back on resume
 * or when the views are rebuilt. Tapping a row adds ArticleSwipingFragment on top of this screen.
 */
package com.belvimex.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvimex.android.R;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.activities.MultiJournalActivity;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.stickyheader.ArticleHistoryStickyHeaderRecyclerAdapter;
import com.belvimex.android.stickyheader.StickyHeaderDecoration;
import com.belvimex.android.utils.AnalyticsHelper;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;

import java.util.HashMap;

public class ArticleViewFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Columns requested by both the viewed and favorite queries, which run against the Article
     * content URI.
     */
    private static final String[] projection = {"silverchairArticleId", "articleLastAccessed", "title",
                                                "doi", "volume", "silverchairIssueId",
                                                "authors", "articleFavoriteTimestamp",
                                                "journalShortname", "silverchairJournalId"};

    /**
     * Columns requested by the notes query, which runs against the Notes content URI instead.
     */
    private static final String[] projectionNote = { "silverchairArticleId",
                                                    "noteAddedOn", "silverchairJournalId"};

    /**
     * onLoadFinished only acts on these three ids, so a new loader id must also be added to its
     * check.
     */
    private static final int LOADER_FETCH_VIEWED_ARTICLES = 2665;
    private static final int LOADER_FETCH_FAVORITE_ARTICLES = 2667;
    private static final int LOADER_FETCH_NOTES_ARTICLE = 2669;

    /**
     * Returned by getFragmentTag, one tag for each article type.
     */
    public static final String TAG_ARTICLE_HISTORY = "ArticleHistory";
    public static final String TAG_ARTICLE_FAVORITE = "ArticleFavorite";
    public static final String TAG_NOTES_ARTICLE = "ArticleNotes";

    /**
     * Stays NONE until getArticleType reads the arguments. In every ternary in this class NONE
     * falls through to the favorite branch, so it gets the bookmarks title, loader, tag and empty
     * view.
     */
    private ArticleType articleType = ArticleType.NONE;
    private LinearLayoutManager mLayoutManager;
    private ArticleHistoryStickyHeaderRecyclerAdapter mRecyclerViewAdapter;
    /**
     * The bound views are assigned by ButterKnife in initViews and are null before that, so
     * showEmptyView and showProgress must not run earlier.
     */
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.layout_empty_view)
    public RelativeLayout mEmptyView;
    @BindView(R.id.txt_message_text)
    public TextView mEmptyViewMessage;
    @BindView(R.id.img_container_imageview)
    public ImageView mEmptyViewImage;
    @BindView(R.id.txt_message_title)
    public TextView mEmptyViewTitle;
    @BindView(R.id.pbHeaderProgress)
    public ProgressBar pbHeaderProgress;
    /**
     * Set from the "is_journal_list" argument in getArticleType. When true, the queries cover all
     * journals; when false, they filter by AppConfig's current journal id.
     */
    private boolean isJournalList;

    /**
     * Closes the selection's parenthesis and opens a GROUP BY clause, so the notes query returns
     * one row per article id. This only works where the provider wraps the selection in
     * parentheses.
     */
    private final String GROUP_BY = ") GROUP BY (";

    /**
     * Copies of the adapter's maps keyed by adapter position. They are kept on the fragment so
     * they outlive the adapter, which initViews recreates each time the views are built.
     */
    public HashMap<Integer,Integer> adapterPositionToHeaderPositionMapping = new HashMap<Integer, Integer>();
    public HashMap<Integer,Integer> adapterPositionToCursorPositionMapping = new HashMap<Integer, Integer>();

    public static final String HASHMAP_HEADING = "HASHMAP_HEADING";
    public static final String HASHMAP_CURSOR = "HASHMAP_CURSOR";

    @Override
    void onPermissionRecieved(int code, int grantResult) {

    }

    /**
     * Picks the image and texts in showEmptyView. NETWORK and NONE produce the same no-internet
     * content.
     */
    private enum EmptyViewType {
        NETWORK, NO_ARTICLE_HISTORY, NO_ARTICLE_FAVORITE, NO_NOTES_ARTICLE, NONE
    }

    /**
     * getInstance stores the ordinal and getArticleType reads it back by index, so reordering
     * these constants changes how stored arguments decode.
     */
    public enum ArticleType{
        VIEWED_ARTICLES,FAVORITE_ARTICLES, NOTES_ARTICLE,NONE
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; views are bound later in
        // initViews.
        View rootview = inflater.inflate(R.layout.screen_fragment_article_viewed,container,false) ;
        return rootview;
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets onPrepareOptionsMenu run for this fragment.
        setHasOptionsMenu(true);

        // Without a view nothing can be bound, so the title, loader and analytics steps are all
        // skipped.
        if (getView() == null) return;
        // This must run before initViews and initLoader, since both read articleType and
        // isJournalList, which this call sets.
        articleType = getArticleType();
        if(mActivity instanceof BaseActivity && assertActivity()){
            BaseActivity baseActivity = (BaseActivity) mActivity;
            String title = (articleType == ArticleType.NOTES_ARTICLE) ? mActivity.getString(R.string.string_notes) :
                    (articleType == ArticleType.VIEWED_ARTICLES) ? mActivity.getString(R.string.string_history) : mActivity.getString(R.string.string_article_bookmarks);
            baseActivity.showTitle(true, title);
        }

        initViews(getView());

        // Notes maps to the notes loader, viewed maps to the viewed loader, and anything else,
        // including NONE, maps to the favorite loader.
        initLoader((articleType == ArticleType.NOTES_ARTICLE) ? LOADER_FETCH_NOTES_ARTICLE :
                (articleType == ArticleType.VIEWED_ARTICLES) ? LOADER_FETCH_VIEWED_ARTICLES : LOADER_FETCH_FAVORITE_ARTICLES);


        String screenName = (articleType == ArticleType.NOTES_ARTICLE) ? "Notes_Screen_View" : (articleType == ArticleType.VIEWED_ARTICLES) ? "History_Screen_View" : "Bookmark_Screen_View";
        AnalyticsHelper.logEvent(screenName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Once the fragment is gone, the host's toolbar logo is shown again.
        if (mActivity == null)
            return;

        if(mActivity instanceof  BaseActivity)
            ((BaseActivity)mActivity).showToolbarLogo(true);
    }

    /**
     * Builds a selection with "?" placeholders and a matching argument array for each loader id.
     * For example, viewed with isJournalList false and journal id 42 gives
     * COLUMN_LAST_ACCESS_DATE_TIME_MILLI != ? And COLUMN_ARTICLE_SILVERCHAIR_JOURNAL_ID = ? with
     * arguments "0" and "42". An unknown id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs;
        CursorLoader loader = null;
        switch (id){
            case LOADER_FETCH_VIEWED_ARTICLES:
                // The progress bar is only turned on when a network is available. When offline it
                // is left as it is until dismissProgressAndUpdateEmptyView hides it.
                if (Utility.isNetworkAvailable(mActivity))
                    showProgress(true);
                // Comparing against the argument "0" keeps only rows whose last-access value is
                // not 0.
                selection.append(SilverChairContract.Article.COLUMN_LAST_ACCESS_DATE_TIME_MILLI + " != ? ");
                if (!isJournalList) {
                    selection.append(" And ");
                    selection.append(SilverChairContract.Article.COLUMN_ARTICLE_SILVERCHAIR_JOURNAL_ID + " = ? ");
                }
                // The argument count must match the placeholders: one for the journal-list case,
                // two when the journal filter is added.
                selectionArgs = isJournalList ? new String[]{String.valueOf(0)} : new String[]{String.valueOf(0), String.valueOf(AppConfig.getInstance().getJournalId())};

                // The sort string also carries "limit 100", so at most the 100 most recently
                // accessed articles are returned.
                loader = new CursorLoader(mActivity, SilverChairContract.Article.CONTENT_URI, projection,
                        selection.toString(), selectionArgs, SilverChairContract.Article.COLUMN_LAST_ACCESS_DATE_TIME_MILLI + " DESC limit 100");
                break;

            case LOADER_FETCH_FAVORITE_ARTICLES:
                if (Utility.isNetworkAvailable(mActivity))
                    showProgress(true);
                // Same pattern as the viewed query, but keyed on the favorite timestamp and with
                // no row limit.
                selection.append(SilverChairContract.Article.COLUMN_FAVORITE_DATE_TIME_MILLI + " != ? ");
                if (!isJournalList) {
                    selection.append(" And ");
                    selection.append(SilverChairContract.Article.COLUMN_ARTICLE_SILVERCHAIR_JOURNAL_ID + " = ? ");
                }
                selectionArgs = isJournalList ? new String[]{String.valueOf(0)} : new String[]{String.valueOf(0), String.valueOf(AppConfig.getInstance().getJournalId())};
                loader = new CursorLoader(mActivity, SilverChairContract.Article.CONTENT_URI, projection, selection.toString(),
                        selectionArgs, SilverChairContract.Article.COLUMN_FAVORITE_DATE_TIME_MILLI + " DESC ");
                break;
            case LOADER_FETCH_NOTES_ARTICLE:
                if (Utility.isNetworkAvailable(mActivity))
                    showProgress(true);

                // For the journal list, journal id != 0 matches notes from every journal with a
                // nonzero id; otherwise only the current journal matches. Both variants group by
                // article id, so an article with several notes appears once.
                if (isJournalList) {
                    selection.append(SilverChairContract.Notes.COLUMN_ARTICLE_SILVERCHAIR_JOURNAL_ID + " != ? ");
                    selection.append(GROUP_BY + SilverChairContract.Notes.COLUMN_ARTICLE_SILVERCHAIR_ARTICLE_ID);
                }
                else {
                    selection.append(SilverChairContract.Notes.COLUMN_ARTICLE_SILVERCHAIR_JOURNAL_ID + " = ? ");
                    selection.append(GROUP_BY + SilverChairContract.Notes.COLUMN_ARTICLE_SILVERCHAIR_ARTICLE_ID);
                }

                // Only one placeholder is ever used here: "0" for the journal list, the current
                // journal id otherwise.
                selectionArgs = isJournalList ? new String[]{String.valueOf(0)} : new String[]{String.valueOf(AppConfig.getInstance().getJournalId())};
                loader = new CursorLoader(mActivity, SilverChairContract.Notes.CONTENT_URI, projectionNote,
                        selection.toString(), selectionArgs, SilverChairContract.Notes.COLUMN_ADDED_ON_DATE_TIME_MILLI + " DESC ");
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

            try {
                // The cursor is passed to the adapter before the empty view is updated, because
                // that update reads the adapter's item count. Any exception is printed and
                // swallowed, which leaves the progress bar as it was.
                if(loader.getId() == LOADER_FETCH_VIEWED_ARTICLES || loader.getId() == LOADER_FETCH_FAVORITE_ARTICLES || loader.getId() == LOADER_FETCH_NOTES_ARTICLE) {
                    mRecyclerViewAdapter.swapCursor(data);
                    dismissProgressAndUpdateEmptyView();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the saved maps into the live adapter, then forces a full rebind so rows and
        // headers are drawn with the restored positions.
        if (mRecyclerViewAdapter!=null){
            if (adapterPositionToHeaderPositionMapping!=null && adapterPositionToCursorPositionMapping!=null){
                mRecyclerViewAdapter.adapterPositionToCursorPositionMapping.clear();
                mRecyclerViewAdapter.adapterPositionToCursorPositionMapping.putAll(adapterPositionToCursorPositionMapping);

                mRecyclerViewAdapter.adapterPositionToHeaderPositionMapping.clear();
                mRecyclerViewAdapter.adapterPositionToHeaderPositionMapping.putAll(adapterPositionToHeaderPositionMapping);

            }
            mRecyclerViewAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        // Saves the adapter's current maps into the fragment, replacing the previous copies, so
        // onResume or initViews can restore them.
        super.onPause();
        if (mRecyclerViewAdapter!=null){
            adapterPositionToCursorPositionMapping.clear();
            adapterPositionToCursorPositionMapping.putAll(mRecyclerViewAdapter.adapterPositionToCursorPositionMapping);

            adapterPositionToHeaderPositionMapping.clear();
            adapterPositionToHeaderPositionMapping.putAll(mRecyclerViewAdapter.adapterPositionToHeaderPositionMapping);
        }
    }

    public String getFragmentTag(){
        return  (articleType == ArticleType.NOTES_ARTICLE) ? TAG_NOTES_ARTICLE : (articleType == ArticleType.VIEWED_ARTICLES) ? TAG_ARTICLE_HISTORY : TAG_ARTICLE_FAVORITE;
    }

    public static ArticleViewFragment getInstance(ArticleType type, boolean isJournalList){
        // The type is stored as its ordinal and the flag as a boolean. getArticleType reads both
        // back.
        ArticleViewFragment fragment = new ArticleViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("article_type", type.ordinal());
        bundle.putBoolean("is_journal_list",isJournalList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void syncSuccessCallback(boolean success, Intent intent) {

    }

    /**
     * Opens the search screen in the hosting activity
     * @param startedFromMultiJournalActivity true if the host is {@link MultiJournalActivity}, false if it is {@link HomeActivity}
     */
    public void navigateToSearchFragment(boolean startedFromMultiJournalActivity){
        // The casts below are unchecked, so the flag must match the host's actual class or a
        // ClassCastException follows. The "calling_home_screen" key is only put into the bundle
        // when the flag is true.
        Fragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        if (startedFromMultiJournalActivity){
            bundle.putBoolean("calling_home_screen",startedFromMultiJournalActivity);
        }
        fragment.setArguments(bundle);
        if (startedFromMultiJournalActivity){
            ((MultiJournalActivity)getActivity()).changeFragmentWithBackstackOption(fragment,TAG,true);
        }
        else {
            ((HomeActivity) getActivity()).changeFragmentWithBackstackOption(fragment, TAG, true);
        }
    }

    /**
     * @return type of article
     */
    private ArticleType getArticleType() {
        // As a side effect this sets isJournalList, which stays false when the argument is absent.
        // With no "article_type" argument the result is NONE. An ordinal outside the enum range
        // throws ArrayIndexOutOfBoundsException.
        if(getArguments() !=null && getArguments().containsKey("is_journal_list")){
            isJournalList = getArguments().getBoolean("is_journal_list");
        }
        if(getArguments() !=null && getArguments().containsKey("article_type")){
            return ArticleType.values()[getArguments().getInt("article_type")];
        }
        return ArticleType.NONE;
    }

    /**
     * Both network branches hide the progress bar and show the empty view exactly when the adapter
     * has no items, so the network state does not change the outcome. For example, a viewed list
     * with 0 items gets NO_ARTICLE_HISTORY, and 3 items hides the empty view.
     */
    private void dismissProgressAndUpdateEmptyView() {
        if (!Utility.isNetworkAvailable(mActivity)) {
            showProgress(false);
            if (mRecyclerViewAdapter.getItemCount() <= 0) {
                showEmptyView(true, (articleType == ArticleType.NOTES_ARTICLE) ? EmptyViewType.NO_NOTES_ARTICLE :
                        (articleType == ArticleType.VIEWED_ARTICLES) ? EmptyViewType.NO_ARTICLE_HISTORY : EmptyViewType.NO_ARTICLE_FAVORITE);
            } else {
                showEmptyView(false, EmptyViewType.NONE);
            }

        } else {
            showProgress(false);
            if (mRecyclerViewAdapter.getItemCount() > 0) {
                showEmptyView(false, EmptyViewType.NONE);
            } else {
                showEmptyView(true, (articleType == ArticleType.NOTES_ARTICLE) ? EmptyViewType.NO_NOTES_ARTICLE :
                        (articleType == ArticleType.VIEWED_ARTICLES) ? EmptyViewType.NO_ARTICLE_HISTORY : EmptyViewType.NO_ARTICLE_FAVORITE);
            }

        }

    }

    /**
     * Initialize the views
     *
     * @param view root view of the fragment
     */
    private void initViews(View view) {
        // Binding must come first, since every later line uses the bound fields.
        ButterKnife.bind(this, view);
        // The empty view is shown at the start and stays visible until onLoadFinished finds rows.
        showEmptyView(true, (articleType == ArticleType.NOTES_ARTICLE) ? EmptyViewType.NO_NOTES_ARTICLE :
                (articleType == ArticleType.VIEWED_ARTICLES) ? EmptyViewType.NO_ARTICLE_HISTORY : EmptyViewType.NO_ARTICLE_FAVORITE);
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // A fresh adapter is built on each call, so any mapping state it holds comes only from the
        // restore step below.
        mRecyclerViewAdapter = new ArticleHistoryStickyHeaderRecyclerAdapter(getContext(), articleType,isJournalList);
        if (adapterPositionToHeaderPositionMapping!=null && adapterPositionToCursorPositionMapping!=null){
            mRecyclerViewAdapter.adapterPositionToCursorPositionMapping.clear();
            mRecyclerViewAdapter.adapterPositionToCursorPositionMapping.putAll(adapterPositionToCursorPositionMapping);

            mRecyclerViewAdapter.adapterPositionToHeaderPositionMapping.clear();
            mRecyclerViewAdapter.adapterPositionToHeaderPositionMapping.putAll(adapterPositionToHeaderPositionMapping);

        }

        // The decoration reads header data from the same adapter to draw sticky headers.
        StickyHeaderDecoration decor = new StickyHeaderDecoration(mRecyclerViewAdapter);
        setHasOptionsMenu(true);
        mRecyclerView.addItemDecoration(decor);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        mRecyclerViewAdapter.setOnItemClickListener(new ArticleHistoryStickyHeaderRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClicked(int articleId) {
                try {
                    Bundle bundle = new Bundle();
                    // The caller code depends on the list kind: 1006 for notes, 1002 for viewed,
                    // and 1003 for favorites and NONE.
                    bundle.putInt("calling_fragment", (articleType == ArticleType.NOTES_ARTICLE) ? 1006 : (articleType == ArticleType.VIEWED_ARTICLES) ? 1002 : 1003);
                    bundle.putInt("article_id", articleId);
                    if (isJournalList){
                        bundle.putBoolean("calling_home_screen",isJournalList);
                    }
                    Fragment fragment = new ArticleSwipingFragment();
                    fragment.setArguments(bundle);
                    // The swiping fragment is added on top rather than replacing this one, and it
                    // is pushed on the back stack so Back returns here. Hosts of any other class
                    // get no navigation.
                    if (mActivity instanceof HomeActivity) {
                        ((HomeActivity) mActivity).getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                                .addToBackStack(ArticleSwipingFragment.TAG).commit();
                    } else if (mActivity instanceof MultiJournalActivity) {
                        ((MultiJournalActivity) mActivity).getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                                .addToBackStack(ArticleSwipingFragment.TAG).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Initialize loader for fetching dataset from the content provider
     */
    private void initLoader(int laoder_id) {
        Logger.i(TAG, "Loader intialized id : " + laoder_id);
        // LoaderManager reuses an existing loader with this id if one exists; otherwise it calls
        // onCreateLoader.
        getLoaderManager().initLoader(laoder_id, null, this);
    }

    private void showEmptyView(boolean isEnable, EmptyViewType type) {
        // All four views follow the flag, while the image and texts below are set even when the
        // views are hidden.
        mEmptyViewImage.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        mEmptyViewTitle.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        mEmptyViewMessage.setVisibility(isEnable ? View.VISIBLE : View.GONE);

        if (type == EmptyViewType.NETWORK) {
            mEmptyViewImage.setImageResource(R.drawable.ic_no_internet);
            mEmptyViewTitle.setText(getString(R.string.string_whoops));
            mEmptyViewMessage.setText(getString(R.string.string_no_internet_message));
        } else if (type == EmptyViewType.NO_ARTICLE_HISTORY) {
            mEmptyViewImage.setImageResource(R.drawable.ic_articles_history);
            mEmptyViewTitle.setText(getString(R.string.string_no_article_history_title));
            mEmptyViewMessage.setText(getString(R.string.string_no_article_history_message));
        } else if (type == EmptyViewType.NO_ARTICLE_FAVORITE) {
            mEmptyViewImage.setImageResource(R.drawable.ic_favourites);
            mEmptyViewTitle.setText(getString(R.string.string_no_article_bookmarks_title));
            mEmptyViewMessage.setText(getString(R.string.string_no_article_bookmark_message));
        } else if (type == EmptyViewType.NO_NOTES_ARTICLE) {
            mEmptyViewImage.setImageResource(R.drawable.ic_no_note);
            mEmptyViewTitle.setText(getString(R.string.string_no_notes));
            mEmptyViewMessage.setText(getString(R.string.string_no_notes_created));
        } else {
            mEmptyViewImage.setImageResource(R.drawable.ic_no_internet);
            mEmptyViewTitle.setText(getString(R.string.string_whoops));
            mEmptyViewMessage.setText(getString(R.string.string_no_internet_message));
        }

    }

    private void showProgress(boolean isEnable) {
        Logger.i(TAG, "Progress is now visible : " + isEnable);
        // GONE rather than INVISIBLE, so the bar takes no layout space while hidden.
        pbHeaderProgress.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ((BaseActivity)mActivity).resetMenuOptions(true,false);
    }
}
