/*
 * Serves the app's SQLite tables through a ContentProvider. A static UriMatcher turns each path
 * under one authority into a Routes code. Query, insert, update, delete and getType each switch on
 * that code to choose a table. For item URIs, an id filter built from the last path segment is
 * added before the caller's selection, using a fresh SelectionBuilder per call. Every successful
 * write notifies observers of the request URI, and query cursors listen on their request URI.
 * applyBatch runs a list of operations through the same methods inside one database transaction.
 */
package com.belvimex.android.contentprovider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.belvimex.android.database.SelectionBuilder;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDatabase;

import java.util.ArrayList;

/**
 * Because the class implements Routes, the switch statements below can use the route constants
 * without qualification.
 */
@SuppressWarnings("ALL")
public class SilverChairProvider extends ContentProvider implements Routes {

    /**
     * Every pattern is registered under this authority. A URI with any other authority or path
     * gives NO_MATCH, which each switch sends to its throwing default case.
     */
    private static final String AUTHORITY = "com.belvimex.android.idsa";
    public static final String TAG = SilverChairProvider.class.getSimpleName();

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Assigned in onCreate, which the framework runs before the data methods. Each read and write
     * gets its database from this helper.
     */
    SilverChairDatabase mDatabaseHelper;

    static {
        // Each '*' matches exactly one path segment. So issues/123 matches ROUTE_ISSUE_ID, while
        // issues/123/x matches no route.
        sUriMatcher.addURI(AUTHORITY, "issues", ROUTE_ISSUES);
        sUriMatcher.addURI(AUTHORITY, "issues/*", ROUTE_ISSUE_ID);
        sUriMatcher.addURI(AUTHORITY, "articles", ROUTE_ARTICLES);
        sUriMatcher.addURI(AUTHORITY, "articles/*", ROUTE_ARTICLE_ID);
        sUriMatcher.addURI(AUTHORITY, "apirecords", ROUTE_API_RECORDS);
        sUriMatcher.addURI(AUTHORITY, "apirecords/*", ROUTE_API_RECORD_ID);

        sUriMatcher.addURI(AUTHORITY, "sections", ROUTE_SECTIONS);
        sUriMatcher.addURI(AUTHORITY, "sections/*", ROUTE_SECTION_ID);
        sUriMatcher.addURI(AUTHORITY, "authors", ROUTE_AUTHORS);
        sUriMatcher.addURI(AUTHORITY, "authors/*", ROUTE_AUTHOR_ID);

        sUriMatcher.addURI(AUTHORITY, "journal", ROUTE_JOURNALS);
        sUriMatcher.addURI(AUTHORITY, "journal/*", ROUTE_JOURNAL_ID);
        sUriMatcher.addURI(AUTHORITY, "notes", ROUTE_NOTES);
        sUriMatcher.addURI(AUTHORITY, "notes/*", ROUTE_NOTE_ID);
        sUriMatcher.addURI(AUTHORITY, "podcasts", ROUTE_PODCASTS);
        sUriMatcher.addURI(AUTHORITY, "podcasts/*", ROUTE_PODCAST_ID);
        sUriMatcher.addURI(AUTHORITY, "auths", ROUTE_AUTHS);
        sUriMatcher.addURI(AUTHORITY, "auths/*", ROUTE_AUTH_ID);
        sUriMatcher.addURI(AUTHORITY, "topics", ROUTE_TOPICS);
        sUriMatcher.addURI(AUTHORITY, "topic/*", ROUTE_TOPIC_ID);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; no query or write happens during creation.
        mDatabaseHelper = new SilverChairDatabase(getContext());
        return false;
    }

    @Override
    public String getType(Uri uri) {
        // List routes return a vnd.android.cursor.dir type and item routes a
        // vnd.android.cursor.item type. An unmatched URI throws instead of returning null.
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case ROUTE_ISSUES:
                return "vnd.android.cursor.dir/vnd.oup.issues";
            case ROUTE_ISSUE_ID:
                return "vnd.android.cursor.item/vnd.oup.issue";
            case ROUTE_ARTICLES:
                return "vnd.android.cursor.dir/vnd.oup.articles";
            case ROUTE_ARTICLE_ID:
                return "vnd.android.cursor.item/vnd.oup.article";
            case ROUTE_API_RECORDS:
                return "vnd.android.cursor.dir/vnd.oup.apirecords";
            case ROUTE_API_RECORD_ID:
                return "vnd.android.cursor.item/vnd.oup.apirecord";

            case ROUTE_SECTIONS:
                return "vnd.android.cursor.dir/vnd.oup.sections";
            case ROUTE_SECTION_ID:
                return "vnd.android.cursor.item/vnd.oup.section";
            case ROUTE_AUTHORS:
                return "vnd.android.cursor.dir/vnd.oup.authors";
            case ROUTE_AUTHOR_ID:
                return "vnd.android.cursor.item/vnd.oup.author";


            case ROUTE_JOURNALS:
                return "vnd.android.cursor.dir/vnd.oup.journals";
            case ROUTE_JOURNAL_ID:
                return "vnd.android.cursor.item/vnd.oup.journal";
            case ROUTE_NOTES:
                return "vnd.android.cursor.dir/vnd.oup.notes";
            case ROUTE_NOTE_ID:
                return "vnd.android.cursor.item/vnd.oup.note";
            case ROUTE_PODCASTS:
                return "vnd.android.cursor.dir/vnd.oup.podcasts";
            case ROUTE_PODCAST_ID:
                return "vnd.android.cursor.item/vnd.oup.podcast";
            case ROUTE_AUTHS:
                return "vnd.android.cursor.dir/vnd.oup.auths";
            case ROUTE_AUTH_ID:
                return "vnd.android.cursor.item/vnd.oup.auth";
            case ROUTE_TOPICS:
                return "vnd.android.cursor.dir/vnd.oup.topics";
            case ROUTE_TOPIC_ID:
                return "vnd.android.cursor.item/vnd.oup.topic";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Each item case falls through into the list case below it and returns through getCursor.
     * getCursor sets the table on the same SelectionBuilder, so the id clause is kept, and adds
     * the caller's selection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // A new builder per call keeps filters from one request out of the next one.
        SelectionBuilder builder = new SelectionBuilder();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case ROUTE_ISSUE_ID:
                // The segment is bound to the ? placeholder rather than pasted into the SQL. For
                // issues/123 the Issue rows are filtered on silverchairIssueId '123', then the
                // caller's selection is added.
                String issueId = uri.getLastPathSegment();
                builder.where("silverchairIssueId=?", issueId);
            case ROUTE_ISSUES:
                return getCursor(uri, projection, selection, selectionArgs, sortOrder, db, builder);
            case ROUTE_ARTICLE_ID:
                String articleId = uri.getLastPathSegment();
                builder.where("silverchairArticleId=?", articleId);
            case ROUTE_ARTICLES:
                return getCursor(uri, projection, selection, selectionArgs, sortOrder, db, builder);
            case ROUTE_API_RECORD_ID:
                String apiType = uri.getLastPathSegment();
                // API records are filtered on their apiType column, so the last segment here is
                // read as a type value.
                builder.where("apiType=?", apiType);
            case ROUTE_API_RECORDS:
                return getCursor(uri, projection, selection, selectionArgs, sortOrder, db, builder);

            case ROUTE_SECTION_ID:
                String sectionId = uri.getLastPathSegment();
                // The section, author and topic item routes all filter on silverchairArticleId, so
                // their last segment is read as an article id.
                builder.where("silverchairArticleId=?", sectionId);
            case ROUTE_SECTIONS:
                return getCursor(uri, projection, selection, selectionArgs, sortOrder, db, builder);
            case ROUTE_AUTHOR_ID:
                String authorId = uri.getLastPathSegment();
                builder.where("silverchairArticleId=?", authorId);
            case ROUTE_AUTHORS:
                return getCursor(uri, projection, selection, selectionArgs, sortOrder, db, builder);


            case ROUTE_JOURNAL_ID:
                String journalId = uri.getLastPathSegment();
                builder.where("journalId=?", journalId);
            case ROUTE_JOURNALS:
                return getCursor(uri, projection, selection, selectionArgs, sortOrder, db, builder);
            case ROUTE_NOTE_ID:
                String noteId = uri.getLastPathSegment();
                // Notes use their own noteID column, and auths further down use authId.
                builder.where("noteID=?", noteId);
            case ROUTE_NOTES:
                return getCursor(uri, projection, selection, selectionArgs, sortOrder, db, builder);
            // Podcasts support only the list query. The item route throws before any cursor is
            // built.
            case ROUTE_PODCASTS:
                return getCursor(uri, projection, selection, selectionArgs, sortOrder, db, builder);
            case ROUTE_PODCAST_ID:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            case ROUTE_AUTH_ID:
                String authsUri = uri.getLastPathSegment();
                builder.where("authId=?", authsUri);
            case ROUTE_AUTHS:
                return getCursor(uri, projection, selection, selectionArgs, sortOrder, db, builder);
            case ROUTE_TOPIC_ID:
                String topicId = uri.getLastPathSegment();
                builder.where("silverchairArticleId=?", topicId);
            case ROUTE_TOPICS:
                return getCursor(uri, projection, selection, selectionArgs, sortOrder, db, builder);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Each route below names the table, adds the id filter for item URIs, and then adds the
        // caller's selection before deleting.
        final SelectionBuilder builder = new SelectionBuilder();
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int affected;
        switch (match) {
            case ROUTE_ISSUE_ID:
                String issueId = uri.getLastPathSegment();
                // Deleting issues/123 targets Issue rows whose silverchairIssueId is '123',
                // narrowed further by any caller selection.
                affected = builder.table("Issue").where("silverchairIssueId=?", issueId).where(selection,selectionArgs).delete(db);
                break;
            case ROUTE_ISSUES:
                affected = builder.table("Issue").where(selection, selectionArgs).delete(db);
                break;
            case ROUTE_AUTH_ID:
                String AUTHId = uri.getLastPathSegment();
                affected = builder.table("Auth").where("authId=?", AUTHId).where(selection,selectionArgs).delete(db);
                break;
            case ROUTE_AUTHS:
                affected = builder.table("Auth").where(selection, selectionArgs).delete(db);
                break;
            case ROUTE_ARTICLE_ID:
                String articleID = uri.getLastPathSegment();
                affected = builder.table("Article").where("silverchairArticleId=?", articleID).where(selection,selectionArgs).delete(db);
                break;
            case ROUTE_ARTICLES:
                affected = builder.table("Article").where(selection, selectionArgs).delete(db);
                break;
            case ROUTE_API_RECORD_ID:
                String apiRecordID = uri.getLastPathSegment();
                affected = builder.table("ApiRecord").where("apiType=?", apiRecordID).where(selection,selectionArgs).delete(db);
                break;
            case ROUTE_API_RECORDS:
                affected = builder.table("ApiRecord").where(selection, selectionArgs).delete(db);
                break;
            case ROUTE_SECTION_ID:
                String sectionId = uri.getLastPathSegment();
                affected = builder.table("Section").where("silverchairArticleId=?", sectionId).where(selection,selectionArgs).delete(db);
                break;
            case ROUTE_SECTIONS:
                affected = builder.table("Section").where(selection, selectionArgs).delete(db);
                break;
            case ROUTE_AUTHOR_ID:
                String authorID = uri.getLastPathSegment();
                // The author and topic tables are named in lowercase, the same spelling used in
                // query and insert.
                affected = builder.table("author").where("silverchairArticleId=?", authorID).where(selection,selectionArgs).delete(db);
                break;
            case ROUTE_AUTHORS:
                affected = builder.table("author").where(selection, selectionArgs).delete(db);
                break;
            case ROUTE_JOURNAL_ID:
                String journalID = uri.getLastPathSegment();
                affected = builder.table("Journal").where("journalId=?", journalID).where(selection,selectionArgs).delete(db);
                break;
            case ROUTE_JOURNALS:
                affected = builder.table("Journal").where(selection, selectionArgs).delete(db);
                break;
            case ROUTE_NOTE_ID:
                String NoteID = uri.getLastPathSegment();
                affected = builder.table("Note").where("noteID=?", NoteID).where(selection,selectionArgs).delete(db);
                break;
            case ROUTE_NOTES:
                affected = builder.table("Note").where(selection, selectionArgs).delete(db);
                break;
            case ROUTE_PODCASTS:
                affected = builder.table("Podcast").where(selection, selectionArgs).delete(db);
                break;
            case ROUTE_PODCAST_ID:
                // The podcast item route throws here, as it does for query, insert and update.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            case ROUTE_TOPIC_ID:
                String topicID = uri.getLastPathSegment();
                affected = builder.table("topic").where("silverchairArticleId=?", topicID).where(selection,selectionArgs).delete(db);
                break;
            case ROUTE_TOPICS:
                affected = builder.table("topic").where(selection, selectionArgs).delete(db);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The notification goes out on the request URI even when no row was affected, and false
        // asks for no network sync. If the switch throws, nothing is notified.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return affected;

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are accepted only on list URIs. Most item routes throw "Insert not supported".
        // The article and API-record item routes have no case here, so they reach the unknown-URI
        // default.
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri result;
        switch (match) {
            case ROUTE_ISSUE_ID:
                throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
            case ROUTE_ISSUES:
                // insertOrThrow throws on failure instead of returning -1, so a failed insert
                // sends no notification. The returned URI appends the new row id to the contract
                // URI; a row id of 15 gives Issue.CONTENT_URI followed by /15.
                long recordId = db.insertOrThrow("Issue", null, values);
                result = Uri.parse(SilverChairContract.Issue.CONTENT_URI + "/" + recordId);
                break;

            case ROUTE_AUTH_ID:
                throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
            case ROUTE_AUTHS:
                // Each list case follows the same steps: insert into its table, then build the
                // result from that table's contract URI and the new row id.
                long AUTHID = db.insertOrThrow("Auth", null, values);
                result = Uri.parse(SilverChairContract.Auths.CONTENT_URI + "/" + AUTHID);
                break;

            case ROUTE_ARTICLES:
                long articleId = db.insertOrThrow("Article", null, values);
                result = Uri.parse(SilverChairContract.Article.CONTENT_URI + "/" + articleId);
                break;
            case ROUTE_API_RECORDS:
                long apiId = db.insertOrThrow("ApiRecord", null, values);
                result = Uri.parse(SilverChairContract.ApiRecord.CONTENT_URI + "/" + apiId);
                break;

            case ROUTE_SECTION_ID:
                throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
            case ROUTE_SECTIONS:
                long sectionId = db.insertOrThrow("Section", null, values);
                result = Uri.parse(SilverChairContract.Section.CONTENT_URI + "/" + sectionId);
                break;
            case ROUTE_AUTHOR_ID:
                throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
            case ROUTE_AUTHORS:
                long authorId = db.insertOrThrow("author", null, values);
                result = Uri.parse(SilverChairContract.Author.CONTENT_URI + "/" + authorId);
                break;

            case ROUTE_JOURNAL_ID:
                throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
            case ROUTE_JOURNALS:
                long journalID = db.insertOrThrow("Journal", null, values);
                result = Uri.parse(SilverChairContract.Journal.CONTENT_URI + "/" + journalID);
                break;
            case ROUTE_NOTE_ID:
                throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
            case ROUTE_NOTES:
                long noteId = db.insertOrThrow("Note", null, values);
                result = Uri.parse(SilverChairContract.Notes.CONTENT_URI + "/" + noteId);
                break;
            case ROUTE_PODCASTS:
                long podcastId = db.insertOrThrow("Podcast", null, values);
                result = Uri.parse(SilverChairContract.Podcasts.CONTENT_URI + "/" + podcastId);
                break;
            case ROUTE_PODCAST_ID:
                throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
            case ROUTE_TOPIC_ID:
                throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
            case ROUTE_TOPICS:
                long topicID = db.insertOrThrow("topic", null, values);
                result = Uri.parse(SilverChairContract.Topic.CONTENT_URI + "/" + topicID);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Observers of the list URI that was passed in are notified, not the item URI that is
        // returned.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return result;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // The same table and id-filter mapping as delete. Only the podcast item route and
        // unmatched URIs throw.
        final SelectionBuilder builder = new SelectionBuilder();
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int affected;
        switch (match) {
            case ROUTE_ARTICLES:
                affected = builder.table("Article").where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_ARTICLE_ID:
                String articleId = uri.getLastPathSegment();
                // Updating articles/55 changes Article rows whose silverchairArticleId is '55' and
                // that also meet the caller's selection. The method returns the builder's row
                // count.
                affected = builder.table("Article").where("silverchairArticleId=?", articleId).where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_ISSUES:
                affected = builder.table("Issue").where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_ISSUE_ID:
                String issueId = uri.getLastPathSegment();
                affected = builder.table("Issue").where("silverchairIssueId=?", issueId).where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_AUTH_ID:
                String bookmarkID = uri.getLastPathSegment();
                affected = builder.table("Auth").where("authId=?", bookmarkID).where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_AUTHS:
                affected = builder.table("Auth").where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_API_RECORD_ID:
                String apiType = uri.getLastPathSegment();
                affected = builder.table("ApiRecord").where("apiType=?", apiType).where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_API_RECORDS:
                affected = builder.table("ApiRecord").where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_SECTIONS:
                affected = builder.table("Section").where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_SECTION_ID:
                String sectionID = uri.getLastPathSegment();
                affected = builder.table("Section").where("silverchairArticleId=?", sectionID).where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_AUTHORS:
                affected = builder.table("author").where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_AUTHOR_ID:
                String authorID = uri.getLastPathSegment();
                affected = builder.table("author").where("silverchairArticleId=?", authorID).where(selection, selectionArgs).update(db, values);
                break;

            case ROUTE_JOURNALS:
                affected = builder.table("Journal").where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_JOURNAL_ID:
                String journalID = uri.getLastPathSegment();
                affected = builder.table("Journal").where("journalId=?", journalID).where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_NOTES:
                affected = builder.table("Note").where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_NOTE_ID:
                String noteID = uri.getLastPathSegment();
                affected = builder.table("Note").where("noteID=?", noteID).where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_PODCASTS:
                affected = builder.table("Podcast").where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_PODCAST_ID:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            case ROUTE_TOPICS:
                affected = builder.table("topic").where(selection, selectionArgs).update(db, values);
                break;
            case ROUTE_TOPIC_ID:
                String topicID = uri.getLastPathSegment();
                affected = builder.table("topic").where("silverchairArticleId=?", topicID).where(selection, selectionArgs).update(db, values);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // As with delete, observers are notified whatever the count, and the notification is
        // skipped when the switch throws.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return affected;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentProviderResult[] contentProviderResult;

        // The whole batch shares one transaction. If any apply call throws,
        // setTransactionSuccessful is never reached, and endTransaction rolls every earlier
        // operation back.
        db.beginTransaction();
        try {
            final int size = operations.size();
            contentProviderResult = new ContentProviderResult[size];
            for (int i = 0; i < size; i++) {
                // Each operation calls back into this provider's insert, update or delete. Passing
                // the results array and index i lets it read results of earlier operations as
                // back-references. Notifications from those calls go out before the transaction
                // ends.
                contentProviderResult[i] = operations.get(i).apply(this, contentProviderResult, i);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Holds one result per operation, in the order the operations were given.
        return contentProviderResult;
    }

    private Cursor getCursor(Uri uri, String[] projection, String selection,
                             String[] selectionArgs, String sortOrder, SQLiteDatabase db, SelectionBuilder builder) {
        // buildSimpleSelection sets the table on a builder that may already hold an id filter. The
        // caller's selection is added next, and the query runs with the given projection and sort
        // order.
        Cursor c = buildSimpleSelection(uri, builder).where(selection, selectionArgs).query(db, projection, sortOrder);
        // Registers the cursor on the request URI, so the notifyChange calls in the write methods
        // reach it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * List and item routes map to their table here. Every other match code throws.
     */
    @SuppressWarnings("fallthrough")
    private SelectionBuilder buildSimpleSelection(Uri uri, SelectionBuilder builder) {
        // The URI is matched a second time here instead of taking the code from query. The podcast
        // item route and unmatched URIs reach the default and throw.
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case ROUTE_ISSUE_ID:
            case ROUTE_ISSUES:
                return builder.table("Issue");
            case ROUTE_ARTICLE_ID:
            case ROUTE_ARTICLES:
                return builder.table("Article");
            case ROUTE_API_RECORD_ID:
            case ROUTE_API_RECORDS:
                return builder.table("ApiRecord");
            case ROUTE_SECTION_ID:
            case ROUTE_SECTIONS:
                return builder.table("Section");
            case ROUTE_AUTHOR_ID:
            case ROUTE_AUTHORS:
                return builder.table("author");
            case ROUTE_JOURNAL_ID:
            case ROUTE_JOURNALS:
                return builder.table("Journal");
            case ROUTE_NOTE_ID:
            case ROUTE_NOTES:
                return builder.table("Note");
            case ROUTE_PODCASTS:
                return builder.table("Podcast");
            case ROUTE_AUTH_ID:
            case ROUTE_AUTHS:
                return builder.table("Auth");
            case ROUTE_TOPIC_ID:
            case ROUTE_TOPICS:
                return builder.table("topic");
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }
}
