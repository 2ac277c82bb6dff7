/*
 * Tests issue 41104's table of contents, opened from Home's archive. The JournalHome rule opens
 * Home, and @Before finds the IssuesFragment inside HomeFragment and waits for the archive's three
 * 2024 issues. openIssue41104 clicks archive row 2 and returns the TOC fragment's list. The first
 * test checks the header, rows, DOI link, paging to the end without extra sync requests, and title
 * search. The second rewrites the issue as downloaded through the content resolver, reopens it,
 * and checks the batch count, the article count and the archive badge.
 */
package com.belvimex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.ApiConstant.SilverChairApiTypes;
import com.belvimex.android.R;
import com.belvimex.android.activities.DoiWebActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.sync.GenericAccountService;
import com.belvimex.android.sync.SyncUtils;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.JournalHome;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The table of contents of issue 41104 (55 articles and front matter), opened from the archive as the user opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IssueTocFragmentTest {

    @Rule
    public final JournalHome journalHome = new JournalHome();

    private final Context context = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    private RecyclerView archive;

    @Before
    public void openHome() {
        home = journalHome.open(0);
        Fragment homeFragment = home.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        Fragment issues = homeFragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IssuesFragment).findFirst().get();
        archive = issues.getView().findViewById(R.id.recycler_view);
        // 2024: 41106, 41105, 41104.
        Broadcasts.waitUntil(() -> archive.getAdapter().getItemCount() == 3);
    }

    private RecyclerView openIssue41104() {
        // Row 2 has to be bound before it can be clicked.
        archive.scrollToPosition(2);
        Broadcasts.waitUntil(() -> archive.findViewHolderForAdapterPosition(2) != null);
        archive.findViewHolderForAdapterPosition(2).itemView.performClick();
        Broadcasts.waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof IssueTocFragment);
        // Reads the fragment's list field directly, since the test shares its package.
        return ((IssueTocFragment) home.getSupportFragmentManager().findFragmentById(R.id.container)).mIssueTocRecyclerView;
    }

    @Test
    public void showsTheIssuePagesToTheEndFiltersByTitleAndOpensDois() {
        RecyclerView list = openIssue41104();
        // Header, front matter and the first page of 50 articles.
        Broadcasts.waitUntil(() -> list.getAdapter().getItemCount() == 52);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Volume 77, ", text(header, R.id.txt_volume));
        assertEquals("Issue 1", text(header, R.id.txt_issue_no));
        assertEquals("February 2024", text(header, R.id.txt_issue_date));
        assertEquals(View.VISIBLE, header.findViewById(R.id.layout_download_issue).getVisibility());
        ImageView cover = header.findViewById(R.id.img_issue_cover);
        Broadcasts.waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals("Front Matter", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.txt_editorial));
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        String title = text(row, R.id.txt_editorial);
        String otherTitle = text(list.findViewHolderForAdapterPosition(3).itemView, R.id.txt_editorial);
        assertTrue(text(row, R.id.txt_author_name_collapsed).length() > 0);
        // The link is built from the DOI prefix and the article id, 4110401 for the first article.
        assertEquals("https://doi.org/10.5555/cid/4110401", text(row, R.id.txt_link));

        row.findViewById(R.id.txt_link).performClick();
        Intent doi = shadowOf(home).getNextStartedActivity();
        assertEquals(DoiWebActivity.class.getName(), doi.getComponent().getClassName());
        assertEquals("https://doi.org/10.5555/cid/4110401", doi.getStringExtra("doi_link_url"));
        // The article is not downloaded, so tapping it gives a toast instead of opening the
        // reader.
        row.performClick();
        assertEquals(home.getString(R.string.string_article_not_downloaded), ShadowToast.getTextOfLatestToast());

        // Scrolling to the end loads the last 5 articles; at ArticleCount no further page is asked for.
        Broadcasts pages = Broadcasts.listen(context, SilverChairApiTypes.GET_ISSUE_TOC, "sync_successful");
        list.scrollToPosition(51);
        // One more page adds 5 rows, so 52 + 5 = 57.
        Broadcasts.waitUntil(() -> pages.received.size() == 1 && list.getAdapter().getItemCount() == 57);
        // The list closes its load round after a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Baseline of recorded sync requests. Reaching row 56 must not raise it, because all 55
        // articles are present.
        int requests = syncRequests();
        list.scrollToPosition(56);
        Broadcasts.waitUntil(() -> list.findViewHolderForAdapterPosition(56) != null);
        assertEquals(requests, syncRequests());
        assertEquals(57, list.getAdapter().getItemCount());

        home.mSearchEditText.setText(title);
        // The search is started through the keyboard's search action, as a user would start it.
        home.mSearchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two rows are the header and the single article whose title matches.
        Broadcasts.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(title, text(list.findViewHolderForAdapterPosition(1).itemView, R.id.txt_editorial));

        // A second search lists the titles of its own text.
        home.mSearchEditText.setText(otherTitle);
        home.mSearchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The count is already 2 from the first search, so the wait checks the row's title
        // instead.
        Broadcasts.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null
                && otherTitle.equals(text(list.findViewHolderForAdapterPosition(1).itemView, R.id.txt_editorial)));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void openingADownloadedIssueThatGainedArticlesMarksItInTheArchive() {
        RecyclerView list = openIssue41104();
        Broadcasts.waitUntil(() -> list.getAdapter().getItemCount() == 52);
        // As if the issue had been downloaded when it had its first 50 articles (and the front matter).
        ContentValues downloaded = new ContentValues();
        downloaded.put("downloadStatus", 1);
        String[] issue = {"41104"};
        context.getContentResolver().update(SilverChairContract.Article.CONTENT_URI, downloaded, "silverchairIssueId=?", issue);
        // 51 is the 50 first-page articles plus the front matter, the size the issue had when it
        // was downloaded.
        downloaded.put("articleCount", 51);
        context.getContentResolver().update(SilverChairContract.Issue.CONTENT_URI, downloaded, "silverchairIssueId=?", issue);
        home.onBackPressed();

        RecyclerView reopened = openIssue41104();
        Broadcasts.waitUntil(() -> reopened.getAdapter().getItemCount() == 57);
        // Reopening loads the 5 articles added since then, giving 51 + 5 = 56 in the issue table.
        assertEquals(5, SilverChairDbManager.getIssueBatchCount(context, 41104));
        assertEquals(56, SilverChairDbManager.getArticleCountByIssueIdFromIssueTable(context, 41104));

        home.onBackPressed();
        // Back on the archive, the badge on 41104's row must show those 5 new articles.
        Broadcasts.waitUntil(() -> archive.findViewHolderForAdapterPosition(2) != null
                && "5".equals(text(archive.findViewHolderForAdapterPosition(2).itemView, R.id.download_badge_text_view)));
        assertEquals(View.VISIBLE, archive.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.download_badge_text_view).getVisibility());
    }

    /**
     * Counts the sync requests that ShadowContentResolver recorded for the app's sync account and
     * authority.
     */
    private static int syncRequests() {
        Account account = GenericAccountService.GetAccount(SyncUtils.ACCOUNT_TYPE);
        return ShadowContentResolver.getStatus(account, "com.belvimex.android.idsa").syncRequests;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
