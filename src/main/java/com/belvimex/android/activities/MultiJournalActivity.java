package com.belvimex.android.activities;

import android.os.Bundle;

import com.belvimex.android.R;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.fragments.JournalListFragment;

/**
 * Launcher: the journal list. JournalListFragment loads the app configuration and the journals,
 * then opens HomeActivity for the chosen journal (or at once, finishing this screen, when there is
 * only one journal).
 */
public class MultiJournalActivity extends BaseActivity {

    public static final String TAG = MultiJournalActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        showTitle(true, getString(R.string.app_name));
        // Entitlements that ended before the server time are flagged at start, so the content
        // screens offer the expired alert instead of a plain sign-in.
        SilverChairDbManager.markAuthExpired(this);

        if (savedInstanceState == null) {
            // JournalListFragment reads the name of the top back stack entry, so it goes on the
            // back stack under its own tag.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new JournalListFragment(), JournalListFragment.TAG)
                    .addToBackStack(JournalListFragment.TAG)
                    .commit();
        }
    }

    /**
     * No journal is chosen yet here, so the manifest theme is kept.
     */
    @Override
    protected int getJournalThemeId() {
        return 0;
    }

    /**
     * Back on the journal list leaves the app instead of popping the list itself.
     */
    @Override
    public void onBackPressed() {
        if (getVisibleFragment() instanceof JournalListFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
