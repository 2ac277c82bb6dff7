/*
 * ButterKnife view binding for IssueTocFragment. The constructor finds four required views in
 * source and assigns them to the fragment's fields. findRequiredViewAsType throws when an id is
 * missing or has the wrong type, and its message names the field. unbind nulls those fields and
 * the stored target.
 */
package com.belvimex.android.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvimex.android.R;

public class IssueTocFragment_ViewBinding implements Unbinder {
  private IssueTocFragment target;

  @UiThread
  public IssueTocFragment_ViewBinding(IssueTocFragment target, View source) {
    this.target = target;

    target.mIssueTocRecyclerView = Utils.findRequiredViewAsType(source, R.id.issue_toc_recycler_view, "field 'mIssueTocRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty_view, "field 'mEmptyView'", RelativeLayout.class);
    target.mNoArticleTextView = Utils.findRequiredViewAsType(source, R.id.txt_no_article, "field 'mNoArticleTextView'", TextView.class);
    target.pbHeaderProgress = Utils.findRequiredViewAsType(source, R.id.pbHeaderProgress, "field 'pbHeaderProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IssueTocFragment target = this.target;
    // A second unbind finds the target already cleared and fails, so each binding can be undone
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIssueTocRecyclerView = null;
    target.mEmptyView = null;
    target.mNoArticleTextView = null;
    target.pbHeaderProgress = null;
  }
}
