/*
 * Connects a podcast row's holder to its text view. The constructor looks the view up by ID and
 * stores it in mPodCastText, and unbind clears it. A second unbind throws because target is
 * already null.
 */
package com.belvimex.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvimex.android.R;

public class PodcastRecyclerAdapter$PodcastViewHolder_ViewBinding implements Unbinder {
  private PodcastRecyclerAdapter.PodcastViewHolder target;

  public PodcastRecyclerAdapter$PodcastViewHolder_ViewBinding(
      PodcastRecyclerAdapter.PodcastViewHolder target, View source) {
    this.target = target;

    target.mPodCastText = Utils.findRequiredViewAsType(source, R.id.txt_podcast_text, "field 'mPodCastText'", TextView.class);
  }

  @Override
  public void unbind() {
    PodcastRecyclerAdapter.PodcastViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPodCastText = null;
  }
}
