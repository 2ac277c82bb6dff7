/*
 * Connects the seven text view fields of a search-result view holder to the matching views in its
 * item layout, and later releases them. The constructor stores the holder and fills each field
 * with Butter Knife's Utils.findRequiredViewAsType. That call looks the view up by id in source
 * and fails if the view is absent or is not a TextView. unbind may run only once.
 */
package com.belvimex.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvimex.android.R;

/**
 * @see SearchListingRecycleAdapter.SearchedListViewHolder
 */
public class SearchListingRecycleAdapter$SearchedListViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields this binding fills. It is set to null by unbind, which marks the
   * bindings as cleared.
   */
  private SearchListingRecycleAdapter.SearchedListViewHolder target;

  public SearchListingRecycleAdapter$SearchedListViewHolder_ViewBinding(SearchListingRecycleAdapter.SearchedListViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the lookup fails.
    target.mTextVolume = Utils.findRequiredViewAsType(source, R.id.txt_volume, "field 'mTextVolume'", TextView.class);
    target.mTextJournal = Utils.findRequiredViewAsType(source, R.id.txt_journal_short_name, "field 'mTextJournal'", TextView.class);
    target.mTextIssueNo = Utils.findRequiredViewAsType(source, R.id.txt_issue_no, "field 'mTextIssueNo'", TextView.class);
    target.mAuthorExpanded = Utils.findRequiredViewAsType(source, R.id.txt_author_name_expanded, "field 'mAuthorExpanded'", TextView.class);
    target.mAuthorCollapsed = Utils.findRequiredViewAsType(source, R.id.txt_author_name_collapsed, "field 'mAuthorCollapsed'", TextView.class);
    target.mArticleDoi = Utils.findRequiredViewAsType(source, R.id.txt_link, "field 'mArticleDoi'", TextView.class);
    target.mArticleTitleTextView = Utils.findRequiredViewAsType(source, R.id.txt_article_title, "field 'mArticleTitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchListingRecycleAdapter.SearchedListViewHolder target = this.target;
    // A second call to unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later unbind fails fast.
    this.target = null;

    target.mTextVolume = null;
    target.mTextJournal = null;
    target.mTextIssueNo = null;
    target.mAuthorExpanded = null;
    target.mAuthorCollapsed = null;
    target.mArticleDoi = null;
    target.mArticleTitleTextView = null;
  }
}
