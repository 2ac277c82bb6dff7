/*
 * Lists the issues of the configured journal one publication year at a time and starts issue
 * downloads. In onActivityCreated the fragment restores any saved year, builds its views,
 * optionally asks for an archive sync and then starts a years loader. When the years arrive, a
 * worker thread merges them into the shared year list and picks a year, and the UI thread then
 * starts the issue loader, which filters by that year. Picking another year in the popup changes
 * mSelectedYear and restarts the issue loader. A download click passes a subscription check,
 * storage and permission checks and a network check, then either queues the issue from local
 * articles or requests a table-of-contents sync. Sync results come back through
 * syncSuccessCallback, which reloads the years after an archive sync.
 */
package com.belvimex.android.fragments;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.R;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.adapter.IssueDropdownYearsAdapter;
import com.belvimex.android.adapter.IssueListingRecyclerAdapter;
import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.sync.GenericAccountService;
import com.belvimex.android.sync.SyncUtils;
import com.belvimex.android.utils.AnalyticsHelper;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The fragment is the callback for two cursor loaders, one returning publication years and one
 * returning the issues of the selected year.
 */
public class IssuesFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Loader ids: onCreateLoader, onLoadFinished and onLoaderReset switch on these, and
	 * restartLoader uses them to pick its log text.
	 */
	private static final int LOADER_FETCH_ISSUE = 2112;
	private static final int LOADER_FETCH_YEARS = 2113;
	public static final String TAG = IssuesFragment.class.getSimpleName();

	/**
	 * The argument holds the ordinal of IssueListingType, and parseArgumentBundle maps it back
	 * with values()[ordinal], so reordering the enum constants changes what stored arguments mean.
	 */
	private static final String EXTRA_LISTING_TYPE = "Issue_listing_type";
	/**
	 * Distinct years, newest first. The issue adapter and the popup adapter both receive this same
	 * list object, and the worker thread in fetchListOfYearIssueGetPublished writes to it while
	 * holding the fragment's lock.
	 */
	private ArrayList<Integer> mYearArrayList = new ArrayList<>();
	/**
	 * Non-null only between onResume, which registers the sync listener, and onPause, which
	 * removes it.
	 */
	private Object mSyncObserverHandle;
	private IssueListingType type;
	private IssueListingRecyclerAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private TextView mDatePickerTextView;
	private Point mPoints;
	private TextView mNoIssueTextView;

	private LinearLayout layoutYearDropdownBg;
	private RelativeLayout layoutYearDropdown;
	private RelativeLayout mEmptyView;
	private ProgressBar pbHeaderProgress;

	/**
	 * Zero means no year has been chosen. The year merge replaces zero with the newest year, and
	 * onSaveInstanceState saves the value only when it is non-zero.
	 */
	private int mSelectedYear = 0;
	/**
	 * Adapter position of the last download click. It is kept so that loginCallBack and
	 * onPermissionRecieved can resume the download for the same row after a dialog.
	 */
	private int clickedPosition = 0;
	/**
	 * Set from the clicked row in callIssueMetaDataAndStartDownload and used for both the local
	 * queue path and the sync request.
	 */
	private int mSelectedIssueId;
	private static final String M_SELECTED_YEAR = "mselected_year";
	public enum IssueListingType {
		ALL_ISSUE_LISTING, DOWNLOADED_ISSUE_LISTING
	}

	/**
	 * Only the enum ordinal travels in the arguments, so the fragment can be recreated from its
	 * bundle.
	 */
	public static IssuesFragment getInstance(IssueListingType type) {
		IssuesFragment issueFragment = new IssuesFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_LISTING_TYPE, type.ordinal());
		issueFragment.setArguments(bundle);
		return issueFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The listing type must be parsed here because onActivityCreated reads it to decide
		// whether to request an archive sync.
		parseArgumentBundle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.screen_fragment_issue, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		if ( view == null ) {
			return;
		}
		// The saved year is restored before the years loader starts, so the merge keeps this year
		// instead of choosing the newest one.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(M_SELECTED_YEAR)) {
			mSelectedYear = savedInstanceState.getInt(M_SELECTED_YEAR);
		}

		initViews(getView());
		// Only the all-issues listing requests the archive, and only on first creation. A
		// recreated fragment shows what the local database already holds.
		if (type == IssueListingType.ALL_ISSUE_LISTING && savedInstanceState == null) {
			SyncUtils.TriggerRefresh(
					ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, null);
		}
		// The header progress bar stays visible until the issue loader finishes, showNoNetworkView
		// runs, or syncSuccessCallback reports a failure.
		showProgress(true);
		// A Handler created here posts to the current thread's queue, so the years loader starts
		// after onActivityCreated has returned.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				initLoader(LOADER_FETCH_YEARS);
			}
		});
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A zero year is not saved, and the containsKey check on restore then leaves the default
		// of zero.
		if (mSelectedYear != 0) {
			outState.putInt(M_SELECTED_YEAR, mSelectedYear);
			}
	}

	/**
	 * The index argument is ignored: every progress update redraws the whole list.
	 */
	public void updateProgress(int index) {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			// If the list is still empty and the device is online, the all-issues listing asks for
			// the archive again.
			if (mAdapter.getItemCount() <= 0
					&& Utility.isNetworkAvailable(mActivity)) {
				if (type == IssueListingType.ALL_ISSUE_LISTING) {
					SyncUtils.TriggerRefresh(
							ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, null);
				}
			}
		}
	}

	@Override
	public void notifyOnLoginDialogCancelled() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loginCallBack(int resultCode) {
		// A non-OK result does nothing. After a successful login the subscription is checked
		// again, and the download for clickedPosition resumes or a not-authorised toast is shown.
		if (resultCode == Activity.RESULT_OK) {
			boolean isAuthSuccess = SilverChairDbManager
					.checkSubscriptionStatusByJournalId(mActivity, AppConfig
							.getInstance().getJournalId());
			if (isAuthSuccess) {
				startDownloadProcessOnAUthSuccess(clickedPosition);
			} else {
				Utility.showToast(mActivity,
						getString(R.string.not_authorised_journal_accesss_message));
				notifyOnLoginDialogCancelled();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calling the observer once by hand checks the sync state before the listener is
		// registered for later changes.
		mSyncStatusObserver.onStatusChanged(0);
		checkForDownloadButtonVisibility();
		// The listener covers both pending and active sync changes, and onPause removes it using
		// the returned handle.
		mSyncObserverHandle = ContentResolver.addStatusChangeListener(
				ContentResolver.SYNC_OBSERVER_TYPE_PENDING | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE,
				mSyncStatusObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mSyncObserverHandle != null) {
			ContentResolver.removeStatusChangeListener(mSyncObserverHandle);
			mSyncObserverHandle = null;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int iId, Bundle arg1) {
		switch (iId) {
		case LOADER_FETCH_ISSUE:
			// String.valueOf always returns a string here, so the year clause is always appended.
			// For example, year 2023 gives the selection "silverchairJournalId=? AND
			// publicationYear=2023", and only the journal id is bound as an argument.
			String selectedYear = null;
			try {
				selectedYear = String.valueOf(mSelectedYear);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			/**
			 * Fetches the issues of the selected year for the current journal.
			 */
			String mSelection = "silverchairJournalId=?"
					+ (selectedYear != null ? " AND publicationYear=" + selectedYear : "");

			// Issues are ordered by pubDateMilli descending, so the newest issue of the year comes
			// first.
			return new CursorLoader(getActivity(),
					SilverChairContract.Issue.CONTENT_URI, null, mSelection,
					new String[] { String
							.valueOf(AppConfig.getInstance().getJournalId()) },
					"pubDateMilli DESC ");
		// Returns one row per issue that has a positive publisherIssueId, so a year repeats once
		// for each of its issues. The merge step removes the duplicates.
		case LOADER_FETCH_YEARS:
			return new CursorLoader(getActivity(),
					SilverChairContract.Issue.CONTENT_URI,
					new String[] { "publicationYear" },
					"silverchairJournalId=? And publisherIssueId > 0",
					new String[] { String
							.valueOf(AppConfig.getInstance().getJournalId()) },
					"publicationYear DESC ");
		default:
			break;
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
		case LOADER_FETCH_ISSUE:
			/**
			 * Hand the issues to the adapter and show the empty view when
			 * there are none.
			 */
			showProgress(false);
			// The adapter takes the new cursor, and the empty view is shown exactly when the
			// adapter reports no items.
			mAdapter.swapCursor(cursor);

			mEmptyView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
			break;
		case LOADER_FETCH_YEARS:
			// Years delivered while no activity is attached are dropped.
			if ( !assertActivity() ) {
				return;
			}
			/**
			 * Here we managed the years of issues when loader's work is done
			 */
			fetchListOfYearIssueGetPublished(cursor);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		switch (loader.getId()) {
		case LOADER_FETCH_ISSUE:
			// Clearing the shared list on reset is the only place earlier years are removed. Later
			// deliveries merge into whatever the list holds.
			mAdapter.swapCursor(null);
			break;
		case LOADER_FETCH_YEARS:
			mYearArrayList.clear();
			break;
		}

	}

	/**
	 * Used when the device is offline and there are no years. It stops the progress bar and shows
	 * the empty layout.
	 */
	private void showNoNetworkView() {
		showProgress(false);
		mEmptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * The adapter is built around the shared year list. The dropdown and empty views stay hidden
	 * until fetchListOfYearIssueGetPublished has years to show.
	 */
	private void initViews(View v) {
		mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
		mAdapter = new IssueListingRecyclerAdapter(mYearArrayList, getActivity());
		layoutYearDropdownBg = (LinearLayout) v
				.findViewById(R.id.layout_year_dropdown_bg);
		layoutYearDropdown = (RelativeLayout) v
				.findViewById(R.id.layout_year_dropdown);
		pbHeaderProgress = (ProgressBar)v.findViewById(R.id.pbHeaderProgress);
		mEmptyView=(RelativeLayout) v
				.findViewById(R.id.layout_empty_view);
		// use a linear layout manager
		mLayoutManager = new LinearLayoutManager(this.mActivity);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setAdapter(mAdapter);

		mDatePickerTextView = (TextView) v
				.findViewById(R.id.issue_year_selection_textview);
		mNoIssueTextView = (TextView) v.findViewById(R.id.txt_no_content);

		//Hide all the views until we get the list of availabe year for current journal
		mDatePickerTextView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mNoIssueTextView.setVisibility(View.GONE);

		// The dropdown opens only after this layout listener has recorded the text view's screen
		// position into mPoints.
		getViewsPosition(mDatePickerTextView);

		mDatePickerTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPoints != null) {
					showPopup(mActivity);
				}
			}
		});
		// Reads AppColorDark from the theme found by the journal short name, falling back to black
		// if the attribute is unset.
		int[] attcolor = { R.attr.AppColorDark };

		TypedArray a = mActivity.obtainStyledAttributes(Utility.getThemeIdByName(mActivity, AppConfig.getInstance().getJournalShortName()), attcolor);

		int primary = a.getColor(0, Color.BLACK);
		a.recycle();

		// the text view background is a layer list; outline its first layer in the theme color
		LayerDrawable drawable = (LayerDrawable) mDatePickerTextView.getBackground();
		// Assumes the text view's background is a layer list whose layer_0 is a GradientDrawable.
		// It outlines that layer with a 1dp stroke in the theme color.
		GradientDrawable gd = (GradientDrawable)drawable.findDrawableByLayerId(R.id.layer_0);
		gd.setStroke(Utility.dpToPixel(mActivity, 1), primary);

		mAdapter.setOnItemClickListener(new IssueListingRecyclerAdapter.OnClickListener() {

			@Override
			public void onItemClicked(int position, boolean headerClicked) {
				// Copies the clicked row into the bundle for the contents screen, storing the
				// issue id under both "IssueId" and "issue_id". Any exception, such as a bad
				// column, is logged, and the click then opens nothing.
				try {
					Cursor cursor = mAdapter.getItem(position);
					Logger.d(TAG, "onItemClicked pos : " + position);

					Bundle bundle = new Bundle();
					bundle.putInt(
							"IssueId",
							cursor.getInt(cursor
									.getColumnIndex("silverchairIssueId")));

					bundle.putString(
							"extraIssueCover",
							cursor.getString(cursor
									.getColumnIndex("IssueCoverUrl")));

					bundle.putString(
							"extraIssueDate",
							Utility.parseIssueListDate(cursor.getString(cursor
									.getColumnIndex("publicationDate"))));

					bundle.putString(
							"extraIssueDateFromXML",
							cursor.getString(cursor
									.getColumnIndex("publicationDateFromXML")));

					bundle.putString(
							"extraIssueNo",
							cursor.getString(cursor
									.getColumnIndex("issueNo")));

					bundle.putString(
							"extraVolume",
							cursor.getString(cursor
									.getColumnIndex("Volume")));

					bundle.putInt(
							"issue_id",
							cursor.getInt(cursor
									.getColumnIndex("silverchairIssueId")));
					bundle.putInt(
							"journal_id",
							cursor.getInt(cursor
									.getColumnIndex("silverchairJournalId")));
					bundle.putBoolean("current_issue", headerClicked);

					IssueTocFragment issueTocFragment = new IssueTocFragment();
					issueTocFragment.setArguments(bundle);
					// Only a HomeActivity host can open the contents fragment; under any other
					// host the click has no visible effect.
					if (mActivity != null && mActivity instanceof HomeActivity) {
						((HomeActivity)mActivity).addFragmentWithBackstackOption(issueTocFragment, IssueTocFragment.TAG, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDownloadClicked(final View v, final int position, String journalId) {
				// The position is stored first so that the login or permission callbacks can
				// resume this row's download.
				clickedPosition = position;
				// The check receives both the configured journal id and the row's journal id
				// string.
				boolean isAuthorised = SilverChairDbManager
						.checkSubscriptionStatusByJournalId(mActivity,
								AppConfig.getInstance().getJournalId(), journalId);

				if (isAuthorised) {
					startDownloadProcessOnAUthSuccess(clickedPosition);
				} else {
					// When not authorised, an expired subscription shows the expiry alert for its
					// type code. Otherwise the login dialog opens, and its result arrives in
					// loginCallBack.
					if (SilverChairDbManager.isExpiredAuth(mActivity,
							AppConfig.getInstance().getJournalId())) {
						int mExpiredCode = SilverChairDbManager.getExpiredType(
								mActivity, AppConfig.getInstance().getJournalId());
						showAuthExpiredAlert(mExpiredCode);
					} else {
						ShowLoginAlertDialog();
					}
				}
			}
		});
	}

	/**
	 * Runs three gates in order: external storage must be mounted, write permission is required
	 * only below API 33, and then handleDownloadClick runs. When permission is missing, the
	 * storage group is requested with code 101 and the download resumes in onPermissionRecieved.
	 */
	private void startDownloadProcessOnAUthSuccess(int position) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Utility.showNoSDCardFoundDialog(mActivity,
					getString(R.string.no_sdcard_exist));
			// Redraws the rows after the no-storage dialog so the list reflects that nothing
			// started.
			mAdapter.notifyDataSetChanged();
		} else {
			if( Utility.checkForPermissionByPermissionID(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					&&  Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
			{
				clickedPosition = position;
				requestForPermission(Manifest.permission_group.STORAGE, 101);
				return;
			}
			handleDownloadClick( position);
		}
	}

	@Override
	void onPermissionRecieved(int requestCode, int result) {
		if (requestCode == 101) {
			// On API 33 and above the download proceeds whatever the result, matching the
			// permission gate in startDownloadProcessOnAUthSuccess.
			if (result == PackageManager.PERMISSION_GRANTED ||  Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				handleDownloadClick(clickedPosition);
			} else {
				notifyOnLoginDialogCancelled();
				Utility.showShortToast(mActivity,
						getString(R.string.storage_permission_denied_message));
			}
		}
	}

	/**
	 * Checks free memory, then network, then logs the download event with the row's volume and
	 * issue number before starting the download. A row that cannot be read raises
	 * CursorIndexOutOfBoundsException, which is caught and logged.
	 */
	private void handleDownloadClick(int position) {
		if (!Utility.isSufficientMemoryAvailable()) {
			Utility.showNoSDCardFoundDialog(mActivity,
					getString(R.string.no_sdcard_exist));
			mAdapter.notifyDataSetChanged();
		} else {
			Logger.d(TAG, "onDownloadClicked pos :" + position);
			if (Utility.isNetworkAvailable(getActivity())) {
				Cursor cursor = mAdapter.getItem(position);
				try {
					AnalyticsHelper.logIssueEvent("Issue_Download", cursor.getString(cursor.getColumnIndex("Volume")), cursor.getString(cursor.getColumnIndex("issueNo")));
					callIssueMetaDataAndStartDownload(cursor);
				} catch (CursorIndexOutOfBoundsException e) {
					e.printStackTrace();
				}

			} else {
				Utility.showShortToast(getActivity(), getActivity()
						.getResources().getString(
								R.string.message_error_no_network));
			}

		}
	}

	/**
	 * Compares the row's articleCount with the issue's article rows in the local database. With 12
	 * and 12 the issue is loaded, marked with status 8, queued if it has articles, and
	 * DOWNLOAD_COMPLETE_ARTICLE_CONTENT is broadcast. With 12 and 5, or a zero on either side,
	 * status 8 is stored and a table-of-contents sync is requested.
	 */
	private void callIssueMetaDataAndStartDownload(Cursor cursor) throws CursorIndexOutOfBoundsException {
		mSelectedIssueId = cursor.getInt(cursor.getColumnIndex("silverchairIssueId"));
		int journalId = cursor.getInt(cursor
				.getColumnIndex("silverchairJournalId"));

		int issueArticleCount = cursor.getInt(cursor
				.getColumnIndex("articleCount"));

		int issueDBArticleCount = SilverChairDbManager
				.getArticlesCountByIssueIdFromArticleTable(this.getContext(), mSelectedIssueId);

		if( issueDBArticleCount != 0 && issueArticleCount != 0 && (issueDBArticleCount == issueArticleCount) ) {
			Issue issue = SilverChairDbManager
					.getIssueByIssueId(mActivity, mSelectedIssueId);
			if (issue != null) {
				issue.withDownloadStatus(8);
			}
			if (issue != null && issue.getArticles().size() > 0) {
				Utility.addIssueTodownload(mActivity, issue);
			}
			// The broadcast is sent on the local path even when the issue was missing or had no
			// articles to queue.
			Intent intent = new Intent();
			intent.setAction("DOWNLOAD_COMPLETE_ARTICLE_CONTENT");
			mActivity.sendBroadcast(intent);
		} else {
			// The status is written before the sync request, so a redraw already shows the row
			// with status 8.
			SilverChairDbManager.updateIssueDownloadStatus(getActivity(),
					new Issue().withSilverchairIssueID(mSelectedIssueId).withDownloadStatus(8));
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			Bundle bundle = new Bundle();
			bundle.putInt("IssueId", mSelectedIssueId);
			bundle.putInt("journal_id", journalId);
			/**
			 * This will fetch all the articles for the issue and download them
			 */

			SyncUtils.TriggerRefresh(
					ApiConstant.SilverChairApiTypes.DOWNLOAD_ISSUE_TOC, bundle);
		}
	}

	/**
	 * pbHeaderProgress is assigned in initViews, so this may only run after initViews.
	 */
	private void showProgress(boolean isToShow){
		pbHeaderProgress.setVisibility(isToShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Without the argument, type stays null, and neither check on the listing type in this class
	 * passes.
	 */
	private void parseArgumentBundle() {

		if (getArguments() != null && getArguments().containsKey(EXTRA_LISTING_TYPE)) {
			int value = getArguments().getInt(EXTRA_LISTING_TYPE);
			type = IssueListingType.values()[value];
		}
		Logger.d(TAG, "Loaded fragment is " + type);
	}

	/**
	 * To show year list popup
	 *
	 * @param context
	 */
	private void showPopup(final Activity context) {
		// With no years loaded there is nothing to choose, so no popup opens.
		if (mYearArrayList.isEmpty()) {
			return;
		}
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(
				R.layout.issue_year_popup_layout, null);
		ListView listView = (ListView) popupView
				.findViewById(R.id.years_listview);

		RelativeLayout popupLayout = (RelativeLayout) popupView
				.findViewById(R.id.layout_popup);

		// fill the data to the list items
		IssueDropdownYearsAdapter popupAdapter = new IssueDropdownYearsAdapter(
				getActivity(), mYearArrayList);
		listView.setAdapter(popupAdapter);

		// full width, height wraps the year list
		final PopupWindow popup = new PopupWindow(getActivity());
		popup.setContentView(popupView);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setFocusable(true);

		// picking a year reloads the issues for it
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Storing the year before onYearSelected lets the restarted issue loader build its
				// selection from the new value. Dismissing the popup then hides the shadow.
				mSelectedYear = mYearArrayList.get(position);
				onYearSelected();
				popup.dismiss();
			}
		});

		// A tap on the popup's own layout outside the list closes it without changing the year.
		popupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		// transparent background
		popup.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		// The popup sits at x 0, just below the dropdown text. For example, a text view at screen
		// y 300 with height 48 puts the popup's top at 348.
		popup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0,
				mPoints.y + mDatePickerTextView.getHeight());

		// The shadow stays on while the popup is open, and the dismiss listener below turns it
		// off.
		changeShadowVisibility(View.VISIBLE);

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				changeShadowVisibility(View.GONE);
			}
		});
	}

	/**
	 * To get the position of the year selection dropdown on the screen
	 *
	 * @param dateselect
	 */
	private void getViewsPosition(final View dateselect) {
		// Records the view's screen position into mPoints after layout. Below Jelly Bean the
		// listener removes itself after the first pass; on later versions it stays registered and
		// refreshes mPoints on every layout.
		final ViewTreeObserver vto = dateselect.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				try {
					int[] location = new int[2];
					dateselect.getLocationOnScreen(location);
					mPoints = new Point();
					mPoints.x = location[0];
					mPoints.y = location[1];
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						vto.removeGlobalOnLayoutListener(this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The loader is restarted rather than initialised because the issue loader already exists with
	 * the old year. Restarting makes onCreateLoader build a new selection, and scrolling to the
	 * top shows the new year's newest issue.
	 */
	private void onYearSelected() {

		mDatePickerTextView.setText(String.valueOf(mSelectedYear));
		mLayoutManager.scrollToPosition(0);

		restartLoader(LOADER_FETCH_ISSUE);
	}

	/**
	 * initLoader reuses an existing loader with the same id and delivers its last data again. Any
	 * exception is logged and swallowed.
	 */
	private void initLoader(int iLoaderId) {
		try {
			Logger.i(TAG, "Loader intialized id : " + iLoaderId);
			getLoaderManager().initLoader(iLoaderId, null, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing without an attached activity. Otherwise it drops the old loader so
	 * onCreateLoader builds a fresh query.
	 */
	private void restartLoader(int iLoaderId) {
		if ( !assertActivity() ) {
			return;
		}
		Logger.d(
				TAG,
				"Loader restarted with id "
						+ (iLoaderId == LOADER_FETCH_ISSUE ? "Issue Fetching"
						: "Year Fetching"));
		getLoaderManager().restartLoader(iLoaderId, null, this);
	}

	/**
	 * Reads the years, then off the UI thread sorts them newest first and removes duplicates, then
	 * selects the newest year unless one was already chosen or restored. For example 2021, 2023,
	 * 2021 becomes 2023, 2021 and the selection becomes 2023.
	 */
	private synchronized void fetchListOfYearIssueGetPublished(
			Cursor cursor) {
		// The loader owns the cursor: it may deliver it again, and closes it when it delivers the
		// next one, so the years are read here, on the thread it delivers on, from its start.
		final List<Integer> years = new ArrayList<>();
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			years.add(cursor.getInt(cursor
					.getColumnIndex("publicationYear")));
		}
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// One delivery's years at a time: each one sorts, de-duplicates and selects in the
				// shared list.
				synchronized (IssuesFragment.this) {
					Logger.i(TAG, "Found " + years.size() + " local entries");
					// New years join the ones already held. For example, a list of 2023, 2021
					// merged with 2021, 2022 sorts to 2023, 2022, 2021, 2021, and the linked set
					// then keeps 2023, 2022, 2021 in that order.
					mYearArrayList.addAll(years);
					// Sort issue publish dates
					Collections.sort(mYearArrayList, Collections.reverseOrder());
					// remove duplicates
					LinkedHashSet<Integer> hashSet = new LinkedHashSet<Integer>(
							mYearArrayList);
					mYearArrayList.clear();
					mYearArrayList.addAll(hashSet);
					Logger.d(TAG, "dates : " + hashSet);
					if (!mYearArrayList.isEmpty()) {
						// A year that is already chosen or restored is kept even if it is not in
						// the merged list.
						mSelectedYear = mSelectedYear == 0 ? mYearArrayList.get(0)
								: mSelectedYear;

					}

					// This code runs on the worker thread, so all view changes are posted to the
					// UI thread.
					if ( assertActivity() ) {
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Only when offline: with no years the no-network view is shown,
								// otherwise the empty view is hidden. When online the empty view
								// is left as it was.
								if ( assertActivity() && !Utility.isNetworkAvailable(mActivity)) {
									if (mYearArrayList.isEmpty()) {
										showNoNetworkView();
									} else {
										mEmptyView.setVisibility(View.GONE);
									}
								}
								if (!mYearArrayList.isEmpty()) {
									// Show the year dropdown and load the issues
									// of the selected year
									mNoIssueTextView.setVisibility(View.GONE);
									mDatePickerTextView.setVisibility(View.VISIBLE);
									mDatePickerTextView.setText(String.valueOf(mSelectedYear));
									// The first call creates the issue loader. Later calls reuse
									// it, so a changed year reaches the query only through
									// onYearSelected's restart.
									initLoader(LOADER_FETCH_ISSUE);
								}
							}
						});
					}
				}
			}
		};

		// Without an activity the worker thread is not started, and this delivery's years are not
		// merged.
		if ( mActivity != null ) {
			Thread thread = new Thread(runnable);
			thread.start();
		}
	}

	/**
	 * VISIBLE paints the dropdown with the popup background color and shows the backdrop, and GONE
	 * clears both. Any other value, such as INVISIBLE, changes nothing.
	 */
	private void changeShadowVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			layoutYearDropdown.setBackgroundColor(getResources().getColor(
					R.color.issueYearPopupBg));
			layoutYearDropdownBg.setVisibility(visibility);
		} else if (visibility == View.GONE) {
			layoutYearDropdown.setBackgroundColor(Color.TRANSPARENT);
			layoutYearDropdownBg.setVisibility(visibility);
		}
	}

	@Override
	public void syncSuccessCallback(boolean isSuccess, Intent intent) {
		// The api type is computed from the "api_type" extra with a default of 0 before any
		// hasExtra check. The success branch acts only when the extra is present.
		ApiConstant.SilverChairApiTypes type = ApiConstant.SilverChairApiTypes.values()[intent
				.getIntExtra("api_type", 0)];
		if (isSuccess) {
			if (intent.hasExtra("api_type")) {
				// A successful archive sync reloads the years so that new ones merge in. A
				// successful table-of-contents sync refreshes the download menu item.
				if (type == ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE) {
					restartLoader(LOADER_FETCH_YEARS);
				} else if (type == ApiConstant.SilverChairApiTypes.DOWNLOAD_ISSUE_TOC) {
					checkForDownloadButtonVisibility();
				}
			}
		} else {
			showProgress(false);
			// When no data is available, a contents request shows a toast and redraws the rows,
			// while an archive request with an empty list shows the no-issue text.
			if (intent.getAction().equals("no_data_availble_for_sync")) {

				if (type == ApiConstant.SilverChairApiTypes.DOWNLOAD_ISSUE_TOC) {
					if ( assertActivity() ) {
						Utility.showShortToast(getActivity(), getString(R.string.string_no_article_available));
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				} else if (type == ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE
						&& mAdapter.getItemCount() <= 0) {
					mNoIssueTextView.setVisibility(View.VISIBLE);
				}

			} else if (intent.getAction().equals(
					"sync_failed")) {
				// After a failed sync, the empty view is shown only for an archive request while
				// offline with an empty list.
				if (!Utility.isNetworkAvailable(getContext()) && type == ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE
						&& mAdapter.getItemCount() <= 0) {
					mEmptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {

		/** Callback invoked with the sync adapter status changes. */
		@Override
		public void onStatusChanged(int which) {

			// This observer runs both from onResume and from ContentResolver callbacks, which may
			// come on other threads, so its work is posted to the UI thread.
			getActivity().runOnUiThread(new Runnable() {

				/**
				 * The SyncAdapter runs on a background thread. To update the
				 * UI, onStatusChanged() runs on the UI thread.
				 */
				@Override
				public void run() {
					// Looks up the sync account, returns if there is none, and otherwise queries
					// whether a sync is active or pending for the content authority.
					Account account = GenericAccountService.GetAccount(SyncUtils.ACCOUNT_TYPE);

					if (account == null) {
						// GetAccount() returned an invalid value. This is
						// unexpected, but we'll ignore it.
						return;
					}
					ContentResolver.isSyncActive(account, SilverChairContract.CONTENT_AUTHORITY);
					ContentResolver.isSyncPending(account, SilverChairContract.CONTENT_AUTHORITY);
				}
			});

		}
	};

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Shows the host's download menu item while the download queue holds any issue, and hides it
	 * otherwise. The host must be a BaseActivity, and this runs from onResume and after a
	 * successful table-of-contents sync.
	 */
	private void checkForDownloadButtonVisibility() {
		if ( !assertActivity() ) {
			return;
		}
		if (DownloadDataHandler.getInstance().getIssuesToBeDownloaded().size() > 0) {
			((BaseActivity) mActivity).setDownloadItemVisibilty(View.VISIBLE);
		} else {
			((BaseActivity) mActivity).setDownloadItemVisibilty(View.GONE);
		}
	}


	public void cancelDownload(String mDownloadType, int index) {
	}
}
