/*
 * Finds the account screen's views inside a source View and stores them in fields of an
 * AccountsFragment. It also sends clicks on six of those views to the fragment's one onClick(View)
 * method through debounced listeners. The constructor does all of the lookup and wiring, and
 * unbind reverses it by nulling the fragment's view fields and removing the listeners. Views that
 * carry only a click handler are held in this object's own fields so that unbind can still reach
 * them. unbind works once; a second call throws IllegalStateException.
 */
package com.belvimex.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvimex.android.R;
import com.belvimex.android.widget.CustomTypefaceEditText;
import com.belvimex.android.widget.CustomTypefaceText;

@SuppressWarnings("ALL")
public class AccountsFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It becomes null in unbind, which is how a repeated unbind is
     * detected.
     */
    private AccountsFragment target;

    /**
     * This field and the five after it keep the clickable views only so that unbind can remove
     * their listeners.
     */
    private View view2131296276;

    private View view2131296302;

    private View view2131296272;

    private View view2131296457;

    private View view2131296464;

    private View view2131296901;

    @SuppressWarnings("ALL")
    public AccountsFragment_ViewBinding(final AccountsFragment target, View source) {
        this.target = target;

        View view;
        target.mSocietyLinkContainerLL = Utils.findRequiredViewAsType(source, R.id.society_link_container,
            "field 'mSocietyLinkContainerLL'", LinearLayout.class);
        target.mNoAccessLevel = Utils.findRequiredViewAsType(source, R.id.txt_no_access_level,
            "field 'mNoAccessLevel'", TextView.class);
        target.edtLoginUsername = Utils.findRequiredViewAsType(source, R.id.edt_login_username,
            "field 'edtLoginUsername'", CustomTypefaceEditText.class);
        target.edtLoginPassword = Utils.findRequiredViewAsType(source, R.id.edt_login_password,
            "field 'edtLoginPassword'", CustomTypefaceEditText.class);
        // The sign-in view is looked up once, then cast and stored in the fragment, so the same
        // View instance serves as both the field and the click source.
        view = Utils.findRequiredView(source, R.id.txt_sign_in, "field 'txtSignIn' and method 'onClick'");
        target.txtSignIn = Utils.castView(view, R.id.txt_sign_in, "field 'txtSignIn'", CustomTypefaceText.class);
        view2131296276 = view;
        // Every listener in this constructor is a DebouncingOnClickListener, so a rapid double tap
        // reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // All six views call the same onClick with the clicked view, so the fragment must tell
            // them apart by the view's id.
            target.onClick(p0);
          }
        });
        target.txtAccounts = Utils.findRequiredViewAsType(source, R.id.txt_accounts, "field 'txtAccounts'", CustomTypefaceText.class);
        target.mTxtPersonalLoginLevel = Utils.findRequiredViewAsType(source, R.id.txt_personal_subscribers_level,
            "field 'mTxtPersonalLoginLevel'", CustomTypefaceText.class);
        target.llPersonalLoginOptions = Utils.findRequiredViewAsType(source, R.id.ll_personal_login,
            "field 'llPersonalLoginOptions'", LinearLayout.class);
        target.llSocietyLoginOptins = Utils.findRequiredViewAsType(source, R.id.ll_society_login_optins,
            "field 'llSocietyLoginOptins'", LinearLayout.class);
        target.llSignedInfo = Utils.findRequiredViewAsType(source, R.id.ll_signed_info,
            "field 'llSignedInfo'", LinearLayout.class);
        // Only a click handler is bound here; no fragment field receives this view.
        view = Utils.findRequiredView(source, R.id.txt_about_institutional, "method 'onClick'");
        view2131296272 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = Utils.findRequiredView(source, R.id.txt_purchase, "method 'onClick'");
        view2131296464 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = Utils.findRequiredView(source, R.id.txt_signout, "method 'onClick'");
        view2131296901 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = Utils.findRequiredView(source, R.id.txt_forgot_password, "method 'onClick'");
        view2131296457 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = Utils.findRequiredView(source, R.id.txt_sign_in_sigma, "method 'onClick'");
        view2131296302 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
      }

      @Override
      public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target is copied to a local before this.target is cleared, so the rest of unbind can
        // still reach the fragment after the guard state changes.
        AccountsFragment target = this.target;
        this.target = null;

        target.mSocietyLinkContainerLL = null;
        target.mNoAccessLevel = null;
        target.edtLoginUsername = null;
        target.edtLoginPassword = null;
        target.txtSignIn = null;
        target.txtAccounts = null;
        target.mTxtPersonalLoginLevel = null;
        target.llPersonalLoginOptions = null;
        target.llSocietyLoginOptins = null;
        target.llSignedInfo = null;

        // Removing each listener drops the anonymous listener's reference to the fragment, and the
        // view fields are then nulled.
        view2131296276.setOnClickListener(null);
        view2131296276 = null;
        view2131296272.setOnClickListener(null);
        view2131296272 = null;
        view2131296464.setOnClickListener(null);
        view2131296464 = null;
        view2131296901.setOnClickListener(null);
        view2131296901 = null;
        view2131296457.setOnClickListener(null);
        view2131296457 = null;
        view2131296302.setOnClickListener(null);
        view2131296302 = null;
      }
    }
