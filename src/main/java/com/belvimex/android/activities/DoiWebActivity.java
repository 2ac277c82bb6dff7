package com.belvimex.android.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.belvimex.android.R;
import com.belvimex.android.fragments.LNPPFragment;
import com.belvimex.android.fragments.PdfFragment;
import com.belvimex.android.fragments.ReferralWebFragment;
import com.belvimex.android.fragments.WebFragment;

/**
 * Generic web screen. Depending on the intent it hosts: a PdfFragment ("is_pdf"), the society
 * referral login ("is_Referral_Auth", which sets the result itself), the legal notice /
 * institution description ("is_legal_notice_privacy_pocity" + "extra_type"), or by default a
 * WebFragment that gets the intent extras plus the intent action as
 * "intent_action_to_fragment".
 */
public class DoiWebActivity extends AppCompatActivity {

    public static final String TAG = DoiWebActivity.class.getSimpleName();

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doi_web);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // On recreation the fragment manager restores the fragment that was shown.
        if (savedInstanceState != null) {
            return;
        }

        Fragment fragment;
        String tag;
        // The flags are checked in this order, so an intent that sets more than one gets the first
        // match: "is_pdf", then "is_Referral_Auth", then the legal notice.
        if (getIntent().getBooleanExtra("is_pdf", false)) {
            fragment = new PdfFragment();
            fragment.setArguments(getIntent().getExtras());
            tag = PdfFragment.TAG;
        } else if (getIntent().getBooleanExtra("is_Referral_Auth", false)) {
            // Unlike the other branches, ReferralWebFragment gets no arguments from the intent.
            fragment = new ReferralWebFragment();
            tag = ReferralWebFragment.TAG;
        } else if (getIntent().getBooleanExtra("is_legal_notice_privacy_pocity", false)) {
            // A missing "extra_type" means the legal notice. Any other type gets the institutional
            // access title.
            int type = getIntent().getIntExtra("extra_type", LNPPFragment.TYPE_LNPP);
            updateTitle(type == LNPPFragment.TYPE_LNPP ? R.string.title_legal_notice_privacy_policy
                    : R.string.title_institutional_access);
            fragment = LNPPFragment.instanceOf(type);
            tag = LNPPFragment.TAG;
        } else {
            // The extras are copied so that adding the action leaves the intent's own extras
            // unchanged. Missing extras give an empty bundle, so WebFragment always has arguments.
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            args.putString("intent_action_to_fragment", getIntent().getAction());
            fragment = new WebFragment();
            fragment.setArguments(args);
            tag = WebFragment.TAG;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, tag).commit();
    }

    /**
     * Sets the toolbar title.
     */
    public void updateTitle(String title) {
        mToolbar.setTitle(title);
    }

    /**
     * Sets the toolbar title from a string resource.
     */
    public void updateTitle(int titleResId) {
        mToolbar.setTitle(titleResId);
    }

    /**
     * A WebFragment with page history goes back one page; otherwise the screen closes.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // A false return means the fragment has already handled Back by going back one page.
        if (fragment instanceof WebFragment && !((WebFragment) fragment).onBackPressedCustom()) {
            return;
        }
        super.onBackPressed();
    }
}
