package com.belvimex.android.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.belvimex.android.R;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.fragments.ArticleViewFragment;
import com.belvimex.android.fragments.JournalListFragment;

/**
 * Launcher: the journal list. JournalListFragment loads the app configuration and the journals,
 * then opens HomeActivity for the chosen journal (or at once, finishing this screen, when there is
 * only one journal). Its overflow menu opens the history, bookmarks and notes lists of all journals,
 * from which the search across all journals is reached.
 */
public class MultiJournalActivity extends BaseActivity {

    public static final String TAG = MultiJournalActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // No journal is chosen yet, so the app name is the title.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base items are inflated first, then the journal-list items.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_multi_journal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_history:
                showAllJournalsList(ArticleViewFragment.ArticleType.VIEWED_ARTICLES, ArticleViewFragment.TAG_ARTICLE_HISTORY);
                return true;
            case R.id.action_bookmarks:
                showAllJournalsList(ArticleViewFragment.ArticleType.FAVORITE_ARTICLES, ArticleViewFragment.TAG_ARTICLE_FAVORITE);
                return true;
            case R.id.action_notes:
                showAllJournalsList(ArticleViewFragment.ArticleType.NOTES_ARTICLE, ArticleViewFragment.TAG_NOTES_ARTICLE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The list goes on the back stack, so Back returns to the screen it was opened from.
     */
    private void showAllJournalsList(ArticleViewFragment.ArticleType type, String tag) {
        // Back pops this entry and returns to the list it was opened from.
        changeFragmentWithBackstackOption(ArticleViewFragment.getInstance(type, true), tag, true);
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
            // JournalListFragment is on the back stack, so the default Back would pop it and leave
            // an empty container.
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
