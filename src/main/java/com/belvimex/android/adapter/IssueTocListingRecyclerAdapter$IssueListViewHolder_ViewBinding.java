/*
 * Connects an IssueListViewHolder to the views in one article row of the table of contents, and
 * releases them again. The constructor finds ten required children of the row's root by id and
 * writes them into the holder's public fields. Nine are cast to TextView or LinearLayout, and the
 * divider is kept as a plain View. unbind() clears the same fields, once.
 */
package com.belvimex.android.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvimex.android.R;

public class IssueTocListingRecyclerAdapter$IssueListViewHolder_ViewBinding implements Unbinder {
  private IssueTocListingRecyclerAdapter.IssueListViewHolder target;

  public IssueTocListingRecyclerAdapter$IssueListViewHolder_ViewBinding(
      IssueTocListingRecyclerAdapter.IssueListViewHolder target, View source) {
    this.target = target;

    target.mEditorial = Utils.findRequiredViewAsType(source, R.id.txt_editorial, "field 'mEditorial'", TextView.class);
    target.mAuthorExpanded = Utils.findRequiredViewAsType(source, R.id.txt_author_name_expanded, "field 'mAuthorExpanded'", TextView.class);
    target.mAuthorCollapsed = Utils.findRequiredViewAsType(source, R.id.txt_author_name_collapsed, "field 'mAuthorCollapsed'", TextView.class);
    // The DOI link field is read from the txt_link id and its label from txt_link_level; field
    // names and ids differ, so renaming one side needs the other to follow.
    target.mArticleDoi = Utils.findRequiredViewAsType(source, R.id.txt_link, "field 'mArticleDoi'", TextView.class);
    target.mDoiLabel = Utils.findRequiredViewAsType(source, R.id.txt_link_level, "field 'mDoiLabel'", TextView.class);
    // The divider is looked up without a type cast because the holder only toggles its visibility.
    target.headerDivider = Utils.findRequiredView(source, R.id.header_divider, "field 'headerDivider'");
    target.mPodcast = Utils.findRequiredViewAsType(source, R.id.txt_podcast, "field 'mPodcast'", TextView.class);
    target.mCMETv = Utils.findRequiredViewAsType(source, R.id.txt_cme, "field 'mCMETv'", TextView.class);
    target.itemAtricle = Utils.findRequiredViewAsType(source, R.id.ll_article_item, "field 'itemAtricle'", LinearLayout.class);
    target.headerContatiner = Utils.findRequiredViewAsType(source, R.id.ll_article_header_container, "field 'headerContatiner'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IssueTocListingRecyclerAdapter.IssueListViewHolder target = this.target;
    // Throws when bindings were already cleared, so unbind() runs at most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditorial = null;
    target.mAuthorExpanded = null;
    target.mAuthorCollapsed = null;
    target.mArticleDoi = null;
    target.mDoiLabel = null;
    target.headerDivider = null;
    target.mPodcast = null;
    target.mCMETv = null;
    target.itemAtricle = null;
    target.headerContatiner = null;
  }
}
