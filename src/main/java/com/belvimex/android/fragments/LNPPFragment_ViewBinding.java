/*
 * ButterKnife view binding for LNPPFragment. It assigns the one required TextView on construction,
 * and throws if that view is missing or is not a TextView. unbind clears the field and the target,
 * and a second unbind throws IllegalStateException.
 */
package com.belvimex.android.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvimex.android.R;

public class LNPPFragment_ViewBinding implements Unbinder {
  private LNPPFragment target;

  @UiThread
  public LNPPFragment_ViewBinding(LNPPFragment target, View source) {
    this.target = target;

    target.mPrivacyLegalTv = Utils.findRequiredViewAsType(source, R.id.txt_ln_pp, "field 'mPrivacyLegalTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LNPPFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrivacyLegalTv = null;
  }
}
