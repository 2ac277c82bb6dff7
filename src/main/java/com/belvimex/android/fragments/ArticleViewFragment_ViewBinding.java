/*
 * ButterKnife binding for ArticleViewFragment. The constructor finds six required views in the
 * root view and assigns them to the fragment's public fields, and unbind nulls those fields and
 * drops the target, after which a second call throws.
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

public class ArticleViewFragment_ViewBinding implements Unbinder {
  private ArticleViewFragment target;

  @UiThread
  public ArticleViewFragment_ViewBinding(ArticleViewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and the
    // quoted field name is used in that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty_view, "field 'mEmptyView'", RelativeLayout.class);
    target.pbHeaderProgress = Utils.findRequiredViewAsType(source, R.id.pbHeaderProgress, "field 'pbHeaderProgress'", ProgressBar.class);
    target.mEmptyViewImage = Utils.findRequiredViewAsType(source, R.id.img_container_imageview, "field 'mEmptyViewImage'", ImageView.class);
    target.mEmptyViewTitle = Utils.findRequiredViewAsType(source, R.id.txt_message_title, "field 'mEmptyViewTitle'", TextView.class);
    target.mEmptyViewMessage = Utils.findRequiredViewAsType(source, R.id.txt_message_text, "field 'mEmptyViewMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind fails at the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.pbHeaderProgress = null;
    target.mEmptyViewImage = null;
    target.mEmptyViewTitle = null;
    target.mEmptyViewMessage = null;
  }
}
