/*
 * Shows the shared download queue from DownloadDataHandler in a RecyclerView with sticky headers,
 * and lets the user cancel a queued issue after confirming in a dialog. The updateProgress hook
 * drops the head of the queue once its status is 1. A cancel runs DeleteDownload, which marks the
 * issue with status 3, stores that status with its articles and removes the issue from the queue.
 * Both paths change the queue while locked on the list itself. While the fragment is resumed, an
 * "ISSUE_COMPLETE_RESET_HEADER" broadcast rebuilds the headers. Whichever path leaves the queue
 * empty finishes the host activity.
 */
package com.belvimex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.adapter.IssueDownloadingListRecyclerAdapter;
import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.dbutils.ArticleDownloadUtility;
import com.belvimex.android.service.ArticleDownloadService;
import com.belvimex.android.stickyheader.StickyHeaderDecoration;

public class IssueDownloadFragment extends BaseDownloadFragment implements IssueDownloadingListRecyclerAdapter.cancelButtonListener {

    public static final String TAG = IssueDownloadFragment.class.getSimpleName();
    private IssueDownloadingListRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Set in initViews. Its issue list is the queue this screen shows, and the list object is also
     * the lock for every change to it.
     */
    private DownloadDataHandler mDataHandler;
    /**
     * Caches header views built from the adapter. It is cleared each time the queue shrinks so old
     * headers are not drawn for rows that have moved.
     */
    private StickyHeaderDecoration decor;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onActivityCreated(Bundle onSavedInstance) {
        super.onActivityCreated(onSavedInstance);
        // getView is non-null here because onCreateView returned the inflated layout. The fields
        // that updateProgress and cancelDownload need are set only by this call.
        initViews(getView());
    }


    @Override
    void updateProgress(int progress) {
        // Drop the first issue from the queue once its download status reports completion; a
        // cancel task changes the same queue on its own thread.
        synchronized (mDataHandler.getIssuesToBeDownloaded()) {
            if (mDataHandler.getIssuesToBeDownloaded().size() > 0 && mDataHandler.getIssuesToBeDownloaded()
                    .get(0).getDownloadStatus().getStatus() == 1) {
                mDataHandler.getIssuesToBeDownloaded().remove(0);
                if (decor != null)
                    decor.clearHeaderCache();
                mAdapter.resetHeader();
            }
        }
        // Runs on every progress call, not just after a removal, so rows that are still
        // downloading redraw their progress. For example, a queue [A with status 1, B with status
        // 0] becomes [B], and B is redrawn.
        mAdapter.notifyDataSetChanged();
        // Once the queue is empty the host activity is closed. The getActivity null check covers a
        // fragment that is already detached.
        if (mDataHandler.getIssuesToBeDownloaded().size() <= 0) {
            if(getActivity()!=null)
                getActivity().finish();
            return;
        }
    }


    @Override
    void cancelDownload(String linktoDownload, int id) {
        // id is the adapter position chosen in onButtonClickListener. DeleteDownload reads the
        // issue at that position in its constructor, before the task starts.
        new DeleteDownload(mActivity, id).execute();

    }

    @Override
    void onPermissionRecieved(int requestCode, int permission) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View issueView = inflater.inflate(R.layout.screen_fragment_issue_downloading, container, false);
        return issueView;
    }

    @Override
    public void syncSuccessCallback(boolean isSuccess, Intent intentData) {

    }

    @Override
    public void onButtonClickListener(int position, String linktoDownload) {
        // The position and link go to the base class's confirmation dialog, along with the cancel
        // prompt text.
        openAlertDialog(linktoDownload, position, getString(R.string.string_cancel_downloading_alert));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only while the fragment is resumed, and onPause unregisters
        // it, so header resets reach only a visible list.
        registerHeaderResetBroadcast();
    }

    @Override
    public void onPause() {
        deregisterHeaderResetAdapter();
        super.onPause();
    }

    /**
     * Must run after the view exists. It sets mAdapter, mDataHandler and decor, which the other
     * methods use without further setup.
     */
    private void initViews(View mContentView) {
        mRecyclerView = mContentView.findViewById(R.id.recycler_view_issue_downloading);
        mAdapter = new IssueDownloadingListRecyclerAdapter(mActivity);
        mDataHandler = DownloadDataHandler.getInstance();
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        decor = new StickyHeaderDecoration(mAdapter);
        mRecyclerView.addItemDecoration(decor);
        mAdapter.setCancelButtonListener(this);
    }

    /**
     * Marks the issue at the given position as cancelled and removes it from the download queue
     */
    private class DeleteDownload extends AsyncTask<Void, Void, Boolean> {

        private Context context;
        int position;
        private Issue issueData;

        public DeleteDownload(Context context, int position) {
            this.context = context;
            this.position = position;
            // Taken here, on the main thread where the position was chosen, so a queue that
            // shrinks before doInBackground runs does not change which issue is cancelled.
            issueData = mDataHandler.getIssuesToBeDownloaded().get(position);
            showDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Status 3 is set on the in-memory issue first and then saved, together with its
            // articles, before the issue leaves the queue.
            issueData.setDownloadStatus(3);
            ArticleDownloadUtility.updateIssueStatusWithArticles(getActivity(), 3, issueData);
            synchronized (mDataHandler.getIssuesToBeDownloaded()) {
                // Removal is by object, not by index, so a head removal by updateProgress in the
                // meantime cannot shift which issue goes. If the issue is already gone, the list
                // stays unchanged.
                mDataHandler.getIssuesToBeDownloaded().remove(issueData);
            }
            return true;
        }


        @Override
        protected void onPostExecute(Boolean results) {
            super.onPostExecute(results);
            try {
                dismissDialog();
                if (decor != null)
                    decor.clearHeaderCache();
                mAdapter.resetHeader();
                // notifyAdapter clears the header cache and notifies the adapter again, so the
                // list matches the shortened queue.
                notifyAdapter();
                // Cancelling the last queued issue closes the activity and also stops
                // ArticleDownloadService, which updateProgress does not do.
                if (mDataHandler.getIssuesToBeDownloaded().size() <= 0) {
                    getActivity().finish();
                    mActivity.stopService(new Intent(mActivity, ArticleDownloadService.class));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * The header cache is cleared before resetHeader so headers are rebuilt from the current
     * queue. The null checks let a broadcast arrive before initViews without failing.
     */
    public void notifyAdapter() {
        if (decor != null)
            decor.clearHeaderCache();
        if (mAdapter != null) {
            mAdapter.resetHeader();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fires for the action registered in registerHeaderResetBroadcast and only refreshes the list.
     */
    BroadcastReceiver resetHeader = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            notifyAdapter();
        }
    };

    private void registerHeaderResetBroadcast() {
        try {
            if (resetHeader != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("ISSUE_COMPLETE_RESET_HEADER");
                // Registered on the activity, so it must be unregistered on the same activity, as
                // deregisterHeaderResetAdapter does.
                mActivity.registerReceiver(resetHeader, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deregisterHeaderResetAdapter() {
        try {
            if (resetHeader != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the catch below prints it instead.
                mActivity.unregisterReceiver(resetHeader);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
