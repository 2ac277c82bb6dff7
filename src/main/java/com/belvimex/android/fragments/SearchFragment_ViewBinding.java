/*
 * Connects SearchFragment's seven bound view fields to views in the given layout, and clears them
 * again on unbind. The constructor looks up each view by id with findRequiredViewAsType, which
 * fails with a message naming the field when the view is missing or of another type. unbind can
 * run only once, since it nulls target before clearing the fields.
 */
package com.belvimex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvimex.android.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.mIssueTocRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'mIssueTocRecyclerView'", RecyclerView.class);
    target.mNoArticleTextView = Utils.findRequiredViewAsType(source, R.id.txt_no_article, "field 'mNoArticleTextView'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty_view, "field 'mEmptyView'", RelativeLayout.class);
    target.pbHeaderProgress = Utils.findRequiredViewAsType(source, R.id.pbHeaderProgress, "field 'pbHeaderProgress'", ProgressBar.class);
    target.mEmptyViewImage = Utils.findRequiredViewAsType(source, R.id.img_container_imageview, "field 'mEmptyViewImage'", ImageView.class);
    target.mEmptyViewTitle = Utils.findRequiredViewAsType(source, R.id.txt_message_title, "field 'mEmptyViewTitle'", TextView.class);
    target.mEmptyViewMessage = Utils.findRequiredViewAsType(source, R.id.txt_message_text, "field 'mEmptyViewMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind finds target already null and throws, instead of silently clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIssueTocRecyclerView = null;
    target.mNoArticleTextView = null;
    target.mEmptyView = null;
    target.pbHeaderProgress = null;
    target.mEmptyViewImage = null;
    target.mEmptyViewTitle = null;
    target.mEmptyViewMessage = null;
  }
}
