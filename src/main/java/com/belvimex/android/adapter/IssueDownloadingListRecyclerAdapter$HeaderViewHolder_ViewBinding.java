/*
 * Butter Knife view binding for the sticky-header holder: the constructor finds the header
 * TextView in the inflated view and stores it in the holder, and unbind later clears that field.
 */
package com.belvimex.android.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvimex.android.R;

public class IssueDownloadingListRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private IssueDownloadingListRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public IssueDownloadingListRecyclerAdapter$HeaderViewHolder_ViewBinding(
      IssueDownloadingListRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.mArticleAccessDate = Utils.findRequiredViewAsType(source, R.id.txt_article_access_date, "field 'mArticleAccessDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IssueDownloadingListRecyclerAdapter.HeaderViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArticleAccessDate = null;
  }
}
