/*
 * Connects the views of one article list row to an ArticleViewHolder and later releases them. The
 * constructor looks up each required view in the row's inflated layout by id and stores it, cast
 * to its type, in the matching public field of the holder. unbind() sets those same fields and the
 * kept holder reference to null. A binding can be released only once: the first unbind() drops the
 * holder reference, so a second call throws.
 */
package com.belvimex.android.stickyheader;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvimex.android.R;

public class ArticleHistoryStickyHeaderRecyclerAdapter$ArticleViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. unbind() sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private ArticleHistoryStickyHeaderRecyclerAdapter.ArticleViewHolder target;

  /**
   * Every lookup is required: Utils.findRequiredViewAsType throws an exception naming the field
   * when the id is missing from source. A layout that lacks any of these ids therefore cannot be
   * bound.
   */
  public ArticleHistoryStickyHeaderRecyclerAdapter$ArticleViewHolder_ViewBinding(
      ArticleHistoryStickyHeaderRecyclerAdapter.ArticleViewHolder target, View source) {
    this.target = target;

    target.mTextVolume = Utils.findRequiredViewAsType(source, R.id.txt_volume, "field 'mTextVolume'", TextView.class);
    target.mArticleAccessDate = Utils.findRequiredViewAsType(source, R.id.txt_article_access_date, "field 'mArticleAccessDate'", TextView.class);
    target.mTextJournal = Utils.findRequiredViewAsType(source, R.id.txt_journal_short_name, "field 'mTextJournal'", TextView.class);
    target.mTextIssueNo = Utils.findRequiredViewAsType(source, R.id.txt_issue_no, "field 'mTextIssueNo'", TextView.class);
    target.mAuthorExpanded = Utils.findRequiredViewAsType(source, R.id.txt_author_name_expanded, "field 'mAuthorExpanded'", TextView.class);
    target.mAuthorCollapsed = Utils.findRequiredViewAsType(source, R.id.txt_author_name_collapsed, "field 'mAuthorCollapsed'", TextView.class);
    target.mArticleDoi = Utils.findRequiredViewAsType(source, R.id.txt_link, "field 'mArticleDoi'", TextView.class);
    target.mArticleTitleTextView = Utils.findRequiredViewAsType(source, R.id.txt_article_title, "field 'mArticleTitleTextView'", TextView.class);
    target.mArticleNoteCount = Utils.findRequiredViewAsType(source, R.id.txt_article_note_count, "field 'mArticleNoteCount'", TextView.class);
    target.mlayoutArticleDoi = Utils.findRequiredViewAsType(source, R.id.layout_article_doi, "field 'mlayoutArticleDoi'", RelativeLayout.class);
    // The divider is kept as a plain View, so it is looked up without a type cast.
    target.mHeaderDivider = Utils.findRequiredView(source, R.id.header_divider, "field 'mHeaderDivider'");
  }

  @Override
  public void unbind() {
    ArticleHistoryStickyHeaderRecyclerAdapter.ArticleViewHolder target = this.target;
    // The exception marks a second unbind() on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that any later unbind() reaches the exception
    // above.
    this.target = null;

    target.mTextVolume = null;
    target.mArticleAccessDate = null;
    target.mTextJournal = null;
    target.mTextIssueNo = null;
    target.mAuthorExpanded = null;
    target.mAuthorCollapsed = null;
    target.mArticleDoi = null;
    target.mArticleTitleTextView = null;
    target.mArticleNoteCount = null;
    target.mlayoutArticleDoi = null;
    target.mHeaderDivider = null;
  }
}
