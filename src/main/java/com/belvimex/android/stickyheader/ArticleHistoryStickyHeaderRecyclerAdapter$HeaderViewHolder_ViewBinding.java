/*
 * Connects the one date label of a sticky header row to a HeaderViewHolder and clears it again.
 * The first unbind() drops the holder reference, so a second call throws.
 */
package com.belvimex.android.stickyheader;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvimex.android.R;

public class ArticleHistoryStickyHeaderRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ArticleHistoryStickyHeaderRecyclerAdapter.HeaderViewHolder target;

  public ArticleHistoryStickyHeaderRecyclerAdapter$HeaderViewHolder_ViewBinding(
      ArticleHistoryStickyHeaderRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Throws an exception naming the field if the header layout lacks this id.
    target.mArticleAccessDate = Utils.findRequiredViewAsType(source, R.id.txt_article_access_date, "field 'mArticleAccessDate'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleHistoryStickyHeaderRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArticleAccessDate = null;
  }
}
