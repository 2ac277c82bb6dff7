/*
 * Binds a settings screen's views into the target fragment's fields and clears them again. The
 * constructor looks up seven text views and two linear layouts by resource id inside the given
 * root view and stores each one in the matching field. Unbind sets all nine fields to null and
 * drops the target, so a second unbind call throws.
 */
package com.belvimex.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvimex.android.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, and the quoted field
    // name goes into that error message.
    target.mTxtAbout = Utils.findRequiredViewAsType(source, R.id.txt_about, "field 'mTxtAbout'", TextView.class);
    target.mTxtLegalNotice = Utils.findRequiredViewAsType(source, R.id.txt_legal_notice, "field 'mTxtLegalNotice'", TextView.class);
    target.mTxtHelp = Utils.findRequiredViewAsType(source, R.id.txt_help, "field 'mTxtHelp'", TextView.class);
    target.mTxtFeedback = Utils.findRequiredViewAsType(source, R.id.txt_feedback, "field 'mTxtFeedback'", TextView.class);
    target.mTxtAppVersion = Utils.findRequiredViewAsType(source, R.id.txt_app_version, "field 'mTxtAppVersion'", TextView.class);
    target.mTxtCme = Utils.findRequiredViewAsType(source, R.id.txt_cme, "field 'mTxtCme'", TextView.class);
    target.mTxtPodcast = Utils.findRequiredViewAsType(source, R.id.txt_podcast, "field 'mTxtPodcast'", TextView.class);
    target.mPodcastLL = Utils.findRequiredViewAsType(source, R.id.ll_podcast, "field 'mPodcastLL'", LinearLayout.class);
    target.mCmeLL = Utils.findRequiredViewAsType(source, R.id.ll_cme, "field 'mCmeLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A null target means unbind already ran, so calling it twice fails at once instead of
    // clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtAbout = null;
    target.mTxtLegalNotice = null;
    target.mTxtHelp = null;
    target.mTxtFeedback = null;
    target.mTxtAppVersion = null;
    target.mTxtCme = null;
    target.mTxtPodcast = null;
    target.mPodcastLL = null;
    target.mCmeLL = null;
  }
}
