/*
 * Builds the chosen journal's main screen around a drawer side menu whose rows each carry a string
 * tag. HomeFragment is the root of the container, and onClick maps a row's tag to a fragment that
 * showSideMenuScreen puts on the back stack under that same tag. A back stack listener
 * re-highlights the row named by the bottom entry, so the highlight follows Back presses as well
 * as clicks. finish and onBackPressed keep the shared HomeFragment and the drawer in step.
 */
package com.belvimex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvimex.android.R;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.fragments.AccountsFragment;
import com.belvimex.android.fragments.ArticleSwipingFragment;
import com.belvimex.android.fragments.ArticleViewFragment;
import com.belvimex.android.fragments.HomeFragment;
import com.belvimex.android.fragments.LeftMenuWebFragment;
import com.belvimex.android.fragments.SettingsFragment;
import com.belvimex.android.sidemenu.ResideMenuItem;

/**
 * Main screen of the chosen journal: the home tabs, and from the side menu the history, bookmarks
 * and notes lists, the podcast and legal pages, accounts and settings. Every side-menu screen is
 * put on the back stack over the home tabs, so Back returns there.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = HomeActivity.class.getSimpleName();

    private DrawerLayout mDrawerLayout;
    private LinearLayout mSideMenuLayout;
    private ResideMenuItem mHomeMenuItem;

    /**
     * These tags are both row tags and back stack entry names; updateSelectedSideMenuItem matches
     * one against the other, so they must differ from every other row tag.
     */
    private static final String TAG_HISTORY = "ArticleHistory";
    private static final String TAG_BOOKMARKS = "ArticleFavorite";
    private static final String TAG_NOTES = "ArticleNotes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // mToolbar comes from the parent class; the toggle puts the drawer icon on it, and
        // syncState sets the icon to the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.side_menu_open, R.string.side_menu_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // Must run before any highlight update, since that reads mSideMenuLayout and
        // mHomeMenuItem.
        initSideMenu();

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateSelectedSideMenuItem();
            }
        });

        // On recreation the fragment manager restores HomeFragment and the back stack; adding it
        // again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, HomeFragment.getInstance(), HomeFragment.TAG)
                    .commit();
        }
    }

    private void initSideMenu() {
        mSideMenuLayout = findViewById(R.id.ll_side_menu);
        // Kept as the fallback row when the back stack names no row.
        mHomeMenuItem = addSideMenuItem(getString(R.string.side_menu_home), HomeFragment.TAG);
        addSideMenuItem(getString(R.string.string_history), TAG_HISTORY);
        addSideMenuItem(getString(R.string.string_article_bookmarks), TAG_BOOKMARKS);
        addSideMenuItem(getString(R.string.string_notes), TAG_NOTES);
        // The podcast page is the journal's podcast link, so it is offered only when there is one.
        if (!TextUtils.isEmpty(SilverChairDbManager.getJournalPodcastUrlByJournalId(this, AppConfig.getInstance().getJournalId()))) {
            addSideMenuItem(getString(R.string.podcast), LeftMenuWebFragment.TAG_PODCAST);
        }
        addSideMenuItem(getString(R.string.accounts), AccountsFragment.TAG);
        addSideMenuItem(getString(R.string.more), SettingsFragment.TAG);
        addSideMenuItem(getString(R.string.legal), LeftMenuWebFragment.TAG_LEGAL);
        // First highlight; after recreation the restored back stack may already name a side-menu
        // screen.
        updateSelectedSideMenuItem();
    }

    private ResideMenuItem addSideMenuItem(String title, String tag) {
        ResideMenuItem item = new ResideMenuItem(this, title);
        // The tag is what onClick dispatches on and what the highlight matches.
        item.setTag(tag);
        item.setOnClickListener(this);
        mSideMenuLayout.addView(item);
        return item;
    }

    /**
     * Highlights the row of the side-menu screen at the bottom of the back stack (Home when the
     * stack is empty).
     */
    private void updateSelectedSideMenuItem() {
        FragmentManager manager = getSupportFragmentManager();
        // Entry 0, not the top, because showSideMenuScreen empties the stack before adding; after
        // Bookmarks and then an article over it, entry 0 is still "ArticleFavorite", so Bookmarks
        // stays highlighted.
        String tag = manager.getBackStackEntryCount() > 0 ? manager.getBackStackEntryAt(0).getName() : HomeFragment.TAG;
        View selected = mHomeMenuItem;
        for (int i = 0; i < mSideMenuLayout.getChildCount(); i++) {
            // Each row has a non-null tag from addSideMenuItem; if no row matches, for example a
            // name no row uses, Home stays selected.
            if (mSideMenuLayout.getChildAt(i).getTag().equals(tag)) {
                selected = mSideMenuLayout.getChildAt(i);
            }
        }
        // A second pass so exactly one row ends up selected.
        for (int i = 0; i < mSideMenuLayout.getChildCount(); i++) {
            mSideMenuLayout.getChildAt(i).setSelected(mSideMenuLayout.getChildAt(i) == selected);
        }
    }

    @Override
    public void onClick(View v) {
        // Closes for every row, Home included.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        String tag = (String) v.getTag();
        if (TAG_HISTORY.equals(tag)) {
            showSideMenuScreen(ArticleViewFragment.getInstance(ArticleViewFragment.ArticleType.VIEWED_ARTICLES, false), tag);
        } else if (TAG_BOOKMARKS.equals(tag)) {
            showSideMenuScreen(ArticleViewFragment.getInstance(ArticleViewFragment.ArticleType.FAVORITE_ARTICLES, false), tag);
        } else if (TAG_NOTES.equals(tag)) {
            showSideMenuScreen(ArticleViewFragment.getInstance(ArticleViewFragment.ArticleType.NOTES_ARTICLE, false), tag);
        } else if (LeftMenuWebFragment.TAG_PODCAST.equals(tag)) {
            showSideMenuScreen(getLeftMenuWebFragment(LeftMenuWebFragment.FragmentType.PODCAST), tag);
        } else if (LeftMenuWebFragment.TAG_LEGAL.equals(tag)) {
            showSideMenuScreen(getLeftMenuWebFragment(LeftMenuWebFragment.FragmentType.LEGAL), tag);
        } else if (AccountsFragment.TAG.equals(tag)) {
            showSideMenuScreen(AccountsFragment.getInstance(), tag);
        } else if (SettingsFragment.TAG.equals(tag)) {
            showSideMenuScreen(SettingsFragment.getInstance(), tag);
        } else {
            // Home, or any unmatched tag, only clears the back stack and shows the home tabs.
            showSideMenuScreen(null, null);
        }
    }

    private LeftMenuWebFragment getLeftMenuWebFragment(LeftMenuWebFragment.FragmentType type) {
        LeftMenuWebFragment fragment = new LeftMenuWebFragment();
        Bundle args = new Bundle();
        // The type travels as its ordinal, so reordering FragmentType changes which page a stored
        // value means.
        args.putInt("article_type", type.ordinal());
        args.putBoolean("is_journal_list", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the back stack down to the home tabs and puts the chosen screen on it (none for Home).
     */
    private void showSideMenuScreen(Fragment fragment, String tag) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, done at once so the new
        // screen is added directly above HomeFragment and becomes entry 0.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (fragment != null) {
            // The back stack name is the row tag, which is what the highlight later reads.
            changeFragmentWithBackstackOption(fragment, tag, true);
        }
    }

    /**
     * Adds rather than replaces, so the screen below stays in the container; when kept, the back
     * stack entry is named by the tag.
     */
    public void addFragmentWithBackstackOption(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public String getSearchText() {
        // mSearchEditText is declared in the parent class; returns whatever text it holds now.
        return mSearchEditText.getText().toString();
    }

    /**
     * HomeFragment is one shared instance that the next Home adds again: it is put back on screen
     * before Home closes, so that it keeps no view state of screens on this Home's back stack.
     */
    @Override
    public void finish() {
        // popBackStackImmediate throws once state is saved, so the pop is only tried before that.
        if (!getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first Back; only a closed drawer lets Back pop a screen or
        // close the activity.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
