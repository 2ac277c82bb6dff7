/*
 * Tests of how ArticleTocParser merges table-of-contents pages into the Article, Author and Topic
 * tables for journal 1001. Before each test IssueParser syncs the issue archive, so the issue rows
 * exist. Each test then runs syncs through sync(), which hands the parser the extras a sync
 * adapter run would carry and waits for one of the four result broadcasts. Results are checked by
 * counting rows through the content resolver. Some tests edit rows directly between syncs to stage
 * states the server pages alone would not produce, such as an ahead-of-print article sharing an id
 * with an issue article, or an issue already marked downloaded.
 */
package com.belvimex.android.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.belvimex.android.ApiConstant.SilverChairApiTypes;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.HomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TOC merge rules, on journal 1001's stored archive against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTocParserTest {

    /**
     * These are the result actions the parsers broadcast. Listening for all of them lets
     * awaitAction return whichever arrives, so a failed sync shows up as a wrong action in the
     * assertion.
     */
    private static final String[] ACTIONS = {"sync_successful", "sync_failed", "no_data_availble_for_sync", "new_article_found"};
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storeTheArchive() {
        HomeScreen.loadJournals(context);
        // Listening starts before the sync so its result broadcast is caught. This overload also
        // takes the API type, unlike the one used in sync().
        Broadcasts broadcasts = Broadcasts.listen(context, SilverChairApiTypes.GET_ISSUE_ARCHIEVE, ACTIONS);
        Bundle extras = new Bundle();
        extras.putInt("api_type", SilverChairApiTypes.GET_ISSUE_ARCHIEVE.ordinal());
        // The archive sync needs only api_type in its extras.
        new IssueParser(context).SyncIssueContent(new SyncResult(), extras);
        assertEquals("sync_successful", broadcasts.awaitAction());
    }

    /** One sync as SyncAdapter runs it; returns the broadcasts it sent. */
    private Broadcasts sync(SilverChairApiTypes type, int issueId, int page) {
        // page 0 is used with DOWNLOAD_ISSUE_TOC, which fetches the rest of the issue on its own;
        // GET_ISSUE_TOC asks for the given page.
        Broadcasts broadcasts = Broadcasts.listen(context, ACTIONS);
        Bundle extras = new Bundle();
        extras.putInt("api_type", type.ordinal());
        extras.putInt("IssueId", issueId);
        extras.putInt("page", page);
        extras.putInt("journal_id", 1001);
        new ArticleTocParser(context).SyncArticleContent(type, new SyncResult(), extras);
        // The returned Broadcasts keeps what was received, so callers can check both the first
        // action and how many arrived.
        broadcasts.awaitAction();
        return broadcasts;
    }

    /**
     * Counts the rows whose column equals value, with the value passed as a selection argument.
     * Try-with-resources closes the cursor.
     */
    private int count(Uri uri, String column, int value) {
        try (Cursor c = context.getContentResolver().query(uri, null, column + "=?", new String[]{String.valueOf(value)}, null)) {
            return c.getCount();
        }
    }

    /**
     * Returns one column of the article with that id as text. That is why the issue id is compared
     * as the string "41104" further down.
     */
    private String article(int articleId, String column) {
        try (Cursor c = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, new String[]{column},
                "silverchairArticleId=?", new String[]{String.valueOf(articleId)}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void pagesMergeWithoutDuplicatesKeepingAuthorsTopicsAndMatterPseudoArticles() {
        // Page 1 of issue 41104 stores 51 rows: 50 articles plus a front-matter pseudo-article
        // stored under 41104 + 101 = 41205, with startPage "aa".
        Intent first = sync(SilverChairApiTypes.GET_ISSUE_TOC, 41104, 1).received.get(0);
        assertTrue(first.getBooleanExtra("is_new_article_added", false));
        assertEquals(51, count(SilverChairContract.Article.CONTENT_URI, "silverchairIssueId", 41104));
        assertEquals("aa", article(41104 + 101, "startPage"));
        int authors = count(SilverChairContract.Author.CONTENT_URI, "silverchairArticleId", 4110401);
        // The authors column joins names with "; ", and each name gets its own Author row, so
        // splitting the column must give the row count.
        assertEquals(article(4110401, "authors").split("; ").length, authors);
        assertEquals(2, count(SilverChairContract.Topic.CONTENT_URI, "silverchairArticleId", 4110401));

        // The default of true in getBooleanExtra makes a missing is_new_article_added fail, just
        // as the false default does on the first sync. Article and author counts must stay the
        // same, so the merge updates rows instead of adding them.
        Intent again = sync(SilverChairApiTypes.GET_ISSUE_TOC, 41104, 1).received.get(0);
        assertEquals("sync_successful", again.getAction());
        assertFalse(again.getBooleanExtra("is_new_article_added", true));
        assertEquals(51, count(SilverChairContract.Article.CONTENT_URI, "silverchairIssueId", 41104));
        assertEquals(authors, count(SilverChairContract.Author.CONTENT_URI, "silverchairArticleId", 4110401));

        // 41101: five articles between its front (+101) and back (+102) matter.
        sync(SilverChairApiTypes.GET_ISSUE_TOC, 41101, 1);
        // 7 rows are the five articles plus the front (41101 + 101 = 41202, "aa") and back (41101
        // + 102 = 41203, "zz") matter rows.
        assertEquals(7, count(SilverChairContract.Article.CONTENT_URI, "silverchairIssueId", 41101));
        assertEquals("aa", article(41101 + 101, "startPage"));
        assertEquals("zz", article(41101 + 102, "startPage"));
    }

    @Test
    public void fullDownloadFetchesTheRestAndStopsAtArticleCount() {
        // With page 1 stored, the full download fetches the remaining pages until the stored count
        // reaches 56, and sends exactly one broadcast.
        sync(SilverChairApiTypes.GET_ISSUE_TOC, 41104, 1);
        Broadcasts download = sync(SilverChairApiTypes.DOWNLOAD_ISSUE_TOC, 41104, 0);
        assertEquals(1, download.received.size());
        assertEquals("sync_successful", download.received.get(0).getAction());
        assertEquals(56, count(SilverChairContract.Article.CONTENT_URI, "silverchairIssueId", 41104));
    }

    @Test
    public void anAheadOfPrintArticleFoundInAnIssueMovesToIt() {
        // Ahead-of-print articles are stored under the issue id -5 - 1001 = -1006; this sync
        // stores four of them.
        sync(SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES, 0, 0);
        assertEquals(4, count(SilverChairContract.Article.CONTENT_URI, "silverchairIssueId", -5 - 1001));
        // As if 4110401 had been published ahead of print under the id it keeps in the issue.
        ContentValues values = new ContentValues();
        // Renaming row 1001001 to 4110401 makes a stored ahead-of-print row share its id with an
        // article on page 1 of issue 41104.
        values.put("silverchairArticleId", 4110401);
        context.getContentResolver().update(SilverChairContract.Article.CONTENT_URI, values, "silverchairArticleId=?", new String[]{"1001001"});

        // The merge moves that row instead of duplicating it: one row with the id, now in 41104.
        // The advance issue drops from 4 rows to 3, and its articleCount in the Issue table drops
        // to 3 as well.
        assertEquals("sync_successful", sync(SilverChairApiTypes.GET_ISSUE_TOC, 41104, 1).received.get(0).getAction());
        assertEquals(1, count(SilverChairContract.Article.CONTENT_URI, "silverchairArticleId", 4110401));
        assertEquals("41104", article(4110401, "silverchairIssueId"));
        assertEquals(3, count(SilverChairContract.Article.CONTENT_URI, "silverchairIssueId", -5 - 1001));
        assertEquals(3, SilverChairDbManager.getArticleCountByIssueIdFromIssueTable(context, -5 - 1001));
    }

    @Test
    public void aDownloadedIssueThatGainedArticlesIsMarkedOnce() {
        sync(SilverChairApiTypes.GET_ISSUE_TOC, 41104, 1);
        // As if the issue had been downloaded when it had its first 50 articles (and the front matter).
        ContentValues values = new ContentValues();
        // downloadStatus 1 with articleCount 51 stages an issue downloaded when only page 1 was
        // stored.
        values.put("downloadStatus", 1);
        values.put("articleCount", 51);
        context.getContentResolver().update(SilverChairContract.Issue.CONTENT_URI, values, "silverchairIssueId=?", new String[]{"41104"});

        // Page 2 adds 5 articles to a downloaded issue, so the parser sends new_article_found with
        // the issue id instead of sync_successful. It records a batch of 5 and raises the Issue
        // table count to 51 + 5 = 56.
        Broadcasts found = sync(SilverChairApiTypes.GET_ISSUE_TOC, 41104, 2);
        assertEquals("new_article_found", found.received.get(0).getAction());
        assertEquals(41104, found.received.get(0).getIntExtra("issue_id", 0));
        assertEquals(5, SilverChairDbManager.getIssueBatchCount(context, 41104));
        assertEquals(56, SilverChairDbManager.getArticleCountByIssueIdFromIssueTable(context, 41104));

        // Counted with its front matter, the stored issue now matches the server.
        Broadcasts again = sync(SilverChairApiTypes.GET_ISSUE_TOC, 41104, 2);
        // Running page 2 again finds nothing new, so a single sync_successful is the only
        // broadcast.
        assertEquals(1, again.received.size());
        assertEquals("sync_successful", again.received.get(0).getAction());
    }

    @Test
    public void theAdvanceIssueIsRecountedWhenStoredArticlesFollowTheMovedOne() {
        // These steps stage the same moved article as the test above, but page 2 is stored only
        // after the ahead-of-print rows.
        sync(SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES, 0, 0);
        ContentValues values = new ContentValues();
        values.put("silverchairArticleId", 4110401);
        context.getContentResolver().update(SilverChairContract.Article.CONTENT_URI, values, "silverchairArticleId=?", new String[]{"1001001"});
        // Page 2 is stored after the ahead-of-print rows; the full download then matches the moved row first and those after it.
        sync(SilverChairApiTypes.GET_ISSUE_TOC, 41104, 2);

        // The full download must still succeed, keep 4110401 in issue 41104, and leave the advance
        // issue's count at 3.
        assertEquals("sync_successful", sync(SilverChairApiTypes.DOWNLOAD_ISSUE_TOC, 41104, 0).received.get(0).getAction());
        assertEquals("41104", article(4110401, "silverchairIssueId"));
        assertEquals(3, SilverChairDbManager.getArticleCountByIssueIdFromIssueTable(context, -5 - 1001));
    }
}
