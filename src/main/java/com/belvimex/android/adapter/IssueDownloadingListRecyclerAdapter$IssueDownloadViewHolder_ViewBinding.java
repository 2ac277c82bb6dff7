/*
 * Binds the five views of a downloading-issue row to the holder's fields at construction, finding
 * each one by resource id in the row view. unbind first drops the holder reference and then nulls
 * each field, and it may be called only once.
 */
package com.belvimex.android.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.belvimex.android.R;

public class IssueDownloadingListRecyclerAdapter$IssueDownloadViewHolder_ViewBinding implements Unbinder {
  private IssueDownloadingListRecyclerAdapter.IssueDownloadViewHolder target;

  @UiThread
  public IssueDownloadingListRecyclerAdapter$IssueDownloadViewHolder_ViewBinding(
      IssueDownloadingListRecyclerAdapter.IssueDownloadViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field in its message, if the id is missing
    // from the row layout or the view cannot be cast to the given class.
    target.issueTitle = Utils.findRequiredViewAsType(source, R.id.txt_issue_title, "field 'issueTitle'", TextView.class);
    target.issuedate = Utils.findRequiredViewAsType(source, R.id.txt_issue_date, "field 'issuedate'", TextView.class);
    target.issueProgressStatus = Utils.findRequiredViewAsType(source, R.id.txt_download_progress_status, "field 'issueProgressStatus'", TextView.class);
    target.issueProgressBar = Utils.findRequiredViewAsType(source, R.id.issue_progress_bar, "field 'issueProgressBar'", RoundCornerProgressBar.class);
    target.btnDownloadCancel = Utils.findRequiredViewAsType(source, R.id.txt_download_button_cancel, "field 'btnDownloadCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IssueDownloadingListRecyclerAdapter.IssueDownloadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.issueTitle = null;
    target.issuedate = null;
    target.issueProgressStatus = null;
    target.issueProgressBar = null;
    target.btnDownloadCancel = null;
  }
}
