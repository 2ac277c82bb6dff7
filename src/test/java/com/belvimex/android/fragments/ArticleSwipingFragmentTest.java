/*
 * Robolectric tests of the article reader, opened either by tapping a row of a downloaded issue's
 * contents (openFromToc, which ArticleDetailsFragmentTest also uses) or by placing a new reader
 * whose arguments hold a list mode and an article id (open and arguments). paged reads back what
 * the reader's ViewPager pages through, and textZooms reads the text zoom of the article pages it
 * holds. read writes download, view and bookmark times into the database, so each list mode has
 * articles to page through in a known order. ShadowWebView does not record find-in-page calls, so
 * FindingWebView, registered through @Config, records them, and the search test drives the match
 * count by calling the FindListener it stores. Each test starts in openHome with a fresh home
 * activity that closeHome closes again.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvimex.android.R;
import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.adapter.RecyclerViewCursorAdapter;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.DownloadedIssue;
import com.belvimex.android.testing.JournalHome;
import com.belvimex.android.testing.OpenedIssues;
import com.belvimex.android.widget.CustomViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The article reader (J11) on a downloaded issue and on the lists that open it, its find in the
 * article and text size (J13) and its bookmark button (J14).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ArticleSwipingFragmentTest.FindingWebView.class)
public class ArticleSwipingFragmentTest {

    /**
     * One day in milliseconds (86,400,000), used to space view and bookmark times so that list
     * orders are fixed.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ActivityController<HomeActivity> home;

    @Before
    public void openHome() {
        home = DownloadedIssue.openHome();
    }

    @After
    public void closeHome() {
        DownloadedIssue.close(home);
    }

    @Test
    public void tocRowOpensTheIssueSwipingRecordsTheArticleAndMatterShowsAsPdf() {
        ArticleSwipingFragment reader = openFromToc(home.get(), 41101, 4110102);
        // The front matter takes page 0, so the tapped article 4110102 is the second article but
        // sits at index 2.
        assertEquals(List.of("FRONT_MATTER.pdf", 4110101, 4110102, 4110103, 4110104, 4110105, "BACK_MATTER.pdf"), paged(reader));
        ViewPager pager = reader.getView().findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());

        // Turning to page 3 makes 4110103 the most recently viewed article, so it comes first in
        // the viewed list.
        pager.setCurrentItem(3);
        idle();
        assertEquals(4110103, SilverChairDbManager.getAllViewedArticles(home.get(), false).get(0).getSilverchairArticleId());

        // The front matter's PDF page: no bottom bar, and not recorded as viewed.
        pager.setCurrentItem(0);
        idle();
        assertEquals(View.GONE, reader.getView().findViewById(R.id.bottom_tab_bar).getVisibility());
        // 4110103 is still first, which shows that showing the PDF page recorded no view.
        assertEquals(4110103, SilverChairDbManager.getAllViewedArticles(home.get(), false).get(0).getSilverchairArticleId());
    }

    @Test
    public void toolbarSearchStepsThroughTheMatchesAndTextSizeReachesEveryPage() {
        ArticleSwipingFragment reader = openFromToc(home.get(), 41101, 4110102);
        CustomViewPager pager = reader.getView().findViewById(R.id.viewpager);
        shadowOf(home.get()).clickMenuItem(R.id.action_search);
        // While search is open, paging is off, so swiping stays on the searched article.
        assertFalse(pager.isPagingEnabled());
        home.get().mSearchEditText.setText("vaccine");
        // The search action sends the text to findAllAsync on the shown article's WebView, which
        // the shadow stores in found.
        home.get().mSearchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View article = reader.mArticlefragment.getView();
        FindingWebView web = Shadow.extract(article.findViewById(R.id.wv_webcontainer));
        assertEquals("vaccine", web.found);
        // Gives the result as the listener would get it: active match 0, 3 matches, search done;
        // the count label is built from the middle number.
        web.listener.onFindResultReceived(0, 3, true);
        assertEquals("3 result(s) found", ((TextView) article.findViewById(R.id.txt_total_matches)).getText().toString());
        article.findViewById(R.id.txt_next).performClick();
        article.findViewById(R.id.txt_next).performClick();
        article.findViewById(R.id.txt_previous).performClick();
        // Next calls findNext(true) and previous calls findNext(false), in click order.
        assertEquals(List.of(true, true, false), web.steps);
        home.get().onBackPressed();
        assertTrue(pager.isPagingEnabled());

        home.get().findViewById(R.id.txt_text_size).performClick();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.text_resize_pop_up).getVisibility());
        ((SeekBar) home.get().findViewById(R.id.text_size_seekbar)).setProgress(2);
        // Step 2 is stored as 100 + 2 × 25 = 150.
        assertEquals(150, SilverChairPreference.getArticleFontSize());
        // Each article page the reader holds, three here, takes the new zoom, not just the shown
        // page.
        assertEquals(List.of(150, 150, 150), textZooms(reader));
    }

    @Test
    public void bookmarkButtonMarksAndUnmarksTheArticleAndTheBookmarksListShowsIt() {
        openFromToc(home.get(), 41101, 4110102);
        TextView bookmark = home.get().findViewById(R.id.txt_favourite);
        bookmark.performClick();
        assertTrue(bookmark.isSelected());
        // Marking stores a bookmark time above 0 on the article's row.
        assertTrue(SilverChairDbManager.getArticleByArticleId(home.get(), 4110102).getFavoriteTimeStamp() > 0);

        JournalHome.tap(home.get(), "ArticleFavorite");
        RecyclerView bookmarks = home.get().getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.recycler_view);
        // Waits until the list has its one row and that row has a bound holder, since both arrive
        // after a load.
        Broadcasts.waitUntil(() -> bookmarks.getAdapter().getItemCount() == 1 && bookmarks.findViewHolderForAdapterPosition(0) != null);
        bookmarks.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ArticleSwipingFragment reader = (ArticleSwipingFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // A reader opened from the bookmarks list pages only the bookmarked articles, here just
        // one.
        assertEquals(List.of(4110102), paged(reader));
        bookmark = reader.getView().findViewById(R.id.txt_favourite);
        assertTrue(bookmark.isSelected());
        bookmark.performClick();
        assertFalse(bookmark.isSelected());
        assertEquals(0, SilverChairDbManager.getArticleByArticleId(home.get(), 4110102).getFavoriteTimeStamp());
        home.get().onBackPressed();
        // After going back, the list reloads and now has no rows.
        Broadcasts.waitUntil(() -> bookmarks.getAdapter().getItemCount() == 0);
    }

    @Test
    public void eachModePagesTheDownloadedArticlesOfItsListInTheListsOrder() {
        Context context = home.get();
        // Advance articles, from the advance list: the downloaded ones, newest first.
        ((ViewPager) HomeFragment.getInstance().getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView advance = HomeFragment.getInstance().getView().findViewById(R.id.advance_access_recycler_view);
        // The advance list shows four rows before any of them is marked as downloaded.
        Broadcasts.waitUntil(() -> advance.getAdapter() != null && advance.getAdapter().getItemCount() == 4);
        read(1001001, 0, 0);
        read(1001003, 0, 0);
        RecyclerViewCursorAdapter<?> rows = (RecyclerViewCursorAdapter<?>) advance.getAdapter();
        // Waits until the row at position 1 reads as downloaded, so that its tap opens the reader.
        Broadcasts.waitUntil(() -> rows.getItem(1).getInt(rows.getItem(1).getColumnIndex("downloadStatus")) == 1
                && advance.findViewHolderForAdapterPosition(1) != null);
        advance.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // Only the two downloaded advance articles are paged, in the list's order.
        assertEquals(List.of(1001003, 1001001), paged((ArticleSwipingFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.container)));
        home.get().onBackPressed();

        OpenedIssues.open(context, 1002, 42101);
        OpenedIssues.open(context, 1001, 41101, 41105);
        long now = System.currentTimeMillis();
        // Viewed 3 days ago and bookmarked 2 days ago; the next lines give 4110102 (viewed 1 day
        // ago, no bookmark), 4110104 (viewed 2 days ago, bookmarked 1 day ago), 4110501 (neither)
        // and 4210101 (both now).
        read(4110101, now - 3 * DAY, now - 2 * DAY);
        read(4110102, now - DAY, 0);
        read(4110104, now - 2 * DAY, now - DAY);
        read(4110501, 0, 0);
        read(4210101, now, now);
        // A note on 4110104 a day ago and one on 4110101 now, so the notes mode lists 4110101
        // first.
        SilverChairDbManager.saveAndUpdateNoteInDB(context, 1, "4110104", "Sample size", now - DAY, true);
        SilverChairDbManager.saveAndUpdateNoteInDB(context, 2, "4110101", "Follow-up", now, true);

        // History, last viewed first (the advance article just opened); paging through it does not reorder it.
        ArticleSwipingFragment history = open(1002, 4110102);
        // 1001003 was viewed just now when the advance reader opened it; then 4110102 (1 day),
        // 4110104 (2 days) and 4110101 (3 days).
        assertEquals(List.of(1001003, 4110102, 4110104, 4110101), paged(history));
        ((ViewPager) history.getView().findViewById(R.id.viewpager)).setCurrentItem(3);
        idle();
        assertEquals(List.of(1001003, 4110102, 4110104, 4110101), paged(open(1002, 4110102)));

        // Bookmarks, last marked first: of this journal on Home, of all journals from the journal list.
        Bundle journalList = arguments(1003, 4110101);
        journalList.putBoolean("calling_home_screen", true);
        // By bookmark time: 4210101 (now), 4110104 (1 day ago), 4110101 (2 days ago).
        assertEquals(List.of(4210101, 4110104, 4110101), paged(open(journalList)));
        assertEquals(List.of(4110104, 4110101), paged(open(1003, 4110101)));
        // 4110101 now leads the history because the bookmark readers just above opened on it and
        // recorded it as viewed.
        assertEquals(List.of(4110101, 1001003, 4110102, 4110104), paged(open(1002, 4110101)));

        // Notes, last noted first; search, the downloaded titles that match, newest volume first.
        assertEquals(List.of(4110101, 4110104), paged(open(1006, 4110104)));
        Bundle search = arguments(1005, 4110101);
        search.putString("searched_text", "randomized");
        assertEquals(List.of(4110501, 4110101, 4110104), paged(open(search)));

        // The issue: its downloaded articles as stored (its matter rows are not); on one not downloaded, the first.
        ArticleSwipingFragment issue = open(1001, 4110104);
        // Only the articles that read marked as downloaded in issue 41101 are paged; 4110103 and
        // 4110105 are left out.
        assertEquals(List.of(4110101, 4110102, 4110104), paged(issue));
        assertEquals(2, ((ViewPager) issue.getView().findViewById(R.id.viewpager)).getCurrentItem());
        // 4110103 is not among the paged articles, so the reader opens on position 0.
        assertEquals(0, ((ViewPager) open(1001, 4110103).getView().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void textSizeStepsAreStoredAs100Plus25AndANewReaderStartsAtTheStoredStep() {
        OpenedIssues.open(home.get(), 1001, 41101);
        read(4110101, 0, 0);
        read(4110102, 0, 0);
        SeekBar steps = open(1001, 4110101).getView().findViewById(R.id.text_size_seekbar);
        assertEquals(0, steps.getProgress());
        List<Integer> sizes = new ArrayList<>();
        // Steps run from 4 down to 0 so each setProgress changes the value; setting 0 on a bar
        // that is already at 0 would change nothing.
        for (int step = 4; step >= 0; step--) {
            steps.setProgress(step);
            sizes.add(SilverChairPreference.getArticleFontSize());
        }
        assertEquals(List.of(200, 175, 150, 125, 100), sizes);

        steps.setProgress(3);
        ArticleSwipingFragment reader = open(1001, 4110101);
        assertEquals(3, ((SeekBar) reader.getView().findViewById(R.id.text_size_seekbar)).getProgress());
        // The new reader starts at the stored step 3, which is 175, on both downloaded article
        // pages it holds.
        assertEquals(List.of(175, 175), textZooms(reader));
    }

    /** Downloads the issue, taps the article's row in its table of contents and returns the reader it opens. */
    static ArticleSwipingFragment openFromToc(HomeActivity home, int issueId, int articleId) {
        RecyclerView list = DownloadedIssue.download(home, issueId).mIssueTocRecyclerView;
        RecyclerViewCursorAdapter<?> rows = (RecyclerViewCursorAdapter<?>) list.getAdapter();
        // Waits until the first row reads as downloaded before scanning the rows.
        Broadcasts.waitUntil(() -> rows.getItem(0).getInt(rows.getItem(0).getColumnIndex("downloadStatus")) == 1);
        int position = 0;
        // Walks the cursor rows until the article id matches; the article must be one of the
        // issue's rows.
        for (Cursor row = rows.getItem(0); row.getInt(row.getColumnIndex("silverchairArticleId")) != articleId; ) {
            row = rows.getItem(++position);
        }
        // The header is the list's first row.
        final int found = position + 1;
        // Scrolling makes the list bind a holder at that position, which the click needs.
        list.scrollToPosition(found);
        Broadcasts.waitUntil(() -> list.findViewHolderForAdapterPosition(found) != null);
        list.findViewHolderForAdapterPosition(found).itemView.performClick();
        idle();
        // After idle the tap's fragment change has been committed, so the container holds the new
        // reader.
        return (ArticleSwipingFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The reader as a list opens it: the mode, the tapped article, and the issue of mode 1001. */
    private ArticleSwipingFragment open(int mode, int articleId) {
        return open(arguments(mode, articleId));
    }

    private ArticleSwipingFragment open(Bundle args) {
        ArticleSwipingFragment reader = new ArticleSwipingFragment();
        reader.setArguments(args);
        // Replaces the container's fragment, adds the change to the back stack, and idle commits
        // it before returning.
        home.get().changeFragmentWithBackstackOption(reader, ArticleSwipingFragment.TAG, true);
        idle();
        return reader;
    }

    private static Bundle arguments(int mode, int articleId) {
        Bundle args = new Bundle();
        args.putInt("calling_fragment", mode);
        args.putInt("article_id", articleId);
        // Only the issue mode carries an issue id, always 41101 here.
        if (mode == 1001) {
            args.putInt("issue_id", 41101);
        }
        return args;
    }

    /** Marks the article downloaded, viewed and (when favourite is not 0) bookmarked at the given times. */
    private void read(int articleId, long viewed, long favourite) {
        // The article is always marked as downloaded, and a view or bookmark time of 0 is stored
        // as it is.
        SilverChairDbManager.updateArticleDownloadStatusWithFavourites(home.get(), new Article().withSilverchairArticleId(articleId)
                .withDownloadStatus(1).withLastAccessTimeStamp(viewed).withFavoriteTimeStamp(favourite));
    }

    /** What the reader pages: article ids, and the file names of the PDF pages. */
    static List<Object> paged(ArticleSwipingFragment reader) {
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) ((ViewPager) reader.getView().findViewById(R.id.viewpager)).getAdapter();
        List<Object> pages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment page = adapter.getItem(i);
            // A PDF page is named by the part of matter_uri after its last slash, e.g.
            // ".../FRONT_MATTER.pdf" gives "FRONT_MATTER.pdf". The cast to Object makes the
            // conditional box the id as an Integer.
            pages.add(page instanceof PdfFragment ? page.getArguments().getString("matter_uri").replaceAll(".*/", "")
                    : (Object) ((Article) page.getArguments().getParcelable("article")).getSilverchairArticleId());
        }
        return pages;
    }

    /** The text zoom of each article page the reader holds. */
    private static List<Integer> textZooms(ArticleSwipingFragment reader) {
        List<Integer> zooms = new ArrayList<>();
        // Only pages that are currently attached as child fragments are read, not every position
        // of the pager.
        for (Fragment page : reader.getChildFragmentManager().getFragments()) {
            if (page instanceof ArticleDetailsFragment) {
                zooms.add(((WebView) page.getView().findViewById(R.id.wv_webcontainer)).getSettings().getTextZoom());
            }
        }
        return zooms;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WebView's find in page, which the framework's shadow does not record. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * The text of the last findAllAsync call.
         */
        String found;
        /**
         * The listener the fragment set, which the test calls to give the find results.
         */
        WebView.FindListener listener;
        /**
         * Each findNext direction in call order: true for next, false for previous.
         */
        final List<Boolean> steps = new ArrayList<>();

        @Implementation
        protected void findAllAsync(String find) {
            // Only stores the text; no search runs, so results come only through the stored
            // listener.
            found = find;
        }

        @Implementation
        protected void findNext(boolean forward) {
            steps.add(forward);
        }

        @Implementation
        protected void setFindListener(WebView.FindListener listener) {
            this.listener = listener;
        }
    }
}
