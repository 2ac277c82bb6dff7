package com.belvimex.android.activities;

import android.os.Bundle;
import android.view.Menu;

import com.belvimex.android.R;
import com.belvimex.android.fragments.AccountsFragment;

/**
 * Sign-in screen opened for a result (request 205) when content needs a subscription. RESULT_OK
 * means a valid login; Back or a failed referral login gives RESULT_CANCELED.
 */
public class AccountsActivity extends BaseActivity {

    public static final String TAG = AccountsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        showUpNavigation();
        showTitle(true, getString(R.string.accounts));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, AccountsFragment.getInstance(), AccountsFragment.TAG)
                    .commit();
        }
    }

    /**
     * No search, downloads or help while signing in.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public void resultSuccessAndClose() {
        setResult(RESULT_OK);
        finish();
    }

    public void resultFailureAndClose() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
