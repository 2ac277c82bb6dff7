/*
 * Sets PodcastFragment.podcastWebView from the view with id R.id.webview_podcast, failing if that
 * view is missing, and nulls it again on unbind. The first unbind drops the target, so a second
 * unbind throws IllegalStateException.
 */
package com.belvimex.android.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvimex.android.R;

public class PodcastFragment_ViewBinding implements Unbinder {
  private PodcastFragment target;

  public PodcastFragment_ViewBinding(PodcastFragment target, View source) {
    this.target = target;

    target.podcastWebView = Utils.findRequiredViewAsType(source, R.id.webview_podcast, "field 'podcastWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    PodcastFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.podcastWebView = null;
  }
}
