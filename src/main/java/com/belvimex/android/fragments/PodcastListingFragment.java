/*
 * Lists the podcasts for one article and journal. onCreate takes both ids from the arguments, and
 * onCreateView inflates the listing layout. onActivityCreated then finds the recycler view, loads
 * the matching podcasts from SilverChairDbManager and shows them through PodcastRecyclerAdapter in
 * a vertical linear list.
 */
package com.belvimex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.adapter.PodcastRecyclerAdapter;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Podcast;

import java.util.ArrayList;

@SuppressWarnings({"all"})
public class PodcastListingFragment extends BaseFragment {


	public static final String TAG = PodcastListingFragment.class.getSimpleName();

	private RecyclerView mRecycleView;

	private int mJournalId;
	private int mArticleId;

	private PodcastRecyclerAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstancestate) {
		super.onCreate(savedInstancestate);
		Bundle bundle = getArguments();

		// The ids are copied only when both keys are present; if either is missing, both stay 0
		// and the query runs with the pair 0 and 0.
		if (bundle.containsKey("article_id") && bundle.containsKey("journal_id")) {
			mArticleId = bundle.getInt("article_id");
			mJournalId = bundle.getInt("journal_id");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.screen_fragment_podcast_listing,
				container, false);
	}

	@Override
	public void syncSuccessCallback(boolean isSyncSuccess, Intent syncRequestedIntent) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews(getView());
	}

	@Override
	void onPermissionRecieved(int requestCode, int permissionStatus) {

	}

	private void initViews(View view) {
		mRecycleView = (RecyclerView) view.findViewById(R.id.recycler_view_podcast);
		// With no attached activity there is no context for the query, so the list stays empty.
		if (mActivity != null) {
			ArrayList<Podcast> podcasts = SilverChairDbManager.getPodcastByArticleAndJournalId(mActivity, mArticleId, mJournalId);
			// A null result leaves the recycler with neither layout manager nor adapter, so it
			// draws nothing; an empty list gives an adapter with no rows.
			if (podcasts != null) {
				LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
				mRecycleView.setLayoutManager(layoutManager);
				mAdapter = new PodcastRecyclerAdapter(mActivity, podcasts);
				mRecycleView.setAdapter(mAdapter);
			}
		}
	}
}
