/*
 * Feeds a RecyclerView the issues queued for download, grouped under sticky headers by journal.
 * The issue list comes from the shared download handler and is read by both holder kinds. Each row
 * shows a title, a date, a progress bar and status text, and its cancel button reports through an
 * optional listener. A map from adapter position to header index is filled as rows bind, and
 * getHeaderId reads it, so a position must be bound, or resetHeader run, before its header id is
 * asked for.
 */
package com.belvimex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.belvimex.android.R;
import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.stickyheader.StickyHeaderAdapter;
import com.belvimex.android.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class IssueDownloadingListRecyclerAdapter
		extends RecyclerView.Adapter<IssueDownloadingListRecyclerAdapter.IssueDownloadViewHolder>
		implements StickyHeaderAdapter<IssueDownloadingListRecyclerAdapter.HeaderViewHolder> {

	public static final String TAG = IssueDownloadingListRecyclerAdapter.class.getSimpleName();
	private ArrayList<Issue> mIssuesToBeDownloaded;
	private LayoutInflater mInflator;
	private Context mContext;

	/**
	 * Format strings filled by bindData: the title takes the volume and issue number, and the two
	 * status strings take the finished-article count and the total.
	 */
	private final String mIssueTitleString = "Volume %s, Issue %s";
	private final String mIssueDownlaodStatus = "Downloading... %d of %d";
	private final String mIssueDownlaodInitialStatus = "Downloading... 0 of %d";
	private final String mStatusWaiting = "Waiting...";

	/**
	 * Every row is reset to this progress value before its status branch runs, and waiting rows
	 * keep it.
	 */
	private final int mInitialProgress = 3;

	// map from adapter position to sticky header index
	public HashMap<Integer, Integer> adapterPositionToHeaderPositionMapping;
	private cancelButtonListener mCancelButtonListener;

	public IssueDownloadingListRecyclerAdapter(Context context) {
		this.mIssuesToBeDownloaded = DownloadDataHandler.getInstance().getIssuesToBeDownloaded();
		adapterPositionToHeaderPositionMapping = new HashMap<>();
		this.mContext = context;
		mInflator = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return mIssuesToBeDownloaded.size();
	}

	@NonNull
	@Override
	public IssueDownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = mInflator.inflate(R.layout.item_issue_downloading_recycler_view, parent, false);
		return new IssueDownloadViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull IssueDownloadViewHolder holder, int position) {
		// Header indices are built incrementally from position - 1. A position bound before its
		// predecessor (a list restored below its first row) rebuilds the whole map with resetHeader.
		if (position == 0) {
			// Row 0 always opens header index 0.
			adapterPositionToHeaderPositionMapping.put(position, position);
		} else {
			if (!adapterPositionToHeaderPositionMapping.containsKey(position - 1)) {
				resetHeader();
			}
			// A row with the same journal as the previous row keeps that row's header index, and
			// any other row raises it by one; e.g. journals 4, 4, 9 give indices 0, 0, 1.
			if (mIssuesToBeDownloaded.get(position).getSilverchairJournalID() ==
					mIssuesToBeDownloaded.get(position - 1).getSilverchairJournalID()) {
				// If same journal id is found then consider it as same header
				int newValue = adapterPositionToHeaderPositionMapping.get(position - 1);
				adapterPositionToHeaderPositionMapping.put(position, newValue);
			} else {
				int newValue = adapterPositionToHeaderPositionMapping.get(position - 1) + 1;
				adapterPositionToHeaderPositionMapping.put(position, newValue);
			}
		}
		holder.bindData(position);
	}

	public void setCancelButtonListener(cancelButtonListener mCancelButtonListener) {
		this.mCancelButtonListener = mCancelButtonListener;
	}

	// Sticky Header methods
	// get unique header position for items to be grouped
	// for items in group get header position same as first item in group
	@Override
	public long getHeaderId(int position) {
		// Reads the index filled during binding or by resetHeader, so consecutive rows of one
		// journal return equal ids.
		return adapterPositionToHeaderPositionMapping.get(position);
	}

	// Create header holder layout and view holder
	@Override
	public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View view = mInflator.inflate(R.layout.item_downloading_list_header, parent, false);
		return new HeaderViewHolder(view);
	}

	// bind data to header holder
	@Override
	public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int position) {
		// position is an item position, and the header text is taken from the journal of the issue
		// at that position.
		viewholder.onBind(position);
	}

	// rebuild the position-to-header mapping for the whole list
	public void resetHeader() {
		// Walks the list in order so each entry can read the one before it; e.g. journals 7, 7, 9,
		// 7 give 0, 0, 1, 2, because a journal that returns after a different one opens a new
		// header.
		if (adapterPositionToHeaderPositionMapping != null) {
			adapterPositionToHeaderPositionMapping.clear();
			for (int i = 0; i < mIssuesToBeDownloaded.size(); i++) {
				if (i == 0) {
					adapterPositionToHeaderPositionMapping.put(i, i);
				} else {
					if (mIssuesToBeDownloaded.get(i).getSilverchairJournalID() ==
							mIssuesToBeDownloaded.get(i - 1).getSilverchairJournalID()) {
						adapterPositionToHeaderPositionMapping.put(i, adapterPositionToHeaderPositionMapping.get(i - 1));
					} else {
						adapterPositionToHeaderPositionMapping.put(i, adapterPositionToHeaderPositionMapping.get(i - 1) + 1);
					}
				}
			}
		}
	}

	// View holder of a downloading issue row
	public class IssueDownloadViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.txt_issue_title)
		TextView issueTitle;

		@BindView(R.id.txt_issue_date)
		TextView issuedate;

		@BindView(R.id.txt_download_progress_status)
		TextView issueProgressStatus;

		@BindView(R.id.issue_progress_bar)
		RoundCornerProgressBar issueProgressBar;

		@BindView(R.id.txt_download_button_cancel)
		TextView btnDownloadCancel;

		public IssueDownloadViewHolder(@NonNull View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		/**
		 * Fills one row from the issue at position. Later steps set the same views again, so the
		 * order of the blocks below decides what the row finally shows.
		 */
		public void bindData(int position) {
			Issue issue = mIssuesToBeDownloaded.get(position);

			issueTitle.setText(String.format(mIssueTitleString, issue.getVolume(), issue.getIssueNo()));

			if (issue.getPublicationDate() != null) {
				issuedate.setText(Utility.parseIssueListDate(issue.getPublicationDate()));
			}

			if (position == 0 && issue.getArticles().size() > 0) {
				// Only the first row shows live progress here, once its articles are known. Integer
				// percentage of articles with status 1. Example: 3 of 8 articles gives 37.
				int progress = (issue.getArticlesCountForStatus(1) * 100) / issue.getArticles().size();
				if (progress > 0) {
					issueProgressBar.setProgress(progress);
				}
				issueProgressStatus.setText(String.format(mIssueDownlaodStatus,
						issue.getArticlesCountForStatus(1), issue.getArticles().size()));
			}

			// An issue whose id equals -5 minus its journal id gets the fixed title Advance
			// Articles and a hidden date; e.g. journal 12 gives issue id -17.
			if (issue.getSilverchairIssueID() == -5 - issue.getSilverchairJournalID()) {
				issueTitle.setText("Advance Articles");
				issuedate.setVisibility(View.GONE);
			} else {
				issuedate.setVisibility(View.VISIBLE);
			}

			// default progress
			issueProgressBar.setProgress(mInitialProgress);

			// set listener to cancel download
			btnDownloadCancel.setOnClickListener(new View.OnClickListener() {
				// position and issue are the values captured when this row was bound, and the
				// issue id is passed as text.
				@Override
				public void onClick(View v) {
					if (mCancelButtonListener != null) {
						mCancelButtonListener.onButtonClickListener(position, String.valueOf(issue.getSilverchairIssueID()));
					}
				}
			});

			// Status 2 shows progress on any row, statuses 6 and 0 show it only on row 0, and
			// every other case shows Waiting with the default bar.
			if (issue.getDownloadStatus().getStatus() == 2) {
				// With no finished articles the bar stays at the default and only the total is
				// shown, e.g. Downloading... 0 of 8.
				if (issue.getArticlesCountForStatus(1) > 0) {
					int progress = (issue.getArticlesCountForStatus(1) * 100) / issue.getArticles().size();
					issueProgressBar.setProgress(progress);
					issueProgressStatus.setText(String.format(mIssueDownlaodStatus,
							issue.getArticlesCountForStatus(1), issue.getArticles().size()));
				} else if (issue.getArticlesCountForStatus(1) == 0) {
					issueProgressStatus.setText(String.format(mIssueDownlaodInitialStatus, issue.getArticles().size()));
				}
			} else if ((issue.getDownloadStatus().getStatus() == 6
					|| issue.getDownloadStatus().getStatus() == 0) && position == 0) {
				if (issue.getArticlesCountForStatus(1) > 0) {
					int progress = (issue.getArticlesCountForStatus(1) * 100) / issue.getArticles().size();
					issueProgressBar.setProgress(progress);
					issueProgressStatus.setText(String.format(mIssueDownlaodStatus,
							issue.getArticlesCountForStatus(1), issue.getArticles().size()));
				} else if (issue.getArticlesCountForStatus(1) == 0) {
					issueProgressStatus.setText(String.format(mIssueDownlaodInitialStatus, issue.getArticles().size()));
				}
			} else {
				issueProgressBar.setProgress(mInitialProgress);
				issueProgressStatus.setText(mStatusWaiting);
			}
		}
	}

	// Viewholder for Sticky header
	public class HeaderViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.txt_article_access_date)
		public TextView mArticleAccessDate;

		public HeaderViewHolder(@NonNull View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void onBind(int position) {
			Issue issue = mIssuesToBeDownloaded.get(position);
			String title = SilverChairDbManager.getJournalShortNameByJournalId(mContext, issue.getSilverchairJournalID());
			// When no short name is found the header text is blanked rather than left showing a
			// recycled holder's old title; a found name is upper-cased.
			if (title != null) {
				mArticleAccessDate.setText(title.toUpperCase());
			} else {
				mArticleAccessDate.setText("");
			}
		}
	}

	public interface cancelButtonListener {

		/**
		 * Receives the row position and the issue id, as a string, when a row's cancel button is
		 * tapped.
		 */
		void onButtonClickListener(int position, String silverchairIssueID);
	}
}
