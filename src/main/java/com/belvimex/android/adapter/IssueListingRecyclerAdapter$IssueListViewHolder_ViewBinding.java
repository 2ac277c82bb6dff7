/*
 * Connects the issue list holder's view fields to the views in a row layout, and clears them again
 * on request. The constructor looks up each view by its id and type inside the given source view
 * and stores it on the target holder. unbind nulls those same fields and drops the holder
 * reference, so it can succeed only once.
 */
package com.belvimex.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvimex.android.R;

public class IssueListingRecyclerAdapter$IssueListViewHolder_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; a null value afterwards marks the bindings as cleared.
   */
  private IssueListingRecyclerAdapter.IssueListViewHolder target;

  public IssueListingRecyclerAdapter$IssueListViewHolder_ViewBinding(IssueListingRecyclerAdapter.IssueListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field if the id is absent from source
    // or the view has a different type. A layout missing any of these ids therefore fails as soon
    // as the holder is built, not later on first use.
    target.mTextVolume = Utils.findRequiredViewAsType(source, R.id.txt_volume, "field 'mTextVolume'", TextView.class);
    target.mTextIssueNo = Utils.findRequiredViewAsType(source, R.id.txt_issue_no, "field 'mTextIssueNo'", TextView.class);
    target.mTextIssueDate = Utils.findRequiredViewAsType(source, R.id.txt_issue_date, "field 'mTextIssueDate'", TextView.class);
    target.mDownloadLayout = Utils.findRequiredViewAsType(source, R.id.layout_download_issue, "field 'mDownloadLayout'", RelativeLayout.class);
    target.mDownloadTextView = Utils.findRequiredViewAsType(source, R.id.download_button_progress_text, "field 'mDownloadTextView'", TextView.class);
    target.mDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.download_button_progress_bar, "field 'mDownloadProgressBar'", ProgressBar.class);
    target.mDownloadImageView = Utils.findRequiredViewAsType(source, R.id.download_image_view, "field 'mDownloadImageView'", ImageView.class);
    target.imgCurrentIssue = Utils.findRequiredViewAsType(source, R.id.img_current_issue, "field 'imgCurrentIssue'", ImageView.class);
    target.img_issue_cover = Utils.findRequiredViewAsType(source, R.id.img_issue_cover, "field 'img_issue_cover'", ImageView.class);
    target.mReadTextview = Utils.findRequiredViewAsType(source, R.id.btn_read_issue, "field 'mReadTextview'", TextView.class);
    target.mDeleteTextview = Utils.findRequiredViewAsType(source, R.id.btn_delete_issue, "field 'mDeleteTextview'", TextView.class);
    target.mDownloadBadgeTextView = Utils.findRequiredViewAsType(source, R.id.download_badge_text_view, "field 'mDownloadBadgeTextView'", TextView.class);
    target.mTimeLineMarker = Utils.findRequiredViewAsType(source, R.id.img_timeline_marker, "field 'mTimeLineMarker'", ImageView.class);
  }

  @Override
  public void unbind() {
    IssueListingRecyclerAdapter.IssueListViewHolder target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextVolume = null;
    target.mTextIssueNo = null;
    target.mTextIssueDate = null;
    target.mDownloadLayout = null;
    target.mDownloadTextView = null;
    target.mDownloadProgressBar = null;
    target.mDownloadImageView = null;
    target.imgCurrentIssue = null;
    target.img_issue_cover = null;
    target.mReadTextview = null;
    target.mDeleteTextview = null;
    target.mDownloadBadgeTextView = null;
    target.mTimeLineMarker = null;
  }
}
