package com.belvimex.android.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.R;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.adapter.JournalListRecyclerAdapter;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Journal;
import com.belvimex.android.parser.JournalParser;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;

/**
 * Screen fragment displays the list of available journals
 * It syncs the journal list and opens the home screen directly when only one journal is available
 */
public class JournalListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {


    public static final String TAG = JournalListFragment.class.getSimpleName();
    private Activity mActivity;

    /*
	 * List specific ui
	 * */
    private RecyclerView mJournalListRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private JournalListRecyclerAdapter mJournalListRecyclerAdapter;
    private static final int LOADER_FETCH_JOURNALS = 2401;
    private ProgressBar mContentProgressBar;
    private RelativeLayout mEmptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_fragment_journal_list, container, false);

        return view;
    }

    @Override
    void onPermissionRecieved(int requestCode, int permission) {

    }

    @Override
    public void syncSuccessCallback(boolean isSuccess, Intent intentData) {

        // api_type is read with a default of 0, so a missing extra maps to the first
        // SilverChairApiTypes value; an out-of-range value throws.
        ApiConstant.SilverChairApiTypes apiType = ApiConstant.SilverChairApiTypes.values()[intentData.getIntExtra
                ("api_type", 0)];

        if (isSuccess) {
            if (intentData.hasExtra("api_type")) {
                switch (apiType) {
                    case GET_JOURNALS:
                        restartLoader(LOADER_FETCH_JOURNALS);
                        break;
                }
            }
        } else if (intentData.getAction().equals("no_data_availble_for_sync")) {
            switch (apiType) {
                case GET_JOURNALS:
                    Utility.showShortToast(getActivity(), getString(R.string.string_no_journal_available));
                    if (mJournalListRecyclerAdapter != null)
                        mJournalListRecyclerAdapter.notifyDataSetChanged();
                    updateViewAccordingData(false);
                    break;
            }
        } else if (intentData.getAction().equals("sync_failed")) {
            switch (apiType) {
                case GET_JOURNALS:
                    updateViewAccordingData(false);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (assertActivity()) {
            // The top back-stack entry is read; if the back stack is empty, count-1 is -1 and
            // getBackStackEntryAt fails.
            int count=((BaseActivity) mActivity).getSupportFragmentManager().getBackStackEntryCount();

            String fragmentTag=((BaseActivity) mActivity).getSupportFragmentManager().getBackStackEntryAt(count-1).getName();
            if(fragmentTag.equals(TAG))
            {
                ((BaseActivity) mActivity).showSearchMenuItem(false);
            }


        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        mActivity = getActivity();
        initView(getView());
        initData();
    }

    /**
     * Column names read by SilverChairDbManager.getJournalFromCursor when it builds a Journal.
     */
    private static final String[] projection = new String[]{
            "journalId",
            "journalName",
            "journalShortName",
            "journalPodcastUrl",
            "journalImage",
            "journalsiteId",
            "journalAccess",
            "legacyJournalID",

    };

    /*
        * Creating and returning journal cursor loader
        * @param id 	Id of the cursor loader
        * @param args 	The arguments supplied to restartLoader()
        * @return Instance of the cursor loader
        * */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other id gives null, so only LOADER_FETCH_JOURNALS is supported.
        if (id == LOADER_FETCH_JOURNALS) {
            updateViewAccordingData(true);
            return new CursorLoader(getActivity(), // Context
                    SilverChairContract.Journal.CONTENT_URI, // URI
                    projection, // Projection
                    null, // Selection
                    null, // Selection args
                    null);
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
        if (loader.getId() == LOADER_FETCH_JOURNALS) {
            try {
                // An empty or null cursor is not swapped in, so the adapter keeps its earlier
                // data.
                if (cursor != null && cursor.getCount() > 0) {
                    mJournalListRecyclerAdapter.swapCursor(cursor);
                }
                invalidateViews();
                updateViewAccordingData(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == LOADER_FETCH_JOURNALS) {
            mJournalListRecyclerAdapter.swapCursor(null);
        }
    }


    /*
     * Init cursor loader with supplied loader id
     * @param loaderId ID of the loader which need to be initialize
     * Basically calling initLoader triggers additional callbacks for the LoaderManager.LoaderCallbacks.
     * If a loader with that id exists, the last loaded data is delivered to the new callbacks.
     * Therefore the initLoader() method is preferable to restartLoader() for use in lifecycle methods such as onCreate() or onResume()
     * (and now onActivityCreated), as it is only created for the first time.
     * Otherwise, the loader might be recreated where it may effect the performance.
     * */
    private void initLoader(int loaderId) {
        Logger.i(TAG, "Loader intialized id : " + loaderId);
        getLoaderManager().initLoader(loaderId, null, this);

    }

    /*
     * Restart cursor loader with supplied loader id
     * @param loaderId ID of the loader which need to be re-startded
     * Calling restartLoader can trigger loading of a new dataset from the set of new information fetched from server.
     * e.g : In case of Journal the overall list need to be refreshed.
     * */
    private void restartLoader(int loaderId) {
        if (!assertActivity()) {
            return;
        }
        // The message names id 2401 whatever loaderId is passed.
        Logger.d(TAG, "Loader restarted with id 2401 \t Article fetch");
        getLoaderManager().restartLoader(loaderId, null, this);

    }

    private void invalidateViews() {
        // Redraws the list 50 ms later, once the new cursor has been delivered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                /*
                 * Here silently update the current by notifying adapter.
                 * */
                if (mJournalListRecyclerAdapter != null)
                    mJournalListRecyclerAdapter.notifyDataSetChanged();
            }
        }, 50);

    }

    /**
     * Initialize the content view
     * Find all the content views by ids
     *
     * @param view Parent view of the layout
     */
    private void initView(View view) {
        mJournalListRecyclerView = view.findViewById(R.id.recycler_view);
        mContentProgressBar = view.findViewById(R.id.pbHeaderProgress);
        mEmptyView = view.findViewById(R.id.layout_empty_view);
        updateViewAccordingData(true);
    }


    /*
	 * Initialize the content data
	 * */
    private void initData() {
        mJournalListRecyclerAdapter = new JournalListRecyclerAdapter(mActivity);
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mJournalListRecyclerView.setLayoutManager(mLinearLayoutManager);
        mJournalListRecyclerView.setAdapter(mJournalListRecyclerAdapter);

        // initLoader shows cached rows at once, and ParseData then syncs from the server and
        // restarts the loader.
        initLoader(LOADER_FETCH_JOURNALS);
        new ParseData().execute();
    }

    /**
     * true shows the progress bar and hides the list and empty view; false shows the list when it
     * has rows and the empty view when it has none.
     */
    private void updateViewAccordingData(boolean loaderStart) {
        if (mJournalListRecyclerAdapter != null) {
            mContentProgressBar.setVisibility(loaderStart ? View.VISIBLE : View.GONE);
            if (!loaderStart) {
                mJournalListRecyclerView.setVisibility(mJournalListRecyclerAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                mEmptyView.setVisibility(mJournalListRecyclerAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                // With exactly one journal the choice is skipped: it becomes the app's journal and
                // the home screen opens in place of this one, once, however many loads finish.
                if (mJournalListRecyclerAdapter.getItemCount() == 1) {
                    // The cursor is moved to row 0 before reading, since its position may have
                    // been changed by the adapter.
                    Cursor cursor = mJournalListRecyclerAdapter.getCursor();
                    cursor.moveToPosition(0);
                    Journal journal = SilverChairDbManager.getJournalFromCursor(cursor);
                    AppConfig.getInstance().setMultiJournal(false);
                    AppConfig.getInstance().setJournalId(journal.getSilverChairJournalID());
                    AppConfig.getInstance().setSiteId(journal.getSiteId());
                    AppConfig.getInstance().setJournalShortName(journal.getShortName());
                    AppConfig.getInstance().setJournalImage(journal.getImageUrl());
                    if (!mActivity.isFinishing()) {
                        Intent i = new Intent(mActivity, HomeActivity.class);
                        mActivity.startActivity(i);
                        mActivity.finish();
                    }
                } else {
                    AppConfig.getInstance().setMultiJournal(true);
                }


            } else {
                mJournalListRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the journal sync on a background thread, then reloads the cursor on the main thread.
     */
    class ParseData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            updateViewAccordingData(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            /*
             * Sync the journal list through the journal parser
             * */
            Bundle extras = new Bundle();
            // These extras match those of a forced, expedited sync request for journals.
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            extras.putInt("api_type", ApiConstant.SilverChairApiTypes.GET_JOURNALS.ordinal());
            JournalParser parser = new JournalParser(JournalListFragment.this.getContext());
            final SyncResult syncResult = new SyncResult();
            parser.SyncJournalContent(syncResult, extras);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            updateViewAccordingData(false);
            restartLoader(LOADER_FETCH_JOURNALS);
        }
    }
}
