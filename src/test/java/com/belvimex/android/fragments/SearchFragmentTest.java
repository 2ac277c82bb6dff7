/*
 * Runs the toolbar search on Home and on the journal list screen, with issues opened for two
 * journals. search types a query, presses the keyboard's search action and waits for results.
 * positionOf finds an article's row in the adapter, and journalsOf collects the journals that the
 * rows belong to. The tests check that Home's results keep to its own journal and highlight the
 * match, and that the journal list's search covers both journals and ignores a blank query. They
 * also check that tapping a downloaded result opens the reader.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.activities.MultiJournalActivity;
import com.belvimex.android.adapter.SearchListingRecycleAdapter;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Article;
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

import java.util.HashSet;
import java.util.Set;

/**
 * The article search (J19) from Home and, across all journals, from the multi-journal screen, on the
 * tables of contents of issue 41101 (journal 1001) and 42101 (journal 1002).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchFragmentTest {

    private Context context;

    @Before
    public void openIssues() {
        context = RuntimeEnvironment.getApplication();
        // Both issues are opened before each test, so both journals have article rows to search.
        OpenedIssues.open(context, 1002, 42101);
        OpenedIssues.open(context, 1001, 41101);
    }

    /** The syncs that the test's Home started end, their answers included, before the next test. */
    @After
    public void awaitHomeSyncs() {
        SyncManagerShadow.awaitSyncs();
    }

    @Test
    public void homeSearchListsMatchingTitlesHighlightedAndOpensADownloadedOne() {
        // Article 4110103 is marked downloaded, so tapping its row opens the reader.
        SilverChairDbManager.updateArticleDownloadStatus(context, new Article().withSilverchairArticleId(4110103).withDownloadStatus(1));
        HomeActivity home = HomeScreen.start(context).get();
        shadowOf(home).clickMenuItem(R.id.action_search);

        RecyclerView results = search(home, "Vaccine");
        // Five rows in Home's journal match Vaccine.
        assertEquals(5, results.getAdapter().getItemCount());
        int position = positionOf(results, 4110103);
        TextView title = results.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_article_title);
        Spanned text = (Spanned) title.getText();
        // The highlight covers the lowercase vaccine in the title while the query was Vaccine, so
        // matching ignores case and the span marks the title's own text.
        BackgroundColorSpan highlight = text.getSpans(0, text.length(), BackgroundColorSpan.class)[0];
        assertEquals("vaccine", text.subSequence(text.getSpanStart(highlight), text.getSpanEnd(highlight)).toString());

        results.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(home.getMainLooper()).idle();
        Fragment reader = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(reader instanceof ArticleSwipingFragment);
        // The reader's arguments and the article of its first child page show which row was
        // opened.
        assertEquals(1005, reader.getArguments().getInt("calling_fragment"));
        assertEquals(4110103, ((Article) reader.getChildFragmentManager().getFragments().get(0).getArguments().getParcelable("article")).getSilverchairArticleId());
    }

    @Test
    public void searchKeepsToTheJournalOnHomeAndSpansAllJournalsFromTheJournalList() {
        HomeActivity home = HomeScreen.start(context).get();
        shadowOf(home).clickMenuItem(R.id.action_search);
        // From Home, the results hold only journal 1001's rows, even though journal 1002's issue
        // is open too.
        assertEquals(Set.of(1001), journalsOf(search(home, "study")));

        MultiJournalActivity journals = Robolectric.buildActivity(MultiJournalActivity.class).setup().get();
        // Search is reached after the history item, and the looper is idled after each click so
        // the menu and the search field are ready.
        shadowOf(journals).clickMenuItem(R.id.action_history);
        shadowOf(journals.getMainLooper()).idle();
        shadowOf(journals).clickMenuItem(R.id.action_search);
        shadowOf(journals.getMainLooper()).idle();
        // A query of only spaces is submitted here.
        journals.mSearchEditText.setText(" ");
        journals.mSearchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The progress bar stays hidden, and once the looper runs the list is still empty, so the
        // blank query started no search.
        assertEquals(View.GONE, journals.findViewById(R.id.pbHeaderProgress).getVisibility());
        shadowOf(journals.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) journals.findViewById(R.id.search_recycler_view)).getAdapter().getItemCount());
        // The same word searched from the journal list returns rows of both journals.
        assertEquals(Set.of(1001, 1002), journalsOf(search(journals, "study")));

        // A downloaded result of journal 1002 opens with its own journal.
        SilverChairDbManager.updateArticleDownloadStatus(context, new Article().withSilverchairArticleId(4210101).withDownloadStatus(1));
        // Searching the article's own title should return just that row; the wait also needs row 0
        // laid out before its view is clicked.
        RecyclerView results = search(journals, SilverChairDbManager.getArticleByArticleId(context, 4210101).getTitle());
        Broadcasts.waitUntil(() -> results.getAdapter().getItemCount() == 1
                && results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(positionOf(results, 4210101)).itemView.performClick();
        shadowOf(journals.getMainLooper()).idle();
        Fragment reader = journals.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(reader instanceof ArticleSwipingFragment);
        // The reader gets journal 1002 in its arguments, the journal of the tapped result.
        assertEquals(1002, reader.getArguments().getInt("journal_id"));
    }

    /** Types the text into the toolbar field and presses the keyboard's search action. */
    private static RecyclerView search(BaseActivity activity, String text) {
        // Idling first lets the search field appear after the menu click.
        shadowOf(activity.getMainLooper()).idle();
        activity.mSearchEditText.setText(text);
        activity.mSearchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = activity.findViewById(R.id.search_recycler_view);
        // Results arrive asynchronously, so the wait polls until the adapter has at least one row.
        Broadcasts.waitUntil(() -> results.getAdapter().getItemCount() > 0);
        return results;
    }

    private static int positionOf(RecyclerView results, int articleId) {
        SearchListingRecycleAdapter adapter = (SearchListingRecycleAdapter) results.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // getItem(i) is used as a Cursor at row i, and the article id is read from that row's
            // column.
            if (adapter.getItem(i).getInt(adapter.getItem(i).getColumnIndex("silverchairArticleId")) == articleId) {
                return i;
            }
        }
        // An article that is not listed fails the test, with its id in the message.
        throw new AssertionError(articleId + " not listed");
    }

    private static Set<Integer> journalsOf(RecyclerView results) {
        Set<Integer> journals = new HashSet<>();
        SearchListingRecycleAdapter adapter = (SearchListingRecycleAdapter) results.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Cursor row = adapter.getItem(i);
            // A set is used, so each journal is counted once however many of its rows match.
            journals.add(row.getInt(row.getColumnIndex("silverchairJournalId")));
        }
        return journals;
    }
}
