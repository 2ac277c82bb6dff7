package com.belvimex.android.activities;

import android.os.Bundle;
import android.view.Menu;

import com.belvimex.android.R;
import com.belvimex.android.fragments.IssueDownloadFragment;

/**
 * Download queue, opened from the toolbar's download item. IssueDownloadFragment finishes this
 * screen once the queue is empty.
 */
public class IssueDownloadActivity extends BaseActivity {

    public static final String TAG = IssueDownloadActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        showUpNavigation();
        showTitle(true, getString(R.string.title_download_queue));

        // On recreation the fragment manager restores IssueDownloadFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new IssueDownloadFragment(), IssueDownloadFragment.TAG)
                    .commit();
        }
    }

    /**
     * The queue screen has no toolbar items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false without calling super keeps the base toolbar items off this screen.
        return false;
    }
}
