/*
 * Feeds issue rows from a database cursor into a RecyclerView, showing each row's volume, issue
 * number, date and cover along with download, read and delete controls. The constructor reads
 * theme colours once; each inflated row gets a holder that binds its views and tints its buttons,
 * and every bind maps the cursor row's download status to the controls that are shown. Download,
 * row and read taps go to an OnClickListener set through setOnItemClickListener. Delete instead
 * opens a confirmation dialog that runs DeleteArticleTask off the main thread and then calls
 * notifyDataSetChanged so the rows rebind.
 */
package com.belvimex.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvimex.android.R;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.DownloadStatusBean;
import com.belvimex.android.utils.AnalyticsHelper;
import com.belvimex.android.utils.ImageUtils;
import com.belvimex.android.utils.Utility;

import java.io.IOException;
import java.util.ArrayList;

public class IssueListingRecyclerAdapter extends RecyclerViewCursorAdapter<IssueListingRecyclerAdapter.IssueListViewHolder> {

    public static final String TAG = IssueListingRecyclerAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Overwritten by every onCreateViewHolder call, so it only ever holds the most recently
     * inflated row.
     */
    private View itemView;
    private OnClickListener onClickListener;
    /**
     * Publication years; only element 0 is read, to mark the current issue, and an empty list
     * means no row is marked.
     */
    private ArrayList<Integer> mYearArrayList;
    int downloadProgressColor;
    int readDeleteBgColor;
    int downloadBgColor;

    public IssueListingRecyclerAdapter(ArrayList<Integer> mYearArrayList, Context context) {
        this.mYearArrayList = mYearArrayList;
        this.mContext = context;
        // Resolves the journal's theme from its short name and reads three colour attributes by
        // their position in the array, falling back to black for any that are missing. Index 0
        // feeds readDeleteBgColor, which tints the read and delete buttons.
        final TypedArray typedArray = context.obtainStyledAttributes(Utility.getThemeIdByName(mContext, AppConfig.getInstance().getJournalShortName()), new int[]{R.attr.DownloadProgressTextColor, R.attr.DownloadBackgroundColor, R.attr.DownloadProgressColor});
        readDeleteBgColor = typedArray.getColor(0, Color.BLACK);
        downloadBgColor = typedArray.getColor(1, Color.BLACK);
        downloadProgressColor = typedArray.getColor(2, Color.BLACK);
        // Recycling returns the TypedArray to the system, so every read has to happen before this
        // line.
        typedArray.recycle();
    }

    @Override
    public IssueListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take the parent's layout params
        // while RecyclerView itself decides when to attach it.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_issues_recycler_view, parent, false);
        return new IssueListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IssueListViewHolder holder, Cursor cursor) {
        // bindData reads the cursor without moving it, so the cursor must already be positioned on
        // this holder's row.
        holder.bindData(cursor);
    }

    /**
     * Without a listener, download, row and read taps do nothing; delete works regardless.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * handles UI/click listener events for issue list items
     */
    public class IssueListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.txt_volume)
        public TextView mTextVolume;

        @BindView(R.id.txt_issue_no)
        public TextView mTextIssueNo;

        @BindView(R.id.txt_issue_date)
        public TextView mTextIssueDate;

        @BindView(R.id.layout_download_issue)
        public RelativeLayout mDownloadLayout;

        @BindView(R.id.download_button_progress_text)
        public TextView mDownloadTextView;

        @BindView(R.id.download_button_progress_bar)
        public ProgressBar mDownloadProgressBar;

        @BindView(R.id.download_image_view)
        public ImageView mDownloadImageView;

        @BindView(R.id.img_current_issue)
        public ImageView imgCurrentIssue;

        @BindView(R.id.img_issue_cover)
        public ImageView img_issue_cover;

        @BindView(R.id.btn_read_issue)
        public TextView mReadTextview;

        @BindView(R.id.btn_delete_issue)
        public TextView mDeleteTextview;

        @BindView(R.id.download_badge_text_view)
        public TextView mDownloadBadgeTextView;

        @BindView(R.id.img_timeline_marker)
        public ImageView mTimeLineMarker;

        /**
         * Set on every bind and passed to onItemClicked, so the listener knows whether this row
         * was flagged as the current issue.
         */
        private boolean isCurrentIssue;

        public IssueListViewHolder(View itemView) {
            super(itemView);
            // Binding has to run first, because the listener and tint calls below use the bound
            // fields.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            mDownloadLayout.setOnClickListener(this);
            mDeleteTextview.setOnClickListener(this);
            // The holder itself handles all four click sources and tells them apart in onClick.
            // The next two lines recolour layer_0 of each button background with
            // readDeleteBgColor; the casts require those backgrounds to be LayerDrawables whose
            // layer_0 is a GradientDrawable.
            mReadTextview.setOnClickListener(this);
            ((GradientDrawable) ((LayerDrawable) mReadTextview.getBackground()).findDrawableByLayerId(R.id.layer_0)).setColor(readDeleteBgColor);
            ((GradientDrawable) ((LayerDrawable) mDeleteTextview.getBackground()).findDrawableByLayerId(R.id.layer_0)).setColor(readDeleteBgColor);
            // The progress drawable is looked up by the name dr_r_download_ followed by the
            // journal short name.
            mDownloadProgressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, Utility.getDrawableIdByName(mContext, String.format("dr_r_download_%s", AppConfig.getInstance().getJournalShortName()))));

        }

        /**
         * Every view is set on each call, because holders are reused across rows and anything left
         * untouched would still show the previous row's state.
         */
        public void bindData(Cursor cursor) {
            mTimeLineMarker.setImageResource(Utility.getDrawableIdByName(mContext, String.format("ic_r_timeline_%s", AppConfig.getInstance().getJournalShortName())));
            String volumeIssueNo = cursor.getString(cursor.getColumnIndex("issueNo"));
            // A trailing comma is added only when an issue number exists, so a row reads "Volume
            // 12," followed by "Issue 3", or just "Volume 12".
            if (volumeIssueNo != null) {
                mTextVolume.setText(String.format("Volume %s,", cursor.getString(cursor.getColumnIndex("Volume"))));
            } else {
                mTextVolume.setText(String.format("Volume %s", cursor.getString(cursor.getColumnIndex("Volume"))));
            }

            String issueDatePublicationDateFormXML = cursor.getString(cursor.getColumnIndex("publicationDateFromXML"));
            // Uses the XML date text as stored when present; otherwise publicationDate is
            // formatted through Utility.parseIssueListDate.
            if (Utility.isEmpty(issueDatePublicationDateFormXML)) {
                mTextIssueDate.setText(Utility.parseIssueListDate(cursor.getString(cursor.getColumnIndex("publicationDate"))));
            } else {
                mTextIssueDate.setText(issueDatePublicationDateFormXML);
            }

            mTextIssueNo.setText(String.format("Issue %s", cursor.getString(cursor.getColumnIndex("issueNo"))));
            // A missing volume hides its text but keeps its space (INVISIBLE), while a missing
            // issue number removes its view entirely (GONE).
            mTextVolume.setVisibility(cursor.getString(cursor.getColumnIndex("Volume")) == null ? View.INVISIBLE : View.VISIBLE);
            mTextIssueNo.setVisibility(cursor.getString(cursor.getColumnIndex("issueNo")) == null ? View.GONE : View.VISIBLE);
            mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext, String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
            // Only the row at adapter position 0 can be current, and only when its publicationYear
            // equals the first entry of the year list. With a list whose first value is Y, the top
            // row shows the marker if its year is Y and hides it for any other year.
            if (!mYearArrayList.isEmpty() && mYearArrayList.get(0) == cursor.getInt(cursor.getColumnIndex("publicationYear")) && (getAdapterPosition() == 0)) {
                imgCurrentIssue.setVisibility(View.VISIBLE);
                isCurrentIssue = true;
            } else {
                imgCurrentIssue.setVisibility(View.GONE);
                isCurrentIssue = false;
            }

            int downloadStatus = cursor.getInt(cursor.getColumnIndex("downloadStatus"));
            int silverChairIssueId = cursor.getInt(cursor.getColumnIndex("silverchairIssueId"));
            // The badge is cleared first so a reused holder does not carry another row's count;
            // only the resume and complete cases may show it again.
            mDownloadBadgeTextView.setVisibility(View.INVISIBLE);
            mDownloadBadgeTextView.setText("");
            // The bean combines the issue id with the stored status column and supplies the button
            // text and progress value used below.
            DownloadStatusBean downloadStatusBean = Utility.getDownloadStatus(mContext, silverChairIssueId, downloadStatus);
            switch (downloadStatusBean.getDownloadStatus()) {
                case DOWNLOAD_NOT_STARTED:
                    mDownloadLayout.setEnabled(true);
                    mDownloadTextView.setText(downloadStatusBean.getDownloadButtonText());
                    mDownloadImageView.setVisibility(View.VISIBLE);
                    mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext, String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
                    mDownloadProgressBar.setProgress(downloadStatusBean.getProgress());
                    mDownloadLayout.setVisibility(View.VISIBLE);
                    mReadTextview.setVisibility(View.GONE);
                    mDeleteTextview.setVisibility(View.GONE);
                    break;
                // Waiting and downloading both disable the download control and hide its icon,
                // leaving only the text and the progress bar.
                case DOWNLOAD_WAITING:
                    mDownloadLayout.setEnabled(false);
                    mDownloadTextView.setText(downloadStatusBean.getDownloadButtonText());
                    mDownloadImageView.setVisibility(View.GONE);
                    mDownloadProgressBar.setProgress(downloadStatusBean.getProgress());
                    mDownloadLayout.setVisibility(View.VISIBLE);
                    mReadTextview.setVisibility(View.GONE);
                    mDeleteTextview.setVisibility(View.GONE);
                    updateBadgeCount(0, 0, 0);
                    break;
                case DOWNLOADING_NOW:
                    mDownloadLayout.setEnabled(false);
                    mDownloadTextView.setText(downloadStatusBean.getDownloadButtonText());
                    mDownloadImageView.setVisibility(View.GONE);
                    mDownloadLayout.setVisibility(View.VISIBLE);
                    mDownloadProgressBar.setProgress(downloadStatusBean.getProgress());
                    mReadTextview.setVisibility(View.GONE);
                    mDeleteTextview.setVisibility(View.GONE);
                    updateBadgeCount(0, 0, 0);
                    break;
                // Compares the number of articles stored for the issue with the row's
                // articleCount. If batches exist and the counts differ, the control offers
                // "download new" and the badge is computed with the status forced to 1, so it
                // shows the gap. Otherwise the resume icon is shown, and the badge appears only if
                // the row's status column is 1.
                case DOWNLOAD_RESUME:
                    int issueArticleCount = SilverChairDbManager.getArticleCountByIssueIdFromArticleTable(mContext, silverChairIssueId);
                    int articleCount = cursor.getInt(cursor.getColumnIndex("articleCount"));
                    int issueBatchCount = SilverChairDbManager.getIssueBatchCount(mContext, silverChairIssueId);
                    if (issueBatchCount > 0 && issueArticleCount != articleCount) {
                        mDownloadLayout.setEnabled(true);
                        mDownloadTextView.setText(mContext.getString(R.string.string_download_new));
                        mDownloadImageView.setVisibility(View.VISIBLE);
                        mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext, String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
                        mDownloadProgressBar.setProgress(downloadStatusBean.getProgress());
                        mDownloadLayout.setVisibility(View.VISIBLE);
                        mReadTextview.setVisibility(View.GONE);
                        mDeleteTextview.setVisibility(View.VISIBLE);
                        // Example: 9 stored articles against an articleCount of 12 gives a badge
                        // of "3"; if more are stored than listed, the badge stays hidden.
                        updateBadgeCount(issueArticleCount, 1, articleCount);
                    } else {
                        mDownloadLayout.setEnabled(true);
                        mDownloadTextView.setText(downloadStatusBean.getDownloadButtonText());
                        mDownloadImageView.setVisibility(View.VISIBLE);
                        mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext, String.format("ic_r_resume_%s", AppConfig.getInstance().getJournalShortName())));
                        mDownloadProgressBar.setProgress(downloadStatusBean.getProgress());
                        mDownloadLayout.setVisibility(View.VISIBLE);
                        mReadTextview.setVisibility(View.GONE);
                        mDeleteTextview.setVisibility(View.VISIBLE);
                        updateBadgeCount(issueArticleCount, downloadStatus, articleCount);
                    }
                    break;
                // The badge is set from the raw status column before branching. Read and delete
                // appear when the issue has no batches or the counts match; for example, with 2
                // batches and 9 of 12 articles stored, the "download new" control is offered next
                // to delete.
                case DOWNLOAD_COMPLETE:
                    issueArticleCount = SilverChairDbManager.getArticleCountByIssueIdFromArticleTable(mContext, silverChairIssueId);
                    articleCount = cursor.getInt(cursor.getColumnIndex("articleCount"));
                    updateBadgeCount(issueArticleCount, downloadStatus, articleCount);
                    issueBatchCount = SilverChairDbManager.getIssueBatchCount(mContext, silverChairIssueId);
                    if (issueBatchCount == 0 || issueArticleCount == articleCount) {
                        mDownloadLayout.setVisibility(View.GONE);
                        mReadTextview.setVisibility(View.VISIBLE);
                        mDeleteTextview.setVisibility(View.VISIBLE);
                    } else {
                        mDownloadLayout.setEnabled(true);
                        mDownloadTextView.setText(mContext.getString(R.string.string_download_new));
                        mDownloadImageView.setVisibility(View.VISIBLE);
                        mDownloadImageView.setImageResource(Utility.getDrawableIdByName(mContext, String.format("ic_r_download_%s", AppConfig.getInstance().getJournalShortName())));
                        mDownloadProgressBar.setProgress(downloadStatusBean.getProgress());
                        mDownloadLayout.setVisibility(View.VISIBLE);
                        mReadTextview.setVisibility(View.GONE);
                        mDeleteTextview.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            try {
                // The cover URL comes from the IssueCoverUrl column; any exception from the loader
                // is swallowed so the rest of the row stays bound.
                ImageLoader.getInstance().displayImage(cursor.getString(cursor.getColumnIndex("IssueCoverUrl")), img_issue_cover, ImageUtils.getRegularOptions());
            } catch (Exception ex) {

            }
        }

        @Override
        public void onClick(View view) {
            if (view == mDownloadLayout) {
                if (onClickListener != null) {
                    // The network check runs before any UI change, so a tap while offline only
                    // shows a toast and leaves the control enabled.
                    if (!Utility.isNetworkAvailable(mContext)) {
                        Utility.showShortToast(mContext, mContext.getString(R.string.message_error_no_network));
                        return;
                    }
                    // The row switches to the waiting look and is disabled before the listener
                    // runs, so further taps on it are not delivered until a rebind enables it
                    // again.
                    mDownloadImageView.setVisibility(View.GONE);
                    mDownloadTextView.setText(R.string.string_waiting);
                    mDownloadLayout.setEnabled(false);
                    // Reads publicationDate from the base adapter's cursor row at this holder's
                    // current position and passes it, with that position, to the listener.
                    Cursor cursor = getItem(getAdapterPosition());
                    onClickListener.onDownloadClicked(view, getAdapterPosition(), cursor.getString(cursor.getColumnIndex("publicationDate")));
                }
            } else if ((view == itemView || view == mReadTextview) && view != mDownloadLayout) {
                if (onClickListener != null) {
                    onClickListener.onItemClicked(getAdapterPosition(), isCurrentIssue);
                }
            } else if (view == mDeleteTextview) {
                // Delete needs no listener: the issue id, volume and issue number are read from
                // the cursor row and handed to the dialog.
                Cursor cursor = getItem(getAdapterPosition());
                showDeleteAlertDialog(cursor.getInt(cursor.getColumnIndex("silverchairIssueId")), cursor.getString(cursor.getColumnIndex("Volume")), cursor.getString(cursor.getColumnIndex("issueNo")));
            }
        }

        /**
         * Shows articleCount minus issueArticleCount only when downloadStatus is 1 and fewer
         * articles are stored than the row lists; every other combination hides and clears the
         * badge. For example, (7, 1, 10) shows "3", while (10, 1, 10) and (7, 0, 10) hide it.
         */
        private void updateBadgeCount(int issueArticleCount, int downloadStatus, int articleCount) {
            if (downloadStatus == 1) {
                if (issueArticleCount == articleCount) {
                    mDownloadBadgeTextView.setVisibility(View.INVISIBLE);
                    mDownloadBadgeTextView.setText("");
                } else if (issueArticleCount < articleCount) {
                    mDownloadBadgeTextView.setVisibility(View.VISIBLE);
                    mDownloadBadgeTextView.setText(String.valueOf(articleCount - issueArticleCount));
                } else {
                    mDownloadBadgeTextView.setVisibility(View.INVISIBLE);
                    mDownloadBadgeTextView.setText("");
                }
            } else {
                mDownloadBadgeTextView.setVisibility(View.INVISIBLE);
                mDownloadBadgeTextView.setText("");
            }
        }
    }

    /**
     * Callbacks for row, read and download taps; position is the holder's adapter position at the
     * moment of the tap.
     */
    public interface OnClickListener {
        void onItemClicked(int position, boolean isCurrentIssue);

        void onDownloadClicked(View view, int position, String issueDate);
    }

    /**
     * Show Delete dialog
     */
    private void showDeleteAlertDialog(final int issueId, final String volume, final String issueNo) {
        // Builds a confirmation dialog whose checkbox state becomes the flag passed to
        // DeleteArticleTask.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root because the dialog supplies its own parent when setView
        // attaches it.
        View dialogView = inflater.inflate(R.layout.delete_dialog_issue_articles, null);
        final CheckBox checkBox = dialogView.findViewById(R.id.checkbox);
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/FiraSansBold.ttf");
        checkBox.setTypeface(font);
        checkBox.setText(mContext.getString(R.string.string_also_delete_all_bookmarks_and_notes));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(mContext.getString(R.string.string_delete));

        float density = mContext.getResources().getDisplayMetrics().density;
        // Adds roughly 10 dp to the left padding: density times 10 plus 0.7, truncated to an int.
        // At density 2.0 that is 20.7, so 20 px are added; at 3.0, 30 px are added.
        int left = checkBox.getPaddingLeft() + (int) (density * 10 + 0.7f);  // for checkbox padding for XML created space
        int top = checkBox.getPaddingTop();
        int right = checkBox.getPaddingRight();
        int bottom = checkBox.getPaddingBottom();
        checkBox.setPadding(left, top, right, bottom);

        // Not cancelable, so the dialog closes only through the Yes or No buttons.
        alertDialogBuilder
                .setMessage(mContext.getString(R.string.string_are_you_sure_want_to_delete_this_issue))
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DeleteArticleTask task = new DeleteArticleTask();
                        // Passes the issue id and 1 or 0 for the checkbox state; the deletion runs
                        // off the main thread while the analytics event below is logged right
                        // away.
                        task.execute(issueId, (checkBox.isChecked()) ? 1 : 0, null);

                        AnalyticsHelper.logIssueEvent("Issue_Delete", volume, issueNo);

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // If this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Deletes an issue's article content in the background, then refreshes the list on the main
     * thread.
     */
    private class DeleteArticleTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... issueId_bookmark_note) {
            // Parameters are positional: index 0 is the issue id, and index 1 is 0 to pass false
            // to deleteIssueArticlesContent or any other value to pass true. An IOException is
            // only printed, and the task still finishes, so the list is refreshed either way.
            int issueId = issueId_bookmark_note[0];
            if (issueId_bookmark_note[1] == 0) {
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

        @Override
        protected void onPostExecute(Void result) {
            if (mContext != null) {
                // Rebinds every visible row from the adapter's cursor, so their controls are
                // re-derived after the deletion.
                notifyDataSetChanged();
            }
        }
    }
}
