/*
 * Connects a journal row's holder to its views. The constructor looks up the divider, cover image
 * and name views in the row by ID and stores them in the holder's fields, and unbind releases
 * them. Unbinding works only once, because target is cleared first and a second call throws.
 */
package com.belvimex.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvimex.android.R;

public class JournalListRecyclerAdapter$JournalListViewHolder_ViewBinding implements Unbinder {
  private JournalListRecyclerAdapter.JournalListViewHolder target;

  public JournalListRecyclerAdapter$JournalListViewHolder_ViewBinding(
      JournalListRecyclerAdapter.JournalListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent from the row, and the quoted field name only labels
    // that error.
    target.itemDivider = Utils.findRequiredView(source, R.id.view_div, "field 'itemDivider'");
    target.journalImage = Utils.findRequiredViewAsType(source, R.id.img_journal_cover, "field 'journalImage'", ImageView.class);
    target.journalName = Utils.findRequiredViewAsType(source, R.id.txt_jornal_name, "field 'journalName'", TextView.class);
  }

  @Override
  public void unbind() {
    JournalListRecyclerAdapter.JournalListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemDivider = null;
    target.journalImage = null;
    target.journalName = null;
  }
}
