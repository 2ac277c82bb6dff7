/*
 * Drives the app's ContentProvider through the ContentResolver, without going through
 * SilverChairDbManager for most steps. The first test walks a table of routes, each given as a
 * list path, an item path and the column the item path is keyed on. For each route it inserts keys
 * 7 and 8, queries both paths, and updates item 7's key to 9. It then deletes by item and by list
 * path, checks change notifications, and expects insert on an item path to throw. It also checks
 * that podcasts are list-only and that four URIs are refused. The second test shows that
 * applyBatch rolls back as a whole. The third checks the fallbacks the database manager returns
 * for rows that do not exist.
 */
package com.belvimex.android.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;

import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;

/** The local data API through the ContentResolver, as SilverChairDbManager and the parsers use it. */
@RunWith(RobolectricTestRunner.class)
public class SilverChairProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static Uri uri(String path) {
        // Appends a path such as "issues/7" to the provider's base URI.
        return Uri.withAppendedPath(SilverChairContract.BASE_CONTENT_URI, path);
    }

    private int count(Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            // Each query must register its cursor for notifications on exactly the queried URI, so
            // observers of that URI see later changes.
            assertEquals(uri, c.getNotificationUri());
            return c.getCount();
        }
    }

    private boolean notified(Uri uri) {
        // The shadow resolver records every notifyChange; any recorded entry with an equal URI
        // counts.
        for (ShadowContentResolver.NotifiedUri n : shadowOf(resolver).getNotifiedUris()) {
            if (n.uri.equals(uri)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void everyRouteInsertsQueriesUpdatesAndDeletesByItsKey() {
        // list path, item path, the column the item route is keyed on
        String[][] routes = {{"issues", "issues", "silverchairIssueId"}, {"articles", "articles", "silverchairArticleId"},
                {"apirecords", "apirecords", "apiType"}, {"sections", "sections", "silverchairArticleId"},
                {"authors", "authors", "silverchairArticleId"}, {"journal", "journal", "journalId"},
                {"notes", "notes", "noteID"}, {"auths", "auths", "authId"}, {"topics", "topic", "silverchairArticleId"}};
        for (String[] route : routes) {
            Uri list = uri(route[0]);
            // Two rows per route, so list queries and deletes can be told apart from item ones.
            for (int key : new int[]{7, 8}) {
                ContentValues values = new ContentValues();
                values.put(route[2], key);
                resolver.insert(list, values);
            }
            assertEquals(route[0], 2, count(list));
            // An item path matches only the row whose key column equals the last segment, here 7.
            assertEquals(route[0], 1, count(uri(route[1] + "/7")));

            ContentValues changed = new ContentValues();
            changed.put(route[2], 9);
            // Moves row 7 to key 9; later steps address it as item 9.
            assertEquals(route[0], 1, resolver.update(uri(route[1] + "/7"), changed, null, null));
            // Item 8 combined with the selection key=7 matches nothing, showing that the item
            // route adds its id to the selection instead of replacing it.
            assertEquals(route[0], 0, resolver.update(uri(route[1] + "/8"), changed, route[2] + "=?", new String[]{"7"}));
            // After the update, the row once keyed 7 is found under 9.
            assertEquals(route[0], 1, resolver.delete(uri(route[1] + "/9"), null, null));
            // Null selection on the list path deletes the remaining row, key 8, so one row goes.
            assertEquals(route[0], 1, resolver.delete(list, null, null));
            assertEquals(route[0], 0, count(list));
            assertTrue(route[0], notified(list) && notified(uri(route[1] + "/9")));
            // Item paths accept query, update and delete but not insert.
            assertThrows(UnsupportedOperationException.class, () -> resolver.insert(uri(route[1] + "/7"), new ContentValues()));
        }

        // Podcasts are a list only; the Contract's links and semantictags have no route.
        Uri podcasts = SilverChairContract.Podcasts.CONTENT_URI;
        ContentValues podcast = new ContentValues();
        podcast.put("podcastUrl", "cid-pod-0501");
        resolver.insert(podcasts, podcast);
        // The selection matches the single inserted podcast, so exactly one row changes.
        assertEquals(1, resolver.update(podcasts, podcast, "podcastUrl=?", new String[]{"cid-pod-0501"}));
        assertEquals(1, count(podcasts));
        assertEquals(1, resolver.delete(podcasts, null, null));
        // Refused: podcasts has no item path, "topics/7" differs from the item path "topic", and
        // LINK and SEMANTICTAG have no route; query and delete both throw.
        for (Uri refused : Arrays.asList(uri("podcasts/1"), uri("topics/7"), SilverChairContract.LINK.CONTENT_URI,
                SilverChairContract.SEMANTICTAG.CONTENT_URI)) {
            assertThrows(UnsupportedOperationException.class, () -> resolver.query(refused, null, null, null, null));
            assertThrows(UnsupportedOperationException.class, () -> resolver.delete(refused, null, null));
        }
    }

    @Test
    public void aBatchIsOneTransaction() throws Exception {
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(SilverChairContract.Issue.CONTENT_URI).withValue("silverchairIssueId", 41101).build());
        batch.add(ContentProviderOperation.newInsert(SilverChairContract.Issue.CONTENT_URI).withValue("silverchairIssueId", 41101).build());
        // The second insert repeats issue 41101, so the constraint fails and the whole batch is
        // aborted.
        assertThrows(SQLiteConstraintException.class, () -> resolver.applyBatch("com.belvimex.android.idsa", batch));
        // No rows left shows the first insert of the failed batch was rolled back too.
        assertEquals(0, count(SilverChairContract.Issue.CONTENT_URI));

        // Drops the duplicate and adds an update through the item path of the issue inserted first
        // in the same batch.
        batch.remove(1);
        batch.add(ContentProviderOperation.newUpdate(uri("issues/41101")).withValue("issueName", "Volume 76").build());
        // One result per operation.
        assertEquals(2, resolver.applyBatch("com.belvimex.android.idsa", batch).length);
        try (Cursor c = resolver.query(SilverChairContract.Issue.CONTENT_URI, new String[]{"issueName"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Volume 76", c.getString(0));
        }
    }

    @Test
    public void dbManagerReadsOfAMissingRowFallBack() {
        // A missing issue yields a batch count of 0 rather than an error.
        assertEquals(0, SilverChairDbManager.getIssueBatchCount(RuntimeEnvironment.getApplication(), 41101));
        // A missing article yields the journal id fallback -101.
        assertEquals(-101, SilverChairDbManager.getJournalIdByArticleId(RuntimeEnvironment.getApplication(), 4110101));
        // A section left behind by a deleted article still renders, under an empty title.
        ContentValues section = new ContentValues();
        // The section refers to an article id that has no article row.
        section.put("silverchairArticleId", 4110101);
        section.put("content", "<p>Kept</p>");
        resolver.insert(SilverChairContract.Section.CONTENT_URI, section);
        // The missing article leaves the h3 empty, but the section content still appears in the
        // body, followed by a line break.
        assertEquals("<html><h3></h3><body><p>Kept</p><br></body></html>",
                SilverChairDbManager.getArticleSectionAsHTMLStringByArticleId(RuntimeEnvironment.getApplication(), 4110101));
    }
}
