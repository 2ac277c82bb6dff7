/*
 * Tests the article lists reached from Home's side menu and from the journal list's history item.
 * Each test seeds the database through read(), which sets an article's view and bookmark times,
 * and then opens a list. Opening a list goes through sideMenuList, which clicks a tagged side-menu
 * view, or through clickMenuItem, and then through shownList, which commits the fragment and waits
 * for a filled adapter. articleIds then reads the ids straight from the adapter's cursor, so the
 * checks cover order and content rather than what is drawn on screen.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.activities.MultiJournalActivity;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.stickyheader.ArticleHistoryStickyHeaderRecyclerAdapter;
import com.belvimex.android.stickyheader.StickyHeaderDecoration;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.HomeScreen;
import com.belvimex.android.testing.OpenedIssues;
import com.belvimex.android.testing.SyncManagerShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The history, bookmarks and notes lists (J20) of one journal on Home and of all journals on the journal list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleViewFragmentTest {

    /**
     * One day in milliseconds, 86,400,000. The L suffix makes k * DAY a long product, since 55 *
     * DAY is about 4.75 billion and would overflow an int.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Context context;
    /**
     * Taken once per test instance, so every timestamp within a test is measured from the same
     * base.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** The syncs that the test's Home started end, their answers included, before the next test. */
    @After
    public void awaitHomeSyncs() {
        SyncManagerShadow.awaitSyncs();
    }

    @Test
    public void homeSideMenuListsViewedBookmarkedAndNotedArticlesUnderDateHeadersAndOpensThem() {
        OpenedIssues.open(context, 1001, 41101);
        // 4110101 was viewed two days ago and never bookmarked (favourite 0). 4110102 was viewed
        // and bookmarked now, so history lists 4110102 first and only 4110102 is a bookmark.
        read(4110101, now - 2 * DAY, 0);
        read(4110102, now, now);
        // The single note on 4110101 makes it the only row of the notes list, with a count of one.
        SilverChairDbManager.saveAndUpdateNoteInDB(context, now, "4110101", "Check the cohort size", now, true);
        HomeActivity home = HomeScreen.start(context).get();

        RecyclerView history = sideMenuList(home, "ArticleHistory");
        assertEquals(List.of(4110102, 4110101), articleIds(history));
        assertTrue(history.getItemDecorationAt(0) instanceof StickyHeaderDecoration);
        ArticleHistoryStickyHeaderRecyclerAdapter adapter = (ArticleHistoryStickyHeaderRecyclerAdapter) history.getAdapter();
        // The two views fall on different days, so their rows must get different header ids.
        assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));

        assertEquals(List.of(4110102), articleIds(sideMenuList(home, "ArticleFavorite")));
        RecyclerView notes = sideMenuList(home, "ArticleNotes");
        assertEquals(List.of(4110101), articleIds(notes));
        TextView noteCount = notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_article_note_count);
        assertEquals("1 Note(s)", noteCount.getText().toString());

        // Clicking the note row replaces the container fragment, and idling the looper commits
        // that transaction before the lookup.
        notes.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(home.getMainLooper()).idle();
        Fragment reader = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(reader instanceof ArticleSwipingFragment);
        // The reader is expected to carry the calling_fragment value that the notes list passes,
        // 1006.
        assertEquals(1006, reader.getArguments().getInt("calling_fragment"));
        assertEquals(4110101, ((Article) reader.getChildFragmentManager().getFragments().get(0).getArguments().getParcelable("article")).getSilverchairArticleId());
    }

    @Test
    public void historyOfAllJournalsListsTheHundredLastViewedNewestFirst() {
        OpenedIssues.open(context, 1002, 42101, 42102, 42103, 42104, 42105, 42106);
        OpenedIssues.open(context, 1001, 41101, 41102, 41103, 41104, 41105, 41106);
        List<Integer> expected = new ArrayList<>();
        // Takes every titled article of both opened journals in ascending id order.
        try (Cursor articles = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI,
                new String[]{"silverchairArticleId"}, "title IS NOT NULL", null, "silverchairArticleId")) {
            while (articles.moveToNext()) {
                int id = articles.getInt(0);
                // Each article's view time is now - id, so a larger id counts as an older view.
                // For example 4110101 is one millisecond newer than 4110102, which makes the
                // ascending id order the newest-first order.
                read(id, now - id, 0);
                expected.add(id);
            }
        }
        // More than 100 rows must exist, or the check below could not show that the list stops at
        // 100.
        assertTrue(expected.size() > 100);

        MultiJournalActivity journals = Robolectric.buildActivity(MultiJournalActivity.class).setup().get();
        shadowOf(journals).clickMenuItem(R.id.action_history);
        assertEquals(expected.subList(0, 100), articleIds(shownList(journals)));
    }

    @Test
    public void historyJumpedDownToAnOldEntryGroupsItUnderItsOwnDay() {
        OpenedIssues.open(context, 1001, 41104);
        // 55 articles viewed a day apart, so each row has its own date header.
        for (int k = 1; k <= 55; k++) {
            // k = 1 is the newest view, so adapter position p holds the article viewed p + 1 days
            // ago.
            read(4110400 + k, now - k * DAY, 0);
        }
        HomeActivity home = HomeScreen.start(context).get();
        RecyclerView history = sideMenuList(home, "ArticleHistory");
        ArticleHistoryStickyHeaderRecyclerAdapter adapter = (ArticleHistoryStickyHeaderRecyclerAdapter) history.getAdapter();

        // Scrolling first makes RecyclerView bind row 50, which starts out off screen.
        history.scrollToPosition(50);
        Broadcasts.waitUntil(() -> history.findViewHolderForAdapterPosition(50) != null);
        // Because each row is on its own day, a row's header id is expected to equal its position,
        // even for rows reached by jumping.
        assertEquals(50, adapter.getHeaderId(50));
        assertEquals(49, adapter.getHeaderId(49));
    }

    /** Marks the article downloaded, viewed and (when favourite is not 0) bookmarked at the given times. */
    private void read(int articleId, long viewed, long favourite) {
        // Builds an Article carrying only the id, download status and the two timestamps, and
        // saves it through the favourites-aware update.
        SilverChairDbManager.updateArticleDownloadStatusWithFavourites(context, new Article().withSilverchairArticleId(articleId)
                .withDownloadStatus(1).withLastAccessTimeStamp(viewed).withFavoriteTimeStamp(favourite));
    }

    /**
     * The tag selects the list inside the side menu, for example "ArticleHistory" or
     * "ArticleNotes".
     */
    private static RecyclerView sideMenuList(HomeActivity home, String tag) {
        home.findViewById(R.id.ll_side_menu).findViewWithTag(tag).performClick();
        return shownList(home);
    }

    private static RecyclerView shownList(FragmentActivity activity) {
        // Idling commits the pending fragment transaction, so the container already holds the
        // newly chosen list fragment.
        shadowOf(activity.getMainLooper()).idle();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.recycler_view);
        // Waits for at least one row, so callers never read a cursor that has not loaded yet. A
        // list that is expected to stay empty cannot be read through this helper.
        Broadcasts.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static List<Integer> articleIds(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        // Reads ids from the cursor rather than from the views, so rows that were never bound on
        // screen are counted too.
        Cursor rows = ((ArticleHistoryStickyHeaderRecyclerAdapter) list.getAdapter()).getCursor();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.moveToPosition(i);
            ids.add(rows.getInt(rows.getColumnIndex("silverchairArticleId")));
        }
        return ids;
    }
}
