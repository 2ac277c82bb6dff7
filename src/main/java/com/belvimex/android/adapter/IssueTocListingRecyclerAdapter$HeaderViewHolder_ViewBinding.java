/*
 * Connects a HeaderViewHolder to the views inside its inflated header layout, and later releases
 * them. The constructor looks up ten child views of the given root by resource id, casts each one
 * to its expected widget type and stores it in the holder's public fields. unbind() nulls those
 * same fields. The two calls must come in that order, and unbind() may run only once per binding.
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

public class IssueTocListingRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind() runs and is null afterwards, which is how a repeated
   * unbind() is detected.
   */
  private IssueTocListingRecyclerAdapter.HeaderViewHolder target;

  public IssueTocListingRecyclerAdapter$HeaderViewHolder_ViewBinding(
      IssueTocListingRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field when the layout lacks that id
    // or the view has another type, so a header layout missing any of these ten views fails at
    // construction.
    target.mTextVolume = Utils.findRequiredViewAsType(source, R.id.txt_volume, "field 'mTextVolume'", TextView.class);
    target.mTextIssueNo = Utils.findRequiredViewAsType(source, R.id.txt_issue_no, "field 'mTextIssueNo'", TextView.class);
    target.mTextIssueDate = Utils.findRequiredViewAsType(source, R.id.txt_issue_date, "field 'mTextIssueDate'", TextView.class);
    target.img_issue_cover = Utils.findRequiredViewAsType(source, R.id.img_issue_cover, "field 'img_issue_cover'", ImageView.class);
    target.mDownloadTextView = Utils.findRequiredViewAsType(source, R.id.download_button_progress_text, "field 'mDownloadTextView'", TextView.class);
    target.mDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.download_button_progress_bar, "field 'mDownloadProgressBar'", ProgressBar.class);
    target.mDownloadLayout = Utils.findRequiredViewAsType(source, R.id.layout_download_issue, "field 'mDownloadLayout'", RelativeLayout.class);
    target.mDownloadBadgeTextView = Utils.findRequiredViewAsType(source, R.id.download_badge_text_view, "field 'mDownloadBadgeTextView'", TextView.class);
    target.mDownloadImageView = Utils.findRequiredViewAsType(source, R.id.download_image_view, "field 'mDownloadImageView'", ImageView.class);
    target.img_current_issue = Utils.findRequiredViewAsType(source, R.id.img_current_issue, "field 'img_current_issue'", ImageView.class);
  }

  @Override
  public void unbind() {
    IssueTocListingRecyclerAdapter.HeaderViewHolder target = this.target;
    // A second call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextVolume = null;
    target.mTextIssueNo = null;
    target.mTextIssueDate = null;
    target.img_issue_cover = null;
    target.mDownloadTextView = null;
    target.mDownloadProgressBar = null;
    target.mDownloadLayout = null;
    target.mDownloadBadgeTextView = null;
    target.mDownloadImageView = null;
    target.img_current_issue = null;
  }
}
