/*
 * Presents the tutorial as a ViewPager of HelpScreensFragment pages and reports each page viewed
 * to analytics. The multi-journal flag is read once in onCreate and sets both the page count (9 or
 * 8) and how logHelpPage turns a pager position into a help page number. A fresh fragment is built
 * per position with a 1-based page number in its arguments.
 */
package com.belvimex.android.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvimex.android.R;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.fragments.HelpScreensFragment;
import com.belvimex.android.utils.AnalyticsHelper;

/**
 * Tutorial pages, one HelpScreensFragment per page ("help_screen_position" from 1). The
 * multi-journal build has one more page in front (the journal picker).
 */
public class HelpScreensActivity extends AppCompatActivity {

    public static final String TAG = HelpScreensActivity.class.getSimpleName();

    /**
     * Set in onCreate before the adapter and page listener exist, both of which depend on it.
     */
    private boolean isMultiJournal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screens);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        isMultiJournal = AppConfig.getInstance().isMultiJournal();
        ViewPager viewPager = findViewById(R.id.vp_help_screens);
        // One page more in the multi-journal build: 9 pages, otherwise 8.
        viewPager.setAdapter(new HelpPagerAdapter(getSupportFragmentManager(), isMultiJournal ? 9 : 8));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                logHelpPage(position);
            }
        });
        // onPageSelected is not called for the first page.
        if (savedInstanceState == null) {
            // Skipped on recreation, where the pager restores its own page and page 0 was already
            // logged.
            logHelpPage(0);
        }
    }

    /**
     * AnalyticsHelper.HELP_PAGE starts with the journal picker page (index 1), which only the
     * multi-journal build shows.
     */
    private void logHelpPage(int position) {
        // Example: position 0 logs 1 (the picker) in the multi-journal build but 2 otherwise, so
        // single-journal numbers skip the picker's index.
        AnalyticsHelper.logHelpPageViewEvent(isMultiJournal ? position + 1 : position + 2);
    }

    private static class HelpPagerAdapter extends FragmentStatePagerAdapter {

        private final int mCount;

        HelpPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            mCount = count;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = HelpScreensFragment.newInstance();
            Bundle args = new Bundle();
            // Fragments count pages from 1, so pager position 0 becomes page 1.
            args.putInt("help_screen_position", position + 1);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mCount;
        }
    }
}
