/*
 * Reads and writes the app's local journal store through ContentResolver calls on the
 * SilverChairContract URIs. It covers API sync timestamps, issues, articles and their stored
 * sections, notes, podcasts, journals and authentication records. Most methods build a selection
 * with ? placeholders, run a query, update, insert or delete, and map cursor rows into the
 * dataholder beans through their fluent with… setters. Higher-level methods chain lower ones:
 * issue lookups attach their articles through a second article query, note writes adjust the
 * article's stored articleNoteCount, and subscription checks read the journal's journalAccess
 * before looking for a current AUTHS row. Methods scoped to the current journal read its id from
 * the AppConfig singleton, and time-based auth checks compare against AuthenticationUtility's
 * server time.
 */
package com.belvimex.android.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.belvimex.android.dataholder.ApiRecord;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Authentication;
import com.belvimex.android.dataholder.Content;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.dataholder.Journal;
import com.belvimex.android.dataholder.Notes;
import com.belvimex.android.dataholder.Podcast;
import com.belvimex.android.dataholder.Section;
import com.belvimex.android.utils.AuthenticationUtility;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The class holds no mutable state, only constants, and every public entry point is a static
 * method taking a Context, so calls can come from any component that has one. Many lookups signal
 * "not found" with a value rather than an exception: null, an empty string, 0, or the sentinel
 * -101 for journal ids and authentication ids. Callers must test for the value each method uses.
 */
@SuppressWarnings("unchecked")
public class SilverChairDbManager {


    /**
     * Log tag passed to Logger by the section-saving and section-reading methods below.
     */
    private final static String TAG = SilverChairDbManager.class.getSimpleName();

    /**
     * HTML_BREAK is appended after each section's content and HTML_CLOSE ends the document built
     * in getArticleSectionAsHTMLStringByArticleId.
     */
    private static final String HTML_BREAK = "<br>";
    private static final String HTML_HEADING_OPEN = "<html><h3>";
    private static final String HTML_HEADING_CLOSE = "</h3><body>";
    private static final String HTML_CLOSE = "</body></html>";

    // region ApiRecord table Methods

    /**
     * Insert a record in Table ApiRecord.
     *
     * @param context the application's environment.
     * @param apiRecord
     */
    public static Uri updateApiRecordTable(Context context, ApiRecord apiRecord) throws SQLiteConstraintException {
        // Builds a row from the four ApiRecord fields and passes it straight to insert; nothing
        // here looks for an existing row with the same apiType and ids. Repeated calls for the
        // same record therefore add rows, and getLastUpdatedOnByApiType has to pick one of them.
        // The returned Uri is whatever the provider reports for the new row, and a constraint
        // clash reaches the caller as SQLiteConstraintException.
        ContentValues values = new ContentValues();
        values.put("apiType", apiRecord.getApiType());
        values.put("silverchairIssueId", apiRecord.getSilverChairIssueId());
        values.put("silverchairJournalId", apiRecord.getSilverChairJournalId());
        values.put("updatedOn", apiRecord.getUpdatedOn());

        ContentResolver resolver = context.getContentResolver();
        return resolver.insert(SilverChairContract.ApiRecord.CONTENT_URI, values);
    }

    /**
     * Get Last Updated on Date from ApiRecord Table by ApiType.
     *
     * @param context the application's environment.
     * @param dateFormatPattern to get formatted Date in passed date pattern.
     */
    public static String getLastUpdatedOnByApiType(Context context, ApiRecord apiRecord, String dateFormatPattern) {
        String selection;
        String[] selectionArgs;
        // An issue id of 0 drops the issue column from the filter. The lookup then matches every
        // row with this api type and journal, whatever issue id it was stored with, not only
        // journal-wide rows.
        if (apiRecord.getSilverChairIssueId() != 0) {
            selection = "apiType=? AND silverchairIssueId=? AND silverchairJournalId=?";
            //noinspection RedundantArrayCreation
            selectionArgs = new String[]{String.valueOf(apiRecord.getApiType()), String.valueOf(apiRecord.getSilverChairIssueId()), String.valueOf(apiRecord.getSilverChairJournalId())};
        } else {
            selection = "apiType=? AND silverchairJournalId=?";
            //noinspection RedundantArrayCreation
            selectionArgs = new String[]{String.valueOf(apiRecord.getApiType()), String.valueOf(apiRecord.getSilverChairJournalId())};
        }
        // Only updatedOn is projected and no sort order is passed, so rows come back in the
        // provider's order.
        Cursor cursor = context.getContentResolver().query(SilverChairContract.ApiRecord.CONTENT_URI, new String[]{"updatedOn"}, selection, selectionArgs, null);
        long updatedOnMilli = 0;
        // Walks every matching row and keeps the last row's updatedOn. Since no ORDER BY is given,
        // this is the last row in provider order, which need not be the largest timestamp when
        // several rows match.
        while (cursor != null && cursor.moveToNext()) {
            updatedOnMilli = cursor.getLong(cursor.getColumnIndex("updatedOn"));
        }
        if (cursor != null) {
            cursor.close();
        }

        // A value of 0 stands for "no record", so both a missing row and a stored 0 give null
        // instead of a formatted epoch date. Any other value is formatted by Utility.getDate with
        // the caller's pattern.
        return updatedOnMilli == 0 ? null : Utility.getDate(updatedOnMilli, dateFormatPattern);
    }

    /**
     * Get Last Updated on Date from ApiRecord Table by ApiType as Asynchronously.
     *
     * @param context the application's environment.
     */
    public static void getLastUpdateOnByApiTypeAsync(Context context, ApiRecord apiRecord, NotifyingAsyncQueryHandler.AsyncQueryListener listener) {

        // Unlike the synchronous lookup, this selection always includes silverchairIssueId, so an
        // ApiRecord with issue id 0 only matches rows stored with issue id 0. The method returns
        // as soon as startQuery is issued; the result reaches the caller through the listener
        // handed to NotifyingAsyncQueryHandler, not through a return value.
        NotifyingAsyncQueryHandler asyncQueryHandler = new NotifyingAsyncQueryHandler(context.getContentResolver(), listener);

        String selection = "apiType=? AND silverchairIssueId=? AND silverchairJournalId=?";
        String[] selectionArgs = {String.valueOf(apiRecord.getApiType()), String.valueOf(apiRecord.getSilverChairIssueId()), String.valueOf(apiRecord.getSilverChairJournalId())};

        asyncQueryHandler.startQuery(SilverChairContract.ApiRecord.CONTENT_URI, new String[]{"updatedOn"}, selection, selectionArgs, null);
    }

    // endregion ApiRecord table Methods

    // region Issue Table Methods

    /**
     * Get Total Article Count By Issue Id from ARTICLE Table.
     *
     * @param context the application's environment.
     * @param issueId to get data for {@link Issue}
     */
    public static int getArticlesCountByIssueIdFromArticleTable(Context context, int issueId) {

        // A null Context yields 0 before any provider call, the same value an issue without
        // articles gives.
        if (context == null) {
            return 0;
        }

        int count = 0;
        Cursor cursor = null;
        try {
            // The result is the number of rows the provider returns for this query, taken from
            // cursor.getCount(); no COUNT column is read from the cursor.
            cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, null, "SELECT COUNT(*) WHERE silverchairIssueId= " + issueId, null, null);
            // cursor count for ARTICLE Table
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            // exception on counting ARTICLE Table
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns 0 for a null Context and also when the query throws, because the exception is
        // only printed, so a failure cannot be told apart from an empty issue.
        return count;

    }

    /**
     * Get Total Article Count By Issue Id with download status 1 from ARTICLE Table.
     *
     * @param context the application's environment.
     * @param issueId to get data for {@link Issue}
     */
    public static int getArticleCountByIssueIdFromArticleTable(Context context, int issueId) {

        if (context == null) {
            return 0;
        }

        int count = 0;
        Cursor cursor = null;
        try {
            // Same pattern as the previous count, with an extra condition on downloadStatus 1.
            // Comparing it with getArticlesCountByIssueIdFromArticleTable gives how many of an
            // issue's article rows carry that status.
            cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, null, "SELECT COUNT(*) WHERE silverchairIssueId= " + issueId + " and downloadStatus= 1", null, null);
            // cursor count for ARTICLE Table
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            // exception on counting ARTICLE Table
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;

    }

    /**
     * Get Total Article Count By Issue Id of the current journal from ARTICLE Table.
     *
     * @param context the application's environment.
     * @param issueId to get data for {@link Issue}
     */
    public static int getArticleCountByIssueIdFromArticleTableForMetadataCheck(Context context, int issueId) {
        if (context == null) {
            return 0;
        }

        int count = 0;
        Cursor cursor = null;
        try {
            // Adds the current journal id from AppConfig to the condition, so article rows under
            // the same issue id but another journal are not counted.
            cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, null, "SELECT COUNT(*) WHERE silverchairIssueId= " + issueId + " and silverchairJournalId= " + AppConfig.getInstance().getJournalId(), null, null);
            // cursor count for ARTICLE Table
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            // exception on counting ARTICLE Table
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Get Total Article Count By Issue Id from ISSUE Table.
     *
     * @param context the application's environment.
     * @param issueId to get data for {@link Issue}
     */
    public static int getArticleCountByIssueIdFromIssueTable(Context context, int issueId) {
        if (context == null) {
            return 0;
        }
        // Reads the articleCount value stored on the ISSUE row, as written by insertUpdateIssue or
        // updateIssueArticleCount, rather than counting ARTICLE rows.
        String[] projection = new String[]{"articleCount"};
        int count = 0;
        String[] selectionArgs = {String.valueOf(issueId), String.valueOf(AppConfig.getInstance().getJournalId())};
        String selection = "silverchairIssueId = ? AND silverchairJournalId = ?";
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, projection, selection, selectionArgs, null);

            // Only the first matching row is read. The return inside try still runs the finally
            // block, so the cursor is closed on the success path and after an exception alike.
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("articleCount"));
            }

            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Get Cursor for Issue by Issue Id from ISSUE Table.
     *
     * @param context the application's environment.
     * @param issueId to get data for {@link Issue}
     */
    public static Cursor getCursorByIssueId(Context context, int issueId) throws SQLiteConstraintException {

        // Matches on issue id only, with no journal filter. The open cursor is returned on its
        // first row and the caller owns it and must close it; with no matching row there is no row
        // to read from it.
        String selection = "silverchairIssueId = ?";
        String[] selectionArgs = {String.valueOf(issueId)};
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, null, selection, selectionArgs, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Insert/Update in Table Issue.
     *
     * @param context the application's environment.
     * @param issue
     */
    public static void insertUpdateIssue(Context context, Issue issue) {

        // Existence is checked by issue id alone, and the update or insert that follows is a
        // separate provider call, so the check and the write are not one atomic step.
        String selection = "silverchairIssueId = ?";
        String[] selectionArgs = {String.valueOf(issue.getSilverchairIssueID())};

        Cursor cursor = context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, null, selection, selectionArgs, null);

        // Only these five columns are written. On update the other ISSUE columns such as titles,
        // URLs, dates and front or back matter keep their stored values; on insert they get
        // whatever defaults the table defines.
        ContentValues values = new ContentValues();
        values.put("silverchairIssueId", issue.getSilverchairIssueID());
        values.put("articleCount", issue.getArticleCount());
        values.put("badgeCount", issue.getArticleBadgeCount());
        // The int code held by the Issue's status object is what gets stored in downloadStatus.
        values.put("downloadStatus", issue.getDownloadStatus().getStatus());
        values.put("silverchairJournalId", issue.getSilverchairJournalID());

        if (cursor.getCount() > 0) {
            context.getContentResolver().update(SilverChairContract.Issue.CONTENT_URI, values, selection, selectionArgs);
        } else {
            ContentResolver resolver = context.getContentResolver();
            resolver.insert(SilverChairContract.Issue.CONTENT_URI, values);
        }
    }

    /**
     * update Issue Article count of current Issue.
     *
     * @param context the application's environment.
     * @param issue
     */
    public static int updateIssueArticleCount(Context context, Issue issue) {

        // Updates articleCount on every ISSUE row with this issue id, whatever its journal, and
        // returns the number of rows the provider reports changed, 0 when none exists.
        String selection = "silverchairIssueId = ?";
        String[] selectionArgs = {String.valueOf(issue.getSilverchairIssueID())};
        ContentValues values = new ContentValues();
        values.put("articleCount", issue.getArticleCount());
        // badgeCount is written only when positive. Passing 0 therefore leaves any stored badge
        // count unchanged instead of clearing it.
        if (issue.getArticleBadgeCount() > 0) {
            values.put("badgeCount", issue.getArticleBadgeCount());
        }
        return context.getContentResolver().update(SilverChairContract.Issue.CONTENT_URI, values, selection, selectionArgs);

    }

    /**
     * Get Article badge count of current Issue.
     *
     * @param context the application's environment.
     * @param issueId
     */
    public static int getIssueBatchCount(Context context, @SuppressWarnings("SameParameterValue") int issueId) {
        // Reads badgeCount from the first ISSUE row with this id; the projection holds just that
        // one column.
        String selection = "silverchairIssueId = ?";
        String[] selectionArgs = new String[]{String.valueOf(issueId)};
        String[] projection = new String[]{"badgeCount"};
        int issueBatchCount = 0;
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            // With no matching row the count stays 0.
            if (cursor.moveToFirst()) {
                issueBatchCount = cursor.getInt(cursor.getColumnIndex("badgeCount"));
            }
            cursor.close();
        }
        return issueBatchCount;
    }

    // endregion Issue Table Methods

    // region Article table methods

    /**
     * Update the Article content in DB.
     *
     * @param context the application's environment.
     * @param article
     */
    public static void saveDownloadedArticleToDB(Context context, Article article) throws RemoteException, OperationApplicationException {

        // Stores an article's sections in the SECTION table. The method returns early when the
        // article has no Content or when the stored section count already equals the incoming one.
        // Otherwise it removes any stale rows, inserts one row per section in a single batch, and
        // marks the article with download status 4 when the batch result count differs from the
        // number of sections.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Content content = article.getContent();
        String articleIdString = String.valueOf(article.getSilverchairArticleId());
        // A null Content is logged and ends the method before any query, leaving stored sections
        // and download status untouched.
        if (content == null) {
            Logger.i(TAG, "Content is null.");
            return;
        }
        Logger.i(TAG, "ArticleId : " + article.getSilverchairArticleId() + " Content Size : " + content.getSections().size());

        if (content.getSections().size() > 0) {

            // Compares the stored SECTION rows with the incoming list by count only. Equal counts
            // end the method with nothing written, so sections whose text changed but whose number
            // did not are kept as stored. Example: 5 stored and 7 incoming means the 5 are deleted
            // and 7 inserted; 0 stored means the inserts run straight away.
            int sectionCount = getSectionCountByArticleId(context, articleIdString);

            if (sectionCount == content.getSections().size()) {
                return;
            } else if (sectionCount > 0) {
                // The delete is its own provider call, made before and outside the batch below, so
                // if applyBatch throws afterwards the article is left with no SECTION rows at all.
                deleteSectionsByArticleId(context, articleIdString);
            }

            // One insert operation per section, each carrying the article id as text through
            // getContentValues, in the order the sections appear in Content.
            for (Section section : content.getSections()) {
                operations.add(ContentProviderOperation.newInsert(SilverChairContract.Section.CONTENT_URI).withValues(getContentValues(section, articleIdString)).build());
            }

            // applyBatch sends every insert to the provider registered under this authority
            // string, which has to match the provider's declared authority. RemoteException and
            // OperationApplicationException from the batch propagate to the caller, so the
            // status-4 branch below only handles a short result, not a thrown failure.
            ContentProviderResult[] result = context.getContentResolver().applyBatch("com.belvimex.android.idsa", operations);

            // One ContentProviderResult is expected per operation. Any other length sets the
            // article's status to 4 and writes it through updateArticleDownloadStatus, which also
            // writes articleLastAccessed from the bean.
            if (result.length == content.getSections().size()) {
                Logger.i(TAG, "All Inserted Successfully");
            } else {
                Logger.i(TAG, "Some Problem in insertion");
                article.setDownloadStatus(4);
                updateArticleDownloadStatus(context, article);
            }

            getSectionWithArticleId(context, articleIdString);
        } else {
            // Reached when Content exists but holds no sections: the count is only logged, and no
            // SECTION rows are deleted or inserted.
            Logger.i(TAG, "ArticleId : " + article.getSilverchairArticleId() + " Content Size : " + content.getSections().size());
        }
    }

    /**
     * Get ContentValues from section Bean.
     *
     * @param section
     * @param articleId
     */
    private static ContentValues getContentValues(Section section, String articleId) {
        // Maps one Section bean onto the SECTION columns. The article id is stored as the text
        // form passed in, which is also the form the section queries use as their selection
        // argument.
        ContentValues values = new ContentValues();
        values.put("silverchairArticleId", articleId);
        values.put("content", section.getContent());
        values.put("legacySectionId", section.getLegacySectionId());
        values.put("ordinal", section.getOrdinal());
        values.put("sectionType", section.getSectionType());
        values.put("sections", section.getSections());
        values.put("title", section.getTitle());

        return values;
    }

    /**
     * Returns how many SECTION rows carry this article id, read from the cursor's row count. A
     * null cursor or any exception gives 0, which saveDownloadedArticleToDB treats as "nothing
     * stored yet".
     */
    private static int getSectionCountByArticleId(Context context, String articleId) {
        String selection = "silverchairArticleId = ?";
        String[] selectionArgs = {String.valueOf(articleId)};
        String[] projection = new String[]{"silverchairArticleId"};
        Cursor cursor = null;
        int count = 0;

        try {
            cursor = context.getContentResolver().query(SilverChairContract.Section.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Deletes every SECTION row of the article and returns the count the provider reports;
     * saveDownloadedArticleToDB calls it only when some rows exist and their number differs from
     * the new content.
     */
    private static int deleteSectionsByArticleId(Context context, String articleId) {
        String selection = "silverchairArticleId = ?";
        String[] selectionArgs = {String.valueOf(articleId)};

        return context.getContentResolver().delete(SilverChairContract.Section.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Removes only the ARTICLE row. SECTION and NOTES rows with the same id are not touched by
     * this method, and the return value is the provider's deleted-row count.
     */
    public static int deleteArticleByArticleId(Context context, String articleId) {
        String selection = "silverchairArticleId = ?";
        String[] selectionArgs = {String.valueOf(articleId)};

        return context.getContentResolver().delete(SilverChairContract.Article.CONTENT_URI, selection, selectionArgs);
    }


    /**
     * Get Article Section List By Article Id from SECTION Table.
     *
     * @param context,   the application's environment.
     * @param articleId, Id of article.
     */
    private static ArrayList<Section> getSectionWithArticleId(Context context, String articleId) {
        // Turns each SECTION row of the article into a Section bean. No sort order is passed, so
        // the list follows the provider's row order rather than the ordinal column. A null cursor
        // is logged and gives an empty list.
        ArrayList<Section> sectionArrayList = new ArrayList<>();
        String selection = "silverchairArticleId = ?";
        String selectionArgs[] = {String.valueOf(articleId)};
        String projection[] = {"content", "ordinal", "sections", "title", "sectionType", "legacySectionId", "silverchairArticleId"};
        final Cursor cursor = context.getContentResolver().query(SilverChairContract.Section.CONTENT_URI, projection, selection, selectionArgs, null);

        if (cursor != null) {
            // moveToFirst on an empty cursor leaves it after the last row, so isAfterLast is true
            // at once and the loop body never runs; the list-reading methods below use the same
            // pattern.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Section section = new Section();
                section.withContent(cursor.getString(cursor.getColumnIndex("content")))
                        .withOrdinal(cursor.getInt(cursor.getColumnIndex("ordinal")))
                        .withSections(cursor.getString(cursor.getColumnIndex("sections")))
                        .withTitle(cursor.getString(cursor.getColumnIndex("title")))
                        .withLegacySectionId(cursor.getString(cursor.getColumnIndex("silverchairArticleId")))
                        .withSectionType(cursor.getString(cursor.getColumnIndex("sectionType")))
                        .withLegacySectionId(cursor.getString(cursor.getColumnIndex("legacySectionId")));

                cursor.moveToNext();
                sectionArrayList.add(section);
            }
            cursor.close();
        } else {
            Logger.i(TAG, "Cursor is null.");
        }
        return sectionArrayList;
    }

    /**
     * Set the last accessed time of an Article to now.
     *
     * @param context   the application's environment.
     * @param articleId
     */
    public static int updateArticleLastSeenTimestamp(Context context, int articleId) throws SQLiteConstraintException {
        // Writes the current wall-clock millis. getAllViewedArticles lists articles whose
        // articleLastAccessed is not 0, newest first, so this call moves the article to the top of
        // that list.
        String selection = "silverchairArticleId = ?";
        String[] selectionArgs = {String.valueOf(articleId)};
        ContentValues values = new ContentValues();
        values.put("articleLastAccessed", Calendar.getInstance().getTimeInMillis());
        return context.getContentResolver().update(SilverChairContract.Article.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * Toggle favourite of an Article: clears the timestamp if already favourite, else sets it to now.
     *
     * @param context         the application's environment.
     * @param articleId
     * @param isAlreadyFavorite
     */
    public static int updateArticleFavoriteTimestamp(Context context, int articleId, boolean isAlreadyFavorite) throws SQLiteConstraintException {
        // A value of 0 means "not a favourite": getAllFavouriteArticles selects rows whose
        // articleFavoriteTimestamp is not 0 and sorts by it descending. Passing isAlreadyFavorite
        // true writes 0; false stamps the current time, so the newest favourite sorts first.
        String selection = "silverchairArticleId = ?";
        String[] selectionArgs = {String.valueOf(articleId)};
        ContentValues values = new ContentValues();
        values.put("articleFavoriteTimestamp", !isAlreadyFavorite ? Calendar.getInstance().getTimeInMillis() : 0L);
        return context.getContentResolver().update(SilverChairContract.Article.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * Update Download status and last access time for Article Table Article.
     *
     * @param context the application's environment.
     * @param article
     */
    public static int updateArticleDownloadStatus(Context context, Article article) throws SQLiteConstraintException {
        // Writes the bean's status code and articleLastAccessed together. A caller that only wants
        // to change the status still overwrites the last-accessed value with whatever the bean
        // holds.
        String selection = "silverchairArticleId = ?";
        String[] selectionArgs = {String.valueOf(article.getSilverchairArticleId())};
        ContentValues values = new ContentValues();
        values.put("downloadStatus", article.getDownloadStatus().getStatus());
        values.put("articleLastAccessed", article.getLastAccessTimeStamp());
        return context.getContentResolver().update(SilverChairContract.Article.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * Update Download status and PDF download status for Article Table Article.
     *
     * @param context the application's environment.
     * @param article
     */
    public static int updateArticlePdfDownloadStatus(Context context, Article article) throws SQLiteConstraintException {
        // Writes the overall download status together with pdfDownloadStatus; articleLastAccessed
        // and the favourite timestamp are left as stored.
        String selection = "silverchairArticleId = ?";
        String[] selectionArgs = {String.valueOf(article.getSilverchairArticleId())};
        ContentValues values = new ContentValues();
        values.put("downloadStatus", article.getDownloadStatus().getStatus());
        values.put("pdfDownloadStatus", article.getPDFDownloadStatus());
        return context.getContentResolver().update(SilverChairContract.Article.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * Update Download status, favourite and last access time for Article Table Article.
     *
     * @param context the application's environment.
     * @param article
     */
    public static int updateArticleDownloadStatusWithFavourites(Context context, Article article) throws SQLiteConstraintException {
        // Writes status, favourite timestamp and last-accessed time from the bean in one update.
        // deleteIssueArticlesContent uses it after zeroing those fields, which drops the article
        // from the favourite and viewed lists.
        String selection = "silverchairArticleId = ?";
        String[] selectionArgs = {String.valueOf(article.getSilverchairArticleId())};
        ContentValues values = new ContentValues();
        values.put("downloadStatus", article.getDownloadStatus().getStatus());
        values.put("articleFavoriteTimestamp", article.getFavoriteTimeStamp());
        values.put("articleLastAccessed", article.getLastAccessTimeStamp());
        return context.getContentResolver().update(SilverChairContract.Article.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * Update download status of entire issue.
     *
     * @param context the application's environment.
     * @param issue
     */
    public static int updateIssueDownloadStatus(Context context, Issue issue) throws SQLiteConstraintException {
        // Changes only downloadStatus on the ISSUE rows with this id, in any journal, and returns
        // the number of rows changed.
        String selection = "silverchairIssueId = ?";
        String[] selectionArgs = {String.valueOf(issue.getSilverchairIssueID())};

        ContentValues values = new ContentValues();
        values.put("downloadStatus", issue.getDownloadStatus().getStatus());

        return context.getContentResolver().update(SilverChairContract.Issue.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * delete All Downloaded Article of Issue.
     *
     * @param context
     * @param issueId
     */
    public static void deleteIssueDownloadedArticles(Context context, int issueId) throws SQLiteConstraintException {
        // Resets every article of the issue to status 0, then the ISSUE row to 0. Stored SECTION
        // rows and offline files are not removed here; deleteIssueArticlesContent does that.
        List<Article> articleList = getAllArticleByIssueId(context, issueId);
        for (Article article : articleList) {
            updateArticleDownloadStatus(context, article.withDownloadStatus(0));
        }
        // A fresh Issue with only the id and status is enough, because updateIssueDownloadStatus
        // writes nothing besides downloadStatus.
        updateIssueDownloadStatus(context, new Issue().withSilverchairIssueID(issueId).withDownloadStatus(0));
    }

    /**
     * Update Download status of Issues whose status is Waiting.
     *
     * @param context the application's environment.
     */
    public static void updateIssueDownloadStatusIfWaiting(Context context) throws SQLiteConstraintException {
        // Selects issues whose downloadStatus is 8 and recomputes each one's status from its
        // articles.
        String selection = "downloadStatus = ?";
        String[] selectionArgs = {String.valueOf(8)};
        String[] projection = new String[]{"silverchairIssueId"};
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, projection, selection, selectionArgs, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int issueId = cursor.getInt(cursor.getColumnIndex("silverchairIssueId"));
                    // One article query per selected issue, through getAllArticleByIssueId, so the
                    // work grows with the number of issues at status 8.
                    ArrayList<Article> articleList = getAllArticleByIssueId(context, issueId);
                    String selectionIssue = "silverchairIssueId = ?";
                    String[] selectionArgsIssue = {String.valueOf(issueId)};
                    ContentValues values = new ContentValues();
                    // An issue gets 6 when at least one of its articles has status 1 and 0
                    // otherwise. Example: articles with statuses 1, 0, 0 give 6; articles all at 0
                    // give 0.
                    values.put("downloadStatus", Utility.getCountForStatus(articleList, 1) > 0 ? 6 : 0);
                    context.getContentResolver().update(SilverChairContract.Issue.CONTENT_URI, values, selectionIssue, selectionArgsIssue);
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            // Any exception, including one part-way through the loop, is printed and the remaining
            // issues stay at 8; issues already rewritten keep their new value.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Get Issue by ID from ISSUE Table.
     *
     * @param context the application's environment.
     * @param issueId to get data for {@link Issue}
     */
    public static Issue getIssueByIssueId(Context context, int issueId) throws SQLiteConstraintException {
        // Matches by issue id in any journal. getIssue then runs a second query that attaches all
        // ARTICLE rows of the issue. Returns null when no ISSUE row matches.
        String selection = "silverchairIssueId = ?";
        String[] selectionArgs = {String.valueOf(issueId)};
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, null, selection, selectionArgs, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Issue issue = getIssue(context, issueId, cursor);
                cursor.close();
                return issue;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Get Issue of the current journal by ID from ISSUE Table.
     *
     * @param context the application's environment.
     * @param issueId to get data for {@link Issue}
     */
    public static Issue getAdvanceAccessIssue(Context context, int issueId) throws SQLiteConstraintException {
        // Same lookup as getIssueByIssueId but restricted to the current journal from AppConfig.
        // Its articles come from getAllAdvanceArticleByIssueId, which applies the same journal
        // filter and orders by date.
        String selection = "silverchairIssueId = ? AND silverchairJournalId = ? ";
        String[] selectionArgs = {String.valueOf(issueId), String.valueOf(AppConfig.getInstance().getJournalId())};
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, null, selection, selectionArgs, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Issue issue = getAdvanceAccessIssue(context, issueId, cursor);
                cursor.close();
                return issue;
            }
            cursor.close();
        }

        return null;
    }

    /**
     * Get Article by ID from ARTICLE Table.
     *
     * @param context   the application's environment.
     * @param articleId to get data for {@link Article}
     */
    public static Article getArticleByArticleId(Context context, int articleId) throws SQLiteConstraintException {
        // Builds a full Article from the first matching row. Returns null when no row matches; the
        // notes and podcast methods below call this and rely on a row existing.
        String selection = "silverchairArticleId = ?";
        String[] selectionArgs = {String.valueOf(articleId)};
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, null, selection, selectionArgs, null);

        if (cursor != null && cursor.moveToFirst()) {
            Article article = new Article().withSilverchairArticleId(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))
                    .withSilverchairIssueId(cursor.getInt(cursor.getColumnIndex("silverchairIssueId")))
                    .withDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")))
                    .withTitle(cursor.getString(cursor.getColumnIndex("title")))
                    .withAddedNoteCount(cursor.getInt(cursor.getColumnIndex("articleNoteCount")))
                    .withAddedPodcastCount(cursor.getInt(cursor.getColumnIndex("articlePodcastCount")))
                    .withSilverchairJournalId(cursor.getInt(cursor.getColumnIndex("silverchairJournalId")))
                    .withDoi(cursor.getString(cursor.getColumnIndex("doi")))
                    .withStartPage(cursor.getString(cursor.getColumnIndex("startPage")))
                    .withEndPage(cursor.getString(cursor.getColumnIndex("endPage")))
                    .withJournalShortname(cursor.getString(cursor.getColumnIndex("journalShortname")))
                    .withArticleDate(cursor.getString(cursor.getColumnIndex("articleDate")))
                    .withAuthor(cursor.getString(cursor.getColumnIndex("authors")))
                    .withVolume(cursor.getString(cursor.getColumnIndex("volume")))
                    .withIssueNo(cursor.getString(cursor.getColumnIndex("issueNo")))
                    .withFavoriteTimeStamp(cursor.getLong(cursor.getColumnIndex("articleFavoriteTimestamp")))
                    .withSilverchairJournalId(cursor.getInt(cursor.getColumnIndex("silverchairJournalId")))
                    .withPublisherArticleId(cursor.getString(cursor.getColumnIndex("publisherArticleId")))
                    .withPdfDownloadStatus(cursor.getInt(cursor.getColumnIndex("pdfDownloadStatus")));
            cursor.close();
            return article;
        }

        return null;
    }

    /**
     * Get Complete Article List By Issue Id from ARTICLE Table.
     *
     * @param context the application's environment.
     * @param issueId to articles for {@link Issue}
     */
    public static ArrayList<Article> getAllArticleByIssueId(Context context, int issueId) throws SQLiteConstraintException {
        // Returns null only for a null Context. Otherwise it returns a list, empty when no rows
        // match, in provider order since no sort order is given.
        if (context != null) {
            String selection = "silverchairIssueId = ?";
            //noinspection RedundantArrayCreation
            String[] selectionArgs = new String[]{String.valueOf(issueId)};
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, null, selection, selectionArgs, null);
            ArrayList<Article> articleList = new ArrayList<>();

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    articleList.add(new Article().withSilverchairArticleId(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))
                            .withSilverchairIssueId(cursor.getInt(cursor.getColumnIndex("silverchairIssueId")))
                            .withSilverchairJournalId(cursor.getInt(cursor.getColumnIndex("silverchairJournalId")))
                            .withDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")))
                            .withFavoriteTimeStamp(cursor.getLong(cursor.getColumnIndex("articleFavoriteTimestamp")))
                            .withTitle(cursor.getString(cursor.getColumnIndex("title")))
                            .withVolume(cursor.getString(cursor.getColumnIndex("volume")))
                            .withIssueNo(cursor.getString(cursor.getColumnIndex("issueNo")))
                            .withArticlePdfUrl(cursor.getString(cursor.getColumnIndex("articlePdfUrl")))
                            .withPdfDownloadStatus(cursor.getInt(cursor.getColumnIndex("pdfDownloadStatus")))
                            .withAddedNoteCount(cursor.getInt(cursor.getColumnIndex("articleNoteCount")))
                            .withDoi(cursor.getString(cursor.getColumnIndex("doi")))
                            .withArticleUrl(cursor.getString(cursor.getColumnIndex("articleUrl")))
                            .withTitle(cursor.getString(cursor.getColumnIndex("title")))
                            .withStartPage(cursor.getString(cursor.getColumnIndex("startPage")))
                            .withEndPage(cursor.getString(cursor.getColumnIndex("endPage")))
                            .withJournalShortname(cursor.getString(cursor.getColumnIndex("journalShortname")))
                            .withArticleDate(cursor.getString(cursor.getColumnIndex("articleDate")))
                            .withAuthor(cursor.getString(cursor.getColumnIndex("authors")))
                            .withPublisherArticleId(cursor.getString(cursor.getColumnIndex("publisherArticleId")))
                            .withAddedPodcastCount(cursor.getInt(cursor.getColumnIndex("articlePodcastCount"))));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return articleList;
        }
        return null;
    }

    /**
     * Get Complete Article List of the current journal By Issue Id from ARTICLE Table.
     *
     * @param context the application's environment.
     * @param issueId to articles for {@link Issue}
     */
    public static ArrayList<Article> getAllAdvanceArticleByIssueId(Context context, int issueId) throws SQLiteConstraintException {
        // Like getAllArticleByIssueId, but restricted to the current journal and sorted by article
        // date.
        if (context != null) {
            String selection = "silverchairIssueId = ? AND silverchairJournalId = ? ";
            String[] selectionArgs = new String[]{String.valueOf(issueId), String.valueOf(AppConfig.getInstance().getJournalId())};
            // Sorts on articleDate with slashes removed, compared as text, in descending order:
            // "2021/03/05" becomes "20210305". This puts newest first only when dates are stored
            // year-first with zero-padded fields.
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, null, selection, selectionArgs, "replace( articleDate , '/', '') DESC");
            ArrayList<Article> articleList = new ArrayList<>();

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    articleList.add(new Article().withSilverchairArticleId(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))
                            .withSilverchairIssueId(cursor.getInt(cursor.getColumnIndex("silverchairIssueId")))
                            .withSilverchairJournalId(cursor.getInt(cursor.getColumnIndex("silverchairJournalId")))
                            .withDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")))
                            .withFavoriteTimeStamp(cursor.getLong(cursor.getColumnIndex("articleFavoriteTimestamp")))
                            .withTitle(cursor.getString(cursor.getColumnIndex("title")))
                            .withArticlePdfUrl(cursor.getString(cursor.getColumnIndex("articlePdfUrl")))
                            .withPdfDownloadStatus(cursor.getInt(cursor.getColumnIndex("pdfDownloadStatus")))
                            .withAddedNoteCount(cursor.getInt(cursor.getColumnIndex("articleNoteCount")))
                            .withDoi(cursor.getString(cursor.getColumnIndex("doi")))
                            .withArticleUrl(cursor.getString(cursor.getColumnIndex("articleUrl")))
                            .withTitle(cursor.getString(cursor.getColumnIndex("title")))
                            .withStartPage(cursor.getString(cursor.getColumnIndex("startPage")))
                            .withEndPage(cursor.getString(cursor.getColumnIndex("endPage")))
                            .withJournalShortname(cursor.getString(cursor.getColumnIndex("journalShortname")))
                            .withArticleDate(cursor.getString(cursor.getColumnIndex("articleDate")))
                            .withAuthor(cursor.getString(cursor.getColumnIndex("authors")))
                            .withPublisherArticleId(cursor.getString(cursor.getColumnIndex("publisherArticleId")))
                            .withVolume(cursor.getString(cursor.getColumnIndex("volume")))
                            .withIssueNo(cursor.getString(cursor.getColumnIndex("issueNo")))
                            .withAddedPodcastCount(cursor.getInt(cursor.getColumnIndex("articlePodcastCount"))));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return articleList;
        }
        return null;
    }

    /**
     * Get All Downloaded Article with Search Text from ARTICLE Table.
     *
     * @param context the application's environment.
     */
    public static ArrayList<Article> getAllArticleWithDownloadStatusTrueAndSearchText(Context context, boolean shouldCheckMultiJournal, String searchText) throws SQLiteConstraintException {
        // Returns null only for a null Context; otherwise the list of matching articles with
        // downloadStatus 1.
        if (context != null) {
            String selection;
            String[] selectionArgs;
            // shouldCheckMultiJournal true searches all journals; false limits the search to
            // AppConfig's current journal.
            if (shouldCheckMultiJournal) {
                selection = "downloadStatus= ? And title like ?";
                // The search text is wrapped in % on both sides, so "heart" matches any title
                // containing it. A % or _ typed by the user also acts as a LIKE wildcard, and
                // SQLite's LIKE ignores case for ASCII letters.
                selectionArgs = new String[]{String.valueOf(1), "%" + searchText + "%"};
            } else {
                selection = "silverchairJournalId = ? And downloadStatus= ? And title like ?";
                selectionArgs = new String[]{String.valueOf(AppConfig.getInstance().getJournalId()), String.valueOf(1), "%" + searchText + "%"};
            }

            // Only an ordering is supplied; no LIMIT is appended, so every match comes back,
            // ordered by volume descending.
            String sortOrderAndLimit = "volume DESC";

            Cursor cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, null, selection, selectionArgs, sortOrderAndLimit);
            ArrayList<Article> articleList = new ArrayList<>();

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    articleList.add(new Article().withSilverchairArticleId(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))
                            .withSilverchairIssueId(cursor.getInt(cursor.getColumnIndex("silverchairIssueId")))
                            .withDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")))
                            .withFavoriteTimeStamp(cursor.getLong(cursor.getColumnIndex("articleFavoriteTimestamp")))
                            .withTitle(cursor.getString(cursor.getColumnIndex("title")))
                            .withAddedNoteCount(cursor.getInt(cursor.getColumnIndex("articleNoteCount")))
                            .withAddedPodcastCount(cursor.getInt(cursor.getColumnIndex("articlePodcastCount")))
                            .withDoi(cursor.getString(cursor.getColumnIndex("doi")))
                            .withStartPage(cursor.getString(cursor.getColumnIndex("startPage")))
                            .withEndPage(cursor.getString(cursor.getColumnIndex("endPage")))
                            .withJournalShortname(cursor.getString(cursor.getColumnIndex("journalShortname")))
                            .withArticleDate(cursor.getString(cursor.getColumnIndex("articleDate")))
                            .withSilverchairJournalId(cursor.getInt(cursor.getColumnIndex("silverchairJournalId")))
                            .withAuthor(cursor.getString(cursor.getColumnIndex("authors")))
                            .withVolume(cursor.getString(cursor.getColumnIndex("volume")))
                            .withIssueNo(cursor.getString(cursor.getColumnIndex("issueNo")))
                            .withPublisherArticleId(cursor.getString(cursor.getColumnIndex("publisherArticleId"))));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return articleList;
        }
        return null;
    }

    public static Article getAllArticleByJournalIdArticleIdIssueIdWithDownloadStatusTrue(Context context, int journalId, int issueId, int articleId) throws SQLiteConstraintException {

        // Returns null when the Context is null or no row matches all four conditions. If several
        // rows match, the loop keeps the last one, and only id, issue id, status, favourite
        // timestamp and title are set on it.
        Article article = null;
        if (context != null) {
            String selection = "silverchairJournalId = ? And silverchairIssueId = ? And silverchairArticleId = ? And downloadStatus= ?";
            String selectionArgs[] = {String.valueOf(journalId), String.valueOf(issueId), String.valueOf(articleId), String.valueOf(1)};

            String sortOrderAndLimit = null;

            Cursor cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, null, selection, selectionArgs, sortOrderAndLimit);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    article = new Article().withSilverchairArticleId(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))
                            .withSilverchairIssueId(cursor.getInt(cursor.getColumnIndex("silverchairIssueId")))
                            .withDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")))
                            .withFavoriteTimeStamp(cursor.getLong(cursor.getColumnIndex("articleFavoriteTimestamp")))
                            .withTitle(cursor.getString(cursor.getColumnIndex("title")));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return article;
    }

    // endregion Article table methods

    // region Issue table methods

    /**
     * Get all Issues having the given download status from ISSUE Table.
     *
     * @param context        the application's environment.
     * @param downloadStatus download status to match.
     */
    public static ArrayList<Issue> getAllIssueInDownLoading(Context context, int downloadStatus) throws SQLiteConstraintException {
        // Each Issue is built with getIssue, which runs a further ARTICLE query per issue, so the
        // cost grows with the number of issues having this status.
        String selection = "downloadStatus = ?";
        String[] selectionArgs = {String.valueOf(downloadStatus)};
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, null, selection, selectionArgs, null);

        ArrayList<Issue> issueList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Issue issue = getIssue(context, cursor.getInt(cursor.getColumnIndex("silverchairIssueId")), cursor);
                issueList.add(issue);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return issueList;
    }

    /**
     * Maps a cursor already positioned on a full ISSUE row into an Issue and attaches the issue's
     * articles through getAllArticleByIssueId, which has no journal filter. The issueId argument
     * drives only that article query; the Issue's own id is read from the cursor.
     */
    private static Issue getIssue(Context context, int issueId, Cursor cursor) {
        return new Issue().withSilverchairIssueID(cursor.getInt(cursor.getColumnIndex("silverchairIssueId")))
                .withTitle(cursor.getString(cursor.getColumnIndex("issueName")))
                .withIssueNo(cursor.getString(cursor.getColumnIndex("issueNo")))
                .withIssueUrl(cursor.getString(cursor.getColumnIndex("IssueUrl")))
                .withIssueCoverUrl(cursor.getString(cursor.getColumnIndex("IssueCoverUrl")))
                .withArticleCount(cursor.getInt(cursor.getColumnIndex("articleCount")))
                .withArticleBadgeCount(cursor.getInt(cursor.getColumnIndex("badgeCount")))
                .withPublicationDate(cursor.getString(cursor.getColumnIndex("publicationDate")))
                .withPublicationYear(cursor.getInt(cursor.getColumnIndex("publicationYear")))
                .withPublicationDateMilli(cursor.getLong(cursor.getColumnIndex("pubDateMilli")))
                .withPublisherIssueID(cursor.getString(cursor.getColumnIndex("publisherIssueId")))
                .withSilverchairJournalID(cursor.getInt(cursor.getColumnIndex("silverchairJournalId")))
                .withTitle(cursor.getString(cursor.getColumnIndex("Title")))
                .withVolume(cursor.getString(cursor.getColumnIndex("Volume")))
                .withDescription(cursor.getString(cursor.getColumnIndex("description")))
                .withDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")))
                .withIssueFrontMatter(cursor.getString(cursor.getColumnIndex("issueFrontMatter")))
                .withIssueBackMatter(cursor.getString(cursor.getColumnIndex("issueBackMatter")))
                .withIssueClosed(cursor.getInt(cursor.getColumnIndex("issueIsClosed")) != 0)
                .withArticles(getAllArticleByIssueId(context, issueId));
    }

    /**
     * Same mapping as getIssue, except that the articles come from getAllAdvanceArticleByIssueId
     * and are therefore limited to the current journal and sorted by date.
     */
    private static Issue getAdvanceAccessIssue(Context context, int issueId, Cursor cursor) {
        return new Issue().withSilverchairIssueID(cursor.getInt(cursor.getColumnIndex("silverchairIssueId")))
                .withTitle(cursor.getString(cursor.getColumnIndex("issueName")))
                .withIssueNo(cursor.getString(cursor.getColumnIndex("issueNo")))
                .withIssueUrl(cursor.getString(cursor.getColumnIndex("IssueUrl")))
                .withIssueCoverUrl(cursor.getString(cursor.getColumnIndex("IssueCoverUrl")))
                .withArticleCount(cursor.getInt(cursor.getColumnIndex("articleCount")))
                .withArticleBadgeCount(cursor.getInt(cursor.getColumnIndex("badgeCount")))
                .withPublicationDate(cursor.getString(cursor.getColumnIndex("publicationDate")))
                .withPublicationYear(cursor.getInt(cursor.getColumnIndex("publicationYear")))
                .withPublicationDateMilli(cursor.getLong(cursor.getColumnIndex("pubDateMilli")))
                .withPublisherIssueID(cursor.getString(cursor.getColumnIndex("publisherIssueId")))
                .withSilverchairJournalID(cursor.getInt(cursor.getColumnIndex("silverchairJournalId")))
                .withTitle(cursor.getString(cursor.getColumnIndex("Title")))
                .withVolume(cursor.getString(cursor.getColumnIndex("Volume")))
                .withDescription(cursor.getString(cursor.getColumnIndex("description")))
                .withDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")))
                .withIssueFrontMatter(cursor.getString(cursor.getColumnIndex("issueFrontMatter")))
                .withIssueBackMatter(cursor.getString(cursor.getColumnIndex("issueBackMatter")))
                .withIssueClosed(cursor.getInt(cursor.getColumnIndex("issueIsClosed")) != 0)
                .withArticles(getAllAdvanceArticleByIssueId(context, issueId));
    }

    /**
     * Build an Issue from the current row of the cursor, without articles.
     *
     * @param cursor positioned on an ISSUE row.
     */
    public static Issue getIssueFromCursor(Cursor cursor) {
        // Lighter mapping for list cursors: no badge count, front or back matter, closed flag or
        // articles, and no extra query. The cursor must already be positioned on an ISSUE row that
        // includes these columns.
        return new Issue().withSilverchairIssueID(cursor.getInt(cursor.getColumnIndex("silverchairIssueId")))
                .withTitle(cursor.getString(cursor.getColumnIndex("issueName")))
                .withIssueNo(cursor.getString(cursor.getColumnIndex("issueNo")))
                .withIssueUrl(cursor.getString(cursor.getColumnIndex("IssueUrl")))
                .withIssueCoverUrl(cursor.getString(cursor.getColumnIndex("IssueCoverUrl")))
                .withArticleCount(cursor.getInt(cursor.getColumnIndex("articleCount")))
                .withPublicationDate(cursor.getString(cursor.getColumnIndex("publicationDate")))
                .withPublicationYear(cursor.getInt(cursor.getColumnIndex("publicationYear")))
                .withPublicationDateMilli(cursor.getLong(cursor.getColumnIndex("pubDateMilli")))
                .withPublisherIssueID(cursor.getString(cursor.getColumnIndex("publisherIssueId")))
                .withSilverchairJournalID(cursor.getInt(cursor.getColumnIndex("silverchairJournalId")))
                .withTitle(cursor.getString(cursor.getColumnIndex("Title")))
                .withVolume(cursor.getString(cursor.getColumnIndex("Volume")))
                .withDescription(cursor.getString(cursor.getColumnIndex("description")))
                .withDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")));
    }

    //endregion Issue table methods

    // region Article Html Content

    /**
     * Generate HTML from the stored sections of an Article.
     */

    public static String getArticleSectionAsHTMLStringByArticleId(Context context, int articleId) {
        // Returns "" when the article has no stored sections, without looking up the title.
        // Otherwise, for title T and sections A and B, the result is
        // <html><h3>T</h3><body>A<br>B<br></body></html>.
        StringBuilder html = new StringBuilder();
        // Sections come from getAllSectionByArticleId in provider order, and only their content is
        // used.
        ArrayList<Section> sectionList = getAllSectionByArticleId(context, articleId);
        if (sectionList.size() <= 0) {
            return html.toString();
        }
        //Append ArticleName(); sections left by a deleted article get an empty title.
        Article article = getArticleByArticleId(context, articleId);
        html.append("<html><h3>" + (article != null ? article.getTitle() : "") + "</h3><body>");
        // Iterate to generate HTML by Section
        for (Section section : sectionList) {
            html.append(section.getContent());
            html.append(HTML_BREAK);
        }

        // Complete writing HTML
        html.append(HTML_CLOSE);
        return html.toString();
    }

    /**
     * Projects only the content column, so the returned Sections carry nothing but their text; no
     * sort order is passed.
     */
    public static ArrayList<Section> getAllSectionByArticleId(Context context, int articleId) {
        ArrayList<Section> sectionArrayList = new ArrayList<>();
        String[] projection = new String[]{"content"};
        String selection = "silverchairArticleId = ?";
        String[] selectionArgs = new String[]{String.valueOf(articleId)};
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Section.CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                sectionArrayList.add(new Section().withContent(cursor.getString(cursor.getColumnIndex("content"))));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return sectionArrayList;
    }

    // endregion Article Html Content

    // region Article Notes Methods

    /**
     * Get All Article With Notes.
     *
     * @param context     the application's environment.
     * @param allJournals when true, articles of all journals; else of the current journal.
     */

    public static ArrayList<Article> getAllNotesArticles(Context context, boolean allJournals) {

        // Lists the articles that have notes, most recently annotated first. Note rows are grouped
        // per article, and each group is resolved to its Article with one further query.
        ArrayList<Article> articleList = new ArrayList<>();
        ArrayList<Notes> allNotes = new ArrayList<>();
        String groupByColumn = "silverchairArticleId";
        String projection[] = new String[]{"silverchairArticleId", "noteAddedOn", "silverchairJournalId"};
        // The selection text carries a GROUP BY on silverchairArticleId between unbalanced
        // parentheses; they balance only when the provider wraps the selection in parentheses
        // while assembling the SQL. Grouping gives one row per article rather than one per note.
        String selection = allJournals ? "silverchairJournalId != ? " + ") GROUP BY (" + groupByColumn : "silverchairJournalId == ? " + ") GROUP BY (" + groupByColumn;
        // With allJournals the filter is journal id != 0, so notes stored with journal id 0 are
        // left out; otherwise only the current journal's notes are read.
        String[] selectionArgs = allJournals ? new String[]{String.valueOf(0)} : new String[]{String.valueOf(AppConfig.getInstance().getJournalId())};
        String orderBy = "noteAddedOn DESC ";
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Notes.CONTENT_URI, projection, selection, selectionArgs, orderBy);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Notes note = new Notes().withJournalId(cursor.getInt(cursor.getColumnIndex("silverchairJournalId")))
                        .withArticleId(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))
                        .withAddedOn(cursor.getLong(cursor.getColumnIndex("noteAddedOn")));
                allNotes.add(note);
                // One ARTICLE query per grouped row. When no ARTICLE row exists for the note's
                // article id, getArticleByArticleId returns null and that null is still added to
                // the list.
                Article article = getArticleByArticleId(context, note.getArticleId());
                articleList.add(article);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return articleList;
    }

    public static ArrayList<Article> getAllViewedArticles(Context context, boolean allJournals) {
        ArrayList<Article> articleList = new ArrayList<>();

        String projection[] = new String[]{"silverchairArticleId", "title", "silverchairIssueId", "articleFavoriteTimestamp", "articlePdfUrl", "pdfDownloadStatus",
                "articleNoteCount", "articlePodcastCount", "doi", "startPage", "endPage",
                "journalShortname", "articleDate", "authors", "publisherArticleId",
                "issueNo", "volume"};

        // A nonzero articleLastAccessed marks a viewed article, as stamped by
        // updateArticleLastSeenTimestamp. Resetting it to 0, as deleteIssueArticlesContent does,
        // removes the article from this list.
        String selection = allJournals ? "articleLastAccessed != ? " : "silverchairJournalId=? And articleLastAccessed != ? ";

        String[] selectionArgs = allJournals ? new String[]{String.valueOf(0)} : new String[]{String.valueOf(AppConfig.getInstance().getJournalId()), String.valueOf(0)};
        // The LIMIT clause rides on the sort-order string, so at most the 100 most recently
        // accessed articles are returned.
        String orderBy = "articleLastAccessed DESC limit 100";
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, projection, selection, selectionArgs, orderBy);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Article article = new Article().withSilverchairArticleId(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))
                        .withSilverchairIssueId(cursor.getInt(cursor.getColumnIndex("silverchairIssueId")))
                        .withFavoriteTimeStamp(cursor.getLong(cursor.getColumnIndex("articleFavoriteTimestamp")))
                        .withTitle(cursor.getString(cursor.getColumnIndex("title")))
                        .withArticlePdfUrl(cursor.getString(cursor.getColumnIndex("articlePdfUrl")))
                        .withPdfDownloadStatus(cursor.getInt(cursor.getColumnIndex("pdfDownloadStatus")))
                        .withAddedNoteCount(cursor.getInt(cursor.getColumnIndex("articleNoteCount")))
                        .withAddedPodcastCount(cursor.getInt(cursor.getColumnIndex("articlePodcastCount")))
                        .withDoi(cursor.getString(cursor.getColumnIndex("doi")))
                        .withStartPage(cursor.getString(cursor.getColumnIndex("startPage")))
                        .withEndPage(cursor.getString(cursor.getColumnIndex("endPage")))
                        .withJournalShortname(cursor.getString(cursor.getColumnIndex("journalShortname")))
                        .withArticleDate(cursor.getString(cursor.getColumnIndex("articleDate")))
                        .withVolume(cursor.getString(cursor.getColumnIndex("volume")))
                        .withIssueNo(cursor.getString(cursor.getColumnIndex("issueNo")))
                        .withPublisherArticleId(cursor.getString(cursor.getColumnIndex("publisherArticleId")))
                        .withAuthor(cursor.getString(cursor.getColumnIndex("authors")));
                articleList.add(article);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return articleList;
    }

    public static ArrayList<Article> getAllFavouriteArticles(Context context, boolean allJournals) {
        ArrayList<Article> articleList = new ArrayList<>();
        String projection[] = new String[]{"silverchairArticleId", "title", "silverchairIssueId", "articleFavoriteTimestamp", "articlePdfUrl", "pdfDownloadStatus",
                "articleNoteCount", "articlePodcastCount", "doi", "startPage", "endPage",
                "journalShortname", "articleDate", "authors", "publisherArticleId",
                "volume", "issueNo"};

        // A nonzero articleFavoriteTimestamp marks a favourite. With allJournals false the current
        // journal id from AppConfig is added to the filter.
        String selection = allJournals ? "articleFavoriteTimestamp != ? " : "silverchairJournalId=? And articleFavoriteTimestamp != ? ";
        String[] selectionArgs = allJournals ? new String[]{String.valueOf(0)} : new String[]{String.valueOf(AppConfig.getInstance().getJournalId()), String.valueOf(0)};

        String orderBy = "articleFavoriteTimestamp DESC ";
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, projection, selection, selectionArgs, orderBy);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Article article = new Article().withSilverchairArticleId(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))
                        .withSilverchairIssueId(cursor.getInt(cursor.getColumnIndex("silverchairIssueId")))
                        .withFavoriteTimeStamp(cursor.getLong(cursor.getColumnIndex("articleFavoriteTimestamp")))
                        .withTitle(cursor.getString(cursor.getColumnIndex("title")))
                        .withArticlePdfUrl(cursor.getString(cursor.getColumnIndex("articlePdfUrl")))
                        .withPdfDownloadStatus(cursor.getInt(cursor.getColumnIndex("pdfDownloadStatus")))
                        .withAddedNoteCount(cursor.getInt(cursor.getColumnIndex("articleNoteCount")))
                        .withAddedPodcastCount(cursor.getInt(cursor.getColumnIndex("articlePodcastCount")))
                        .withDoi(cursor.getString(cursor.getColumnIndex("doi")))
                        .withStartPage(cursor.getString(cursor.getColumnIndex("startPage")))
                        .withEndPage(cursor.getString(cursor.getColumnIndex("endPage")))
                        .withJournalShortname(cursor.getString(cursor.getColumnIndex("journalShortname")))
                        .withArticleDate(cursor.getString(cursor.getColumnIndex("articleDate")))
                        .withVolume(cursor.getString(cursor.getColumnIndex("volume")))
                        .withIssueNo(cursor.getString(cursor.getColumnIndex("issueNo")))
                        .withPublisherArticleId(cursor.getString(cursor.getColumnIndex("publisherArticleId")))
                        .withAuthor(cursor.getString(cursor.getColumnIndex("authors")));
                articleList.add(article);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return articleList;
    }

    /**
     * Clears offline content for an issue's articles in one of two modes and then refreshes the
     * issue's status through Utility.updateIssueStatus. The issue is loaded with
     * getIssueByIssueId, so it must exist in the ISSUE table.
     */
    public static void deleteIssueArticlesContent(Context context, int issueId, boolean shouldRemoveFavourites) throws IOException {
        Issue issue = getIssueByIssueId(context, issueId);
        List<Article> articleList = issue.getArticles();

        // Either remove everything including favourites and notes, or only articles that are neither favourite nor annotated.

        if (shouldRemoveFavourites) {
            // Remove-all mode: every article loses its favourite and last-access stamps, its
            // offline content and all its notes, and is reset to download status 0.
            for (Article article : articleList) {
                article.setFavoriteTimeStamp(0);
                article.setLastAccessTimeStamp(0);

                // delete Article Content.
                Utility.deleteOfflineArticleByArticleId(context, String.valueOf(article.getSilverchairArticleId()));
                // delete Article Notes.
                deleteAllNoteOfArticleFromDB(context, article.getSilverchairArticleId());
                // The status object is changed in place before the row write, so the bean and the
                // stored row both end with status 0.
                article.getDownloadStatus().setStatus(0);
                updateArticleDownloadStatusWithFavourites(context, article);
            }

            // Delete Issue FM & BM.
            Utility.deleteFrontBackMatter(context, String.valueOf(issueId));
        } else {
            for (Article article : articleList) {
                // Keeps any article that is a favourite (nonzero timestamp) or has at least one
                // note. Example: of three articles where one is a favourite and one has 2 notes,
                // only the third is cleared.
                if (article.getFavoriteTimeStamp() == 0 && article.getAddedNoteCount() <= 0) {
                    article.setLastAccessTimeStamp(0);

                    // delete Article Content.
                    Utility.deleteOfflineArticleByArticleId(context, String.valueOf(article.getSilverchairArticleId()));
                    article.getDownloadStatus().setStatus(0);
                    updateArticleDownloadStatusWithFavourites(context, article);
                }
            }
        }

        // Called last, after every article row has been rewritten, with the Issue loaded at the
        // start of the method.
        Utility.updateIssueStatus(context, issue);
    }

    /**
     * Get Journal Short Name From Journal Table By Journal Id.
     *
     * @param context   the application's environment.
     * @param journalId to get data for {@link Journal}
     */
    public static String getJournalShortNameByJournalId(Context context, int journalId) {
        // Returns "" for a null Context, when no JOURNAL row matches and when the query throws;
        // only the first matching row is read.
        if (context == null) {
            return "";
        }
        String[] projection = new String[]{"journalShortName"};
        String journalShortName = "";
        String[] selectionArgs = {String.valueOf(journalId)};
        String selection = "journalId = ?";
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(SilverChairContract.Journal.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToNext()) {
                journalShortName = cursor.getString(cursor.getColumnIndex("journalShortName"));
            }

            return journalShortName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return journalShortName;
    }

    /**
     * get CME Link By passed Journal Id.
     *
     * @param context
     * @param journalId
     */
    public static String getCmeLinkByJournalId(Context context, int journalId) {
        // Same lookup pattern as the short-name lookup, reading journalCmeUrl; "" means no
        // Context, no row, or a failed query.
        if (context == null) {
            return "";
        }
        String[] projection = new String[]{"journalCmeUrl"};
        String cmeUrl = "";
        String[] selectionArgs = {String.valueOf(journalId)};
        String selection = "journalId = ?";
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(SilverChairContract.Journal.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToNext()) {
                cmeUrl = cursor.getString(cursor.getColumnIndex("journalCmeUrl"));
            }

            return cmeUrl;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cmeUrl;
    }

    /**
     * get podcast url by journal Id
     *
     * @param context
     * @param journalId
     */
    public static String getJournalPodcastUrlByJournalId(Context context, int journalId) {
        // Same lookup pattern again, reading journalPodcastUrl from the JOURNAL row; "" covers the
        // not-found and failure cases.
        if (context == null) {
            return "";
        }
        String[] projection = new String[]{"journalPodcastUrl"};
        String podcastUrl = "";
        String[] selectionArgs = {String.valueOf(journalId)};
        String selection = "journalId = ?";
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(SilverChairContract.Journal.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToNext()) {
                podcastUrl = cursor.getString(cursor.getColumnIndex("journalPodcastUrl"));
            }

            return podcastUrl;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return podcastUrl;
    }

    /**
     * Get Journal Short Name From Article Table By Article Id.
     *
     * @param context   the application's environment.
     * @param articleId to get data for {@link Article}
     */
    public static String getJournalShortNameByArticleId(Context context, int articleId) {
        // Reads the short name copied onto the ARTICLE row rather than joining to the JOURNAL
        // table, so it reflects whatever was stored with the article.
        if (context == null) {
            return "";
        }
        String[] projection = new String[]{"journalShortname"};
        String journalShortName = "";
        String[] selectionArgs = {String.valueOf(articleId)};
        String selection = "silverchairArticleId = ?";
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                journalShortName = cursor.getString(cursor.getColumnIndex("journalShortname"));
            }

            return journalShortName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return journalShortName;
    }

    /**
     * Get Complete Note by Article Id from NOTES Table.
     *
     * @param context   the application's environment.
     * @param articleId to get data for {@link Article}
     */
    public static ArrayList<Notes> getAllNotesByArticleId(Context context, int articleId) {
        // Returns every note of the article, newest first by noteAddedOn. Null only for a null
        // Context; otherwise a list, empty when there are no notes.
        if (context != null) {
            String selection = "silverchairArticleId = ?";
            //noinspection RedundantArrayCreation
            String[] selectionArgs = new String[]{String.valueOf(articleId)};
            String noteOderBy = "noteAddedOn DESC ";
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Notes.CONTENT_URI, null, selection, selectionArgs, noteOderBy);
            ArrayList<Notes> notesList = new ArrayList<>();

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    notesList.add(new Notes().withNoteId(cursor.getLong(cursor.getColumnIndex("noteID")))
                            .withNoteText(cursor.getString(cursor.getColumnIndex("noteText")))
                            .withAddedOn(cursor.getLong(cursor.getColumnIndex("noteAddedOn")))
                            .withArticleId(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))
                            .withJournalId(cursor.getInt(cursor.getColumnIndex("silverchairJournalId"))));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return notesList;
        }
        return null;
    }

    /**
     * Get Single Note by note Id from NOTES Table.
     *
     * @param context the application's environment.
     * @param noteId  to get data for {@link Notes}
     */

    public static Notes getNoteByNoteId(Context context, long noteId) {
        // Looks up one note by its noteID and maps the first row into a Notes bean; a null Context
        // gives null.
        if (context == null) {
            return null;
        }

        String selection = "noteID = ?";
        //noinspection RedundantArrayCreation
        String[] selectionArgs = new String[]{String.valueOf(noteId)};
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Notes.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            cursor.moveToFirst();
            Notes noteFound = new Notes().withNoteId(cursor.getLong(cursor.getColumnIndex("noteID")))
                    .withNoteText(cursor.getString(cursor.getColumnIndex("noteText")))
                    .withAddedOn(cursor.getLong(cursor.getColumnIndex("noteAddedOn")))
                    .withArticleId(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))
                    .withJournalId(cursor.getInt(cursor.getColumnIndex("silverchairJournalId")));
            cursor.close();
            return noteFound;
        }

        return null;
    }

    /**
     * Get All Article with Notes; currently always an empty list.
     *
     * @param context    the application's environment.
     * @param searchText not used.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static ArrayList<Article> getAllArticleWithNotes(Context context, String searchText) {


        if (context == null) {
            return null;
        }

        ArrayList<Article> articleHavingNotesList = new ArrayList<>();

        return articleHavingNotesList;
    }

    /**
     * Save/Update Note in DB.
     *
     * @param context   the application's environment.
     * @param noteId    noteId to get data for {@link Notes}
     * @param articleId id of the article the note belongs to.
     * @param note      the note String to be saved or update
     * @param addedOn   note's current time in milli.
     * @param newNote   when true new Note else not.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static boolean saveAndUpdateNoteInDB(Context context, long noteId, String articleId, String note, long addedOn, boolean newNote) {
        // Creates or edits a note for an article. New notes also raise the article's stored note
        // count by one; edits leave the count alone.
        if (context == null) {
            return false;
        }
        // articleId arrives as text and is parsed with Integer.valueOf, so a non-numeric id throws
        // NumberFormatException. The note's journal id is copied from the stored ARTICLE row,
        // which must exist for this call to work.
        Notes notes = new Notes(noteId, note, addedOn, Integer.valueOf(articleId), getArticleByArticleId(context, Integer.valueOf(articleId)).getSilverchairJournalId());

        if (newNote) {
            insertNote(context, notes);
            updateNoteCountOfArticle(context, articleId, true);
        } else {
            updateNote(context, notes);
        }
        // Returns false on both the new-note and edit paths.
        return false;
    }

    /**
     * Inserts a NOTES row using the noteID supplied by the caller inside the Notes bean rather
     * than one generated by the provider.
     */
    public static void insertNote(Context context, Notes notes) {
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("noteID", notes.getNoteId());
        values.put("noteText", notes.getNoteText());
        values.put("noteAddedOn", notes.getAddedOn());
        values.put("silverchairArticleId", notes.getArticleId());
        values.put("silverchairJournalId", notes.getJournalId());

        context.getContentResolver().insert(SilverChairContract.Notes.CONTENT_URI, values);
    }

    /**
     * Rewrites all five NOTES columns on the row whose noteID matches and returns the number of
     * rows changed, 0 for a null Context or an unknown id.
     */
    public static int updateNote(Context context, Notes notes) {

        if (context == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("noteID", notes.getNoteId());
        values.put("noteText", notes.getNoteText());
        values.put("noteAddedOn", notes.getAddedOn());
        values.put("silverchairArticleId", notes.getArticleId());
        values.put("silverchairJournalId", notes.getJournalId());

        String selection = "noteID = ?";
        String selectionArgs[] = {String.valueOf(notes.getNoteId())};
        return context.getContentResolver().update(SilverChairContract.Notes.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * Read-modify-write of articleNoteCount: the article is read, its count changed by one, and
     * the new value written back. Two calls racing on the same article can both read the same old
     * value. No lower bound is applied, so a decrement at 0 stores -1. Example: a stored count of
     * 3 with toAdd true becomes 4.
     */
    public static boolean updateNoteCountOfArticle(Context context, String articleId, boolean toAdd) {
        if (context == null)
            return false;

        Article article = getArticleByArticleId(context, Integer.valueOf(articleId));

        // Update Article Note Count
        if (toAdd) {
            article.setAddedNoteCount(article.getAddedNoteCount() + 1);
        } else {
            article.setAddedNoteCount(article.getAddedNoteCount() - 1);
        }

        updateArticleNoteCount(context, article);

        // Returns false on every non-null-Context path, so the result does not report whether the
        // update happened.
        return false;
    }

    /**
     * Writes only articleNoteCount from the bean and returns the number of ARTICLE rows changed.
     */
    public static int updateArticleNoteCount(Context context, Article article) {

        if (context == null) {
            return 0;
        }

        String selection = "silverchairArticleId = ?";
        String[] selectionArgs = {String.valueOf(article.getSilverchairArticleId())};
        ContentValues values = new ContentValues();
        values.put("articleNoteCount", article.getAddedNoteCount());
        return context.getContentResolver().update(SilverChairContract.Article.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * Delete Single Note from DB.
     *
     * @param context   the application's environment.
     * @param articleId article whose note count is decremented.
     * @param noteId    id of note to delete.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static boolean deleteNoteFromDB(Context context, long articleId, long noteId) {

        if (context == null)
            return false;

        // Deletes the single note, then lowers the article's note count by one.
        String selection = "noteID = ?";
        //noinspection RedundantArrayCreation
        String[] selectionArgs = new String[]{String.valueOf(noteId)};
        context.getContentResolver().delete(SilverChairContract.Notes.CONTENT_URI, selection, selectionArgs);

        // UpDate note count
        Article article = getArticleByArticleId(context, (int) articleId);
        article.setAddedNoteCount(article.getAddedNoteCount() - 1);
        updateArticleNoteCount(context, article);

        return true;
    }

    /**
     * Delete All Notes of Article from DB.
     *
     * @param context   the application's environment.
     * @param articleId
     */
    public static boolean deleteAllNoteOfArticleFromDB(Context context, long articleId) {

        if (context == null)
            return false;

        // Deletes every note of the article and then sets its note count to zero.
        String selection = "silverchairArticleId = ?";
        //noinspection RedundantArrayCreation
        String[] selectionArgs = new String[]{String.valueOf(articleId)};
        context.getContentResolver().delete(SilverChairContract.Notes.CONTENT_URI, selection, selectionArgs);

        // UpDate note count
        Article article = getArticleByArticleId(context, (int) articleId);
        // Sets the count to 0 directly instead of subtracting, so it matches the now-empty set of
        // NOTES rows even if the stored count had drifted.
        article.setAddedNoteCount(0);
        updateArticleNoteCount(context, article);

        return true;
    }

    // endregion Article Notes Methods

    public static Journal getJournalFromCursor(Cursor cursor) {
        // Maps a cursor positioned on a JOURNAL row into a Journal; the caller owns the cursor and
        // its position.
        return new Journal().withSilverChairJournalID(cursor.getInt(cursor.getColumnIndex("journalId")))
                .withJournalName(cursor.getString(cursor.getColumnIndex("journalName")))
                .withShortName(cursor.getString(cursor.getColumnIndex("journalShortName")))
                .withPodcastUrl(cursor.getString(cursor.getColumnIndex("journalPodcastUrl")))
                .withImageUrl(cursor.getString(cursor.getColumnIndex("journalImage")))
                .withSiteId(cursor.getInt(cursor.getColumnIndex("journalsiteId")))
                .withJournalAccess(cursor.getInt(cursor.getColumnIndex("journalAccess")))
                .withLegacyJournalID(cursor.getString(cursor.getColumnIndex("legacyJournalID")));
    }

    /**
     * Get List of All Supported Journals from DB.
     *
     * @param context the application's environment.
     */
    public static List<Journal> getAllJournal(Context context) {
        // Reads every JOURNAL row with no filter or order. moveToFirst guards the do/while so an
        // empty table gives an empty list; an exception is printed and yields whatever was
        // collected so far.
        List<Journal> list = new ArrayList<>();

        try {
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Journal.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Journal journal = getJournalFromCursor(cursor);
                    list.add(journal);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Get FM & BM by Issue Id.
     *
     * @param context
     * @param issueId
     */
    public static Issue getFrontBackMatterWithIssueId(Context context, int issueId) {
        // Never returns null: a null Context, no matching row or an exception all give an Issue
        // with no fields set. Callers tell "found" by the front or back matter or issue id being
        // filled.
        Issue issue = new Issue();

        if (context == null)
            return issue;

        try {
            String[] projection = new String[]{"issueFrontMatter", "issueBackMatter", "silverchairIssueId"};
            String selection = "silverchairIssueId = ?";
            String[] selectionArgs = new String[]{String.valueOf(issueId)};
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                issue.withIssueFrontMatter(cursor.getString(cursor.getColumnIndex("issueFrontMatter")))
                        .withIssueBackMatter(cursor.getString(cursor.getColumnIndex("issueBackMatter")))
                        .withSilverchairIssueID(cursor.getInt(cursor.getColumnIndex("silverchairIssueId")));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return issue;
    }

    /**
     * check wether Issue is Closed
     *
     * @param context
     * @param issueId
     */
    public static boolean isIssueClosed(Context context, int issueId) {
        // The stored issueIsClosed is an int; any nonzero value counts as closed. A missing row, a
        // null Context or an exception all give false.
        boolean isClosed = false;

        if (context == null)
            return isClosed;

        try {
            String[] projection = new String[]{"issueIsClosed"};
            String selection = "silverchairIssueId = ?";
            String[] selectionArgs = new String[]{String.valueOf(issueId)};
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                isClosed = cursor.getInt(cursor.getColumnIndex("issueIsClosed")) != 0;
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isClosed;
    }

    /**
     * Get cover image Url of the Issue with the latest publication Date of a Journal.
     *
     * @param context
     * @param journalId
     */
    public static String gerLatestIssueCoverImageByJournalId(Context context, int journalId) {

        // Sorts the journal's issues by pubDateMilli descending and reads the first row's cover
        // URL, so the newest issue by publication time wins. Returns "" when the journal has no
        // issues or the query fails.
        String journalImageUrl = "";

        try {
            String[] selectionArgs = new String[]{String.valueOf(journalId)};
            String[] projection = new String[]{"IssueCoverUrl", "pubDateMilli"};
            String selection = "silverchairJournalId = ? ";
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Issue.CONTENT_URI, projection, selection, selectionArgs, "pubDateMilli DESC");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                journalImageUrl = cursor.getString(cursor.getColumnIndex("IssueCoverUrl"));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return journalImageUrl;
    }

    /**
     * Get Journal Id by Journal Short Name.
     *
     * @param context
     * @param journalShortName
     */
    public static int getJournalIdByJournalShortName(Context context, String journalShortName) {

        // Returns -101 when no journal matches or the query fails. Only the stored column is
        // lowercased, not the argument, so the name must already be lowercase to match: "abc"
        // finds a row stored as "ABC", but "ABC" finds nothing.
        int journalId = -101;
        try {
            String[] selectionArgs = new String[]{journalShortName};
            String[] projection = new String[]{"journalId"};
            String selection = "lower(journalShortName) = ? ";
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Journal.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                journalId = cursor.getInt(cursor.getColumnIndex("journalId"));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return journalId;
    }

    /**
     * Get Journal Legacy Id by Journal Id.
     *
     * @param context
     * @param journalId
     */
    public static String getJournalLegacyIdByJournalId(Context context, String journalId) {

        // Takes the journal id as a String and returns the stored legacyJournalID, or "" when no
        // row matches or the query fails.
        String legacyJournalId = "";
        try {
            String[] selectionArgs = new String[]{String.valueOf(journalId)};
            String[] projection = new String[]{"legacyJournalID"};
            String selection = "journalId = ? ";
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Journal.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                legacyJournalId = cursor.getString(cursor.getColumnIndex("legacyJournalID"));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return legacyJournalId;
    }

    /**
     * Get Journal Id by Journal Legacy Id.
     *
     * @param context
     * @param legacyJournalId
     */
    public static int getJournalIdByJournalLegacyId(Context context, String legacyJournalId) {

        // Lowercases both the stored column and the argument, so the match ignores case: "ABC" and
        // "abc" find the same row. Returns -101 when nothing matches or the query fails; a null
        // legacyJournalId throws inside the try and also gives -101.
        int journalId = -101;
        try {
            String[] selectionArgs = new String[]{legacyJournalId.toLowerCase()};
            String[] projection = new String[]{"journalId"};
            String selection = "lower(legacyJournalID) = ? ";
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Journal.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                journalId = cursor.getInt(cursor.getColumnIndex("journalId"));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return journalId;
    }

    // region Auths table methods

    public static ArrayList<Authentication> getAllAuthenticationList(Context context) {
        // Loads every AUTHS row into Authentication beans. An exception is printed and the rows
        // read so far are returned.
        ArrayList<Authentication> authenticationList = new ArrayList<>();
        try {


            Cursor cursor = context.getContentResolver().query(SilverChairContract.Auths.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // The expired flag on each bean comes from comparing authEndDateMillis with
                    // the current server time, not from the stored authExpired column. With an end
                    // of 1000 and a server time of 1500 the bean gets 1; at exactly 1000 it gets
                    // 0.
                    authenticationList.add(new Authentication().withId(cursor.getLong(cursor.getColumnIndex("authId")))
                            .withAuthType(cursor.getInt(cursor.getColumnIndex("authType")))
                            .withEndDate(cursor.getString(cursor.getColumnIndex("authEndDate")))
                            .withEndDateMillis(cursor.getLong(cursor.getColumnIndex("authEndDateMillis")))
                            .withJournalId(cursor.getInt(cursor.getColumnIndex("silverchairJournalId")))
                            .withJournalLegacyId(cursor.getString(cursor.getColumnIndex("silverchairJournalLegacyId")))
                            .withStartDate(cursor.getString(cursor.getColumnIndex("authStartDate")))
                            .withStartDateMillis(cursor.getLong(cursor.getColumnIndex("authStartDateMillis")))
                            .setAuthAccountName(cursor.getString(cursor.getColumnIndex("authAccountName")))
                            .setAuthAccountVendorId(cursor.getString(cursor.getColumnIndex("authAccountVendorId")))
                            .setIsAuthExpired(AuthenticationUtility.getLongFromServerDate() > cursor.getLong(cursor.getColumnIndex("authEndDateMillis")) ? 1 : 0));// checking auth expiry and setting property
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return authenticationList;
    }

    /**
     * Looks for an AUTHS row for this journal and auth type. When none exists, or the query fails,
     * the returned bean keeps id -101 and the requested type; callers test getId() > 0 to tell
     * whether a row was found.
     */
    public static Authentication isAuthAlreadyExist(Context context, int journalId, int authType) {

        Authentication authentication = new Authentication().withId(-101L).withAuthType(authType);
        try {
            String[] selectionArgs = new String[]{String.valueOf(journalId), String.valueOf(authType)};
            String[] projection = new String[]{"authId", "silverchairJournalId", "authStartDateMillis", "authEndDateMillis"};
            String selection = "silverchairJournalId = ? AND authType = ?";
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Auths.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                authentication.withId(cursor.getLong(cursor.getColumnIndex("authId")))
                        .withJournalId(cursor.getInt(cursor.getColumnIndex("silverchairJournalId")))
                        .withStartDateMillis(cursor.getLong(cursor.getColumnIndex("authStartDateMillis")))
                        .withEndDateMillis(cursor.getLong(cursor.getColumnIndex("authEndDateMillis")));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authentication;
    }

    /**
     * Writes a list of Authentication beans as one provider batch, updating or inserting per bean.
     * An empty list returns without any provider call, and any exception, including a batch
     * failure, is printed and swallowed.
     */
    public static void insertUpdateUserAuthInformation(Context context, ArrayList<Authentication> authenticationList) {
        if (authenticationList.isEmpty())
            return;

        try {

            ContentResolver cr = context.getContentResolver();
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();

            int size = authenticationList.size();

            for (int index = 0; index < size; index++) {

                Authentication authNew = authenticationList.get(index);

                // Each lookup runs before anything in the batch is applied. Two beans in the same
                // list with the same journal and type therefore both see the table as it was
                // before the batch, and neither sees the other's row.
                Authentication authInDB = SilverChairDbManager.isAuthAlreadyExist(context, authNew.getJournalId(), authNew.getAuthType());
                // An update targets the row's own URI, the AUTHS URI with the stored id appended.
                // It happens only when a row exists and the incoming bean has isToUpdate set, and
                // the bean takes the stored id and has its expired flag set to 0 first.
                if (authInDB.getId() > 0 && authNew.isToUpdate) {
                    ops.add(ContentProviderOperation.newUpdate(SilverChairContract.Auths.CONTENT_URI.buildUpon().appendPath(String.valueOf(authInDB.getId())).build()).withValues(getContentValueByAuthBean(authNew.withId(authInDB.getId()).setIsAuthExpired(0))).build());
                } else {
                    // Every other case inserts, including a row that already exists for this
                    // journal and type when isToUpdate is false.
                    ops.add(ContentProviderOperation.newInsert(SilverChairContract.Auths.CONTENT_URI).withValues(getContentValueByAuthBean(authNew)).build());
                }
            }

            // The same authority string as the section batch; all collected operations go to the
            // provider in one applyBatch call.
            cr.applyBatch("com.belvimex.android.idsa", ops);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an Authentication bean onto the AUTHS columns, including its id as authId. authExpired
     * is not among the columns written; it is set by markAuthExpired.
     */
    public static ContentValues getContentValueByAuthBean(Authentication authNew) {
        ContentValues values = new ContentValues();
        values.put("authId", authNew.getId());
        values.put("authType", authNew.getAuthType());
        values.put("authEndDate", authNew.getEndDate());
        values.put("authEndDateMillis", authNew.getEndDateMillis());
        values.put("silverchairJournalLegacyId", authNew.getJournalLegacyId());
        values.put("authStartDate", authNew.getStartDate());
        values.put("authStartDateMillis", authNew.getStartDateMillis());
        values.put("silverchairJournalId", authNew.getJournalId());
        values.put("authAccountName", authNew.getAuthAccountName());
        values.put("authAccountVendorId", authNew.getAuthAccountVendorId());
        return values;
    }

    /**
     * Check if user has subscribed or not.
     *
     * @param context   the application's environment.
     * @param journalId
     */
    public static boolean checkSubscriptionStatusByJournalId(Context context, int journalId) {
        // Returns true straight away when the journal's journalAccess is 0 or 1, the values
        // isOpenOrFreeAccess treats as open or free. Otherwise it looks for an AUTHS row of this
        // journal whose start-to-end window contains the current server time. A missing journal
        // row falls through to the AUTHS check, and an exception gives false.
        boolean isSubscribed = false;
        try {
            String[] selectionArgs = new String[]{String.valueOf(journalId)};
            String[] projection = new String[]{"journalAccess", "journalAccess"};
            String selection = "journalId = ? ";
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Journal.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int journalAccess = cursor.getInt(cursor.getColumnIndex("journalAccess"));
                cursor.close();


                if (journalAccess == 0 || journalAccess == 1) {
                    return true;
                }
            }

            // Both bounds are inclusive. Example: start 100, end 200 and server time 200 still
            // counts as subscribed; 201 does not. The server time is fetched separately for each
            // bound.
            selectionArgs = new String[]{String.valueOf(journalId), String.valueOf(AuthenticationUtility.getLongFromServerDate()), String.valueOf(AuthenticationUtility.getLongFromServerDate())};
            projection = new String[]{"silverchairJournalId"};
            selection = "silverchairJournalId = ? AND authStartDateMillis <= ? AND authEndDateMillis >= ? ";
            cursor = context.getContentResolver().query(SilverChairContract.Auths.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                isSubscribed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSubscribed;
    }

    /**
     * Check if user has subscribed or not.
     *
     * @param context   the application's environment.
     * @param journalId
     */
    public static boolean checkSubscriptionStatusByJournalId(Context context, int journalId, String pubDate) {
        // Same checks as the two-argument version, except that a matching AUTHS row is not enough
        // by itself: Utility.isPubDateExist(pubDate) must also be true. The open or free shortcut
        // ignores pubDate.
        boolean isSubscribed = false;
        try {
            String[] selectionArgs = new String[]{String.valueOf(journalId)};
            String[] projection = new String[]{"journalAccess", "journalAccess"};
            String selection = "journalId = ? ";
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Journal.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int journalAccess = cursor.getInt(cursor.getColumnIndex("journalAccess"));
                cursor.close();


                if (journalAccess == 0 || journalAccess == 1) {
                    return true;
                }
            }

            selectionArgs = new String[]{String.valueOf(journalId), String.valueOf(AuthenticationUtility.getLongFromServerDate()), String.valueOf(AuthenticationUtility.getLongFromServerDate())};
            projection = new String[]{"silverchairJournalId"};
            selection = "silverchairJournalId = ? AND authStartDateMillis <= ? AND authEndDateMillis >= ? ";
            cursor = context.getContentResolver().query(SilverChairContract.Auths.CONTENT_URI, projection, selection, selectionArgs, null);

            boolean pubDateExist = Utility.isPubDateExist(pubDate);
            if (cursor != null && cursor.getCount() > 0 && pubDateExist)
                isSubscribed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSubscribed;
    }

    /**
     * check wether Journal is of Open or Free Access.
     *
     * @param context
     * @param journalId
     */
    public static boolean isOpenOrFreeAccess(Context context, int journalId) {

        // Journal id 0 is treated as open without querying. For other ids a missing JOURNAL row
        // gives false, the same as a subscription journal.
        if (journalId == 0) {
            return true;
        }

        boolean isOpenOrFree = false;
        String[] selectionArgs = new String[]{String.valueOf(journalId)};
        String[] projection = new String[]{"journalAccess"};
        String selection = "journalId = ? ";
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Journal.CONTENT_URI, projection, selection, selectionArgs, null);

        if (cursor != null && cursor.moveToFirst()) {
            cursor.moveToFirst();
            int journalAccess = cursor.getInt(cursor.getColumnIndex("journalAccess"));
            cursor.close();
            if (journalAccess == 0 || journalAccess == 1) {// open or free journal
                isOpenOrFree = true;
            } else {// subscription
                isOpenOrFree = false;
            }
        }
        return isOpenOrFree;
    }

    /**
     * Get Journal Id by Article Id.
     *
     * @param context
     * @param articleId
     */
    public static int getJournalIdByArticleId(Context context, int articleId) {

        // Returns the journal id stored on the ARTICLE row. -101 stands for "no such article" and
        // also covers a null cursor.
        int journalId;
        String selection = "silverchairArticleId = ? ";
        String[] selectionArgs = new String[]{String.valueOf(articleId)};
        String[] projection = new String[]{"silverchairJournalId"};

        Cursor cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            // With no matching article (or no cursor), -101 is returned.
            journalId = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("silverchairJournalId")) : -101;
            cursor.close();
        } else {
            journalId = -101;
        }
        return journalId;
    }

    /**
     * Get DOI by article id
     *
     * @param context
     * @param articleId
     */
    public static String getArticleDOIByArticleId(Context context, String articleId) {

        // Reads the doi column of the first matching ARTICLE row; "" is returned only when the
        // query gives no cursor at all.
        String articleDOI;
        String selection = "silverchairArticleId = ? ";
        String[] selectionArgs = new String[]{articleId};
        String[] projection = new String[]{"doi"};

        Cursor cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            cursor.moveToFirst();
            articleDOI = cursor.getString(cursor.getColumnIndex("doi"));
            cursor.close();
        } else {
            articleDOI = "";
        }
        return articleDOI;
    }

    /**
     * Check subscription is exist or not.
     *
     * @param context the application's environment.
     */
    public static boolean isSubscriptionExist(Context context) {
        // True when the AUTHS table has any row at all, expired or not, and for any journal or
        // type; false on an empty table or a failed query.
        boolean isSubscriptionExist = false;
        try {
            String[] projection = new String[]{"silverchairJournalId"};
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Auths.CONTENT_URI, projection, null, null, null);
            isSubscriptionExist = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSubscriptionExist;
    }

    /**
     * Check a not yet ended subscription exists with the given type.
     *
     * @param context  the application's environment.
     * @param authType type of authentication.
     */
    public static boolean isSubscriptionExistByType(Context context, int authType) {
        // True when any AUTHS row of the given type has an end time at or after the current server
        // time. The start time is not checked, so a subscription that has not yet begun also
        // counts.
        boolean isSubscriptionExist = false;

        try {
            String selection = "authType = ? AND authEndDateMillis >= ? ";
            String[] selectionArgs = new String[]{String.valueOf(authType), String.valueOf(AuthenticationUtility.getLongFromServerDate())};
            String projection[] = new String[]{"silverchairJournalId"};

            Cursor cursor = context.getContentResolver().query(SilverChairContract.Auths.CONTENT_URI, projection, selection, selectionArgs, null);
            isSubscriptionExist = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSubscriptionExist;
    }

    /**
     * Remove all Authentication Information.
     *
     * @param context the application's environment.
     */
    public static long clearAuthInfo(Context context) {
        // Deletes every AUTHS row. Returns the provider's deleted-row count, or -1 when the delete
        // throws, so 0 means "nothing to delete" and -1 means failure.
        long totalRowDeleted = -1L;
        try {
            int row = context.getContentResolver().delete(SilverChairContract.Auths.CONTENT_URI, null, null);
            totalRowDeleted = row;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalRowDeleted;
    }

    /**
     * Sets authExpired to 1 on every AUTHS row whose end time is before the current server time,
     * then clears cookies, all on an AsyncTask background thread. The method returns before that
     * work runs, so isExpiredAuth and getExpiredType can still see the old flags right after this
     * call.
     */
    public static void markAuthExpired(final Context context) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    String selection = "authEndDateMillis < ? ";
                    String[] selectionArgs = new String[]{String.valueOf(AuthenticationUtility.getLongFromServerDate())};

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("authExpired", 1);

                    if (context != null) {
                        context.getContentResolver().update(SilverChairContract.Auths.CONTENT_URI, contentValues, selection, selectionArgs);
                    }
                    // Cookies are cleared after the update attempt, and also when context is null
                    // and no update ran.
                    Utility.clearCookies();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Reads the stored authExpired flag that markAuthExpired writes, unlike
     * getAllAuthenticationList, which recomputes expiry from the current time. An exception gives
     * false.
     */
    public static boolean isExpiredAuth(Context context, int journalId) {
        boolean isAuthExpired = false;
        try {
            String selection = "silverchairJournalId = ? AND authExpired = ? ";
            String[] selectionArgs = new String[]{String.valueOf(journalId), String.valueOf(1)};
            String projection[] = new String[]{"silverchairJournalId"};

            Cursor cursor = context.getContentResolver().query(SilverChairContract.Auths.CONTENT_URI, projection, selection, selectionArgs, null);
            isAuthExpired = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAuthExpired;
    }

    /**
     * Expired auth type based  on journalId
     */
    public static int getExpiredType(Context context, int journalId) {
        // Returns the auth type of the first expired row for the journal, or -1 when there is none
        // or the query fails.
        int authType = -1;
        try {
            String selection = "silverchairJournalId = ? AND authExpired = ? ";
            String[] selectionArgs = new String[]{String.valueOf(journalId), String.valueOf(1)};
            String projection[] = new String[]{"authType"};

            Cursor cursor = context.getContentResolver().query(SilverChairContract.Auths.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                authType = cursor.getInt(cursor.getColumnIndex("authType"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return authType;
    }

    /**
     * Remove expired Authentication Information based on journal id.
     *
     * @param context the application's environment.
     */
    public static long deleteAuthInfoForJournal(Context context, int journalId) {
        // A row is deleted only when it is both flagged expired and past its end time. Rows past
        // their end that markAuthExpired has not flagged yet stay in place. Returns the
        // deleted-row count, or -1 on an exception.
        long totalRowDeleted = -1L;
        try {
            String whereClause = "silverchairJournalId = ? AND authExpired = ? AND authEndDateMillis <= ? ";
            String[] whereArgs = new String[]{String.valueOf(journalId), String.valueOf(1), String.valueOf(AuthenticationUtility.getLongFromServerDate())};

            int row = context.getContentResolver().delete(SilverChairContract.Auths.CONTENT_URI, whereClause, whereArgs);
            totalRowDeleted = row;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalRowDeleted;
    }

    // endregion Auths table methods

    // region Podcast table methods

    /**
     * Get Podcast By Article & Journal Id from PODCAST Table.
     *
     * @param context   the application's environment.
     * @param articleId to articles for {@link Issue}
     * @param journalId to articles for {@link Issue}
     */
    @SuppressWarnings("SameParameterValue")
    public static ArrayList<Podcast> getPodcastByArticleAndJournalId(Context context, int articleId, int journalId) {
        // Returns null both for a null Context and when no podcast rows match; an empty list is
        // never returned.
        if (context == null) {
            return null;
        }
        String selection = "silverchairJournalId = ? And silverchairArticleId= ?";
        String[] selectionArgs = {String.valueOf(journalId), String.valueOf(articleId)};
        Cursor cursor = context.getContentResolver().query(SilverChairContract.Podcasts.CONTENT_URI, null, selection, selectionArgs, null);
        ArrayList<Podcast> podcastsList = new ArrayList<>();

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Both the podcast name and its link are filled from the podcastUrl column, so the
                // two values are the same.
                Podcast podcastItem = new Podcast().withSilverChairArticleId(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))
                        .withSilverChairJournalId(cursor.getInt(cursor.getColumnIndex("silverchairJournalId")))
                        .withPodcastName(cursor.getString(cursor.getColumnIndex("podcastUrl")))
                        .withPodcastLink(cursor.getString(cursor.getColumnIndex("podcastUrl")));
                cursor.moveToNext();
                podcastsList.add(podcastItem);
            }
            cursor.close();
        }
        if (podcastsList.size() > 0) {
            return podcastsList;
        }
        return null;

    }

    /**
     * Turns the null that getPodcastByArticleAndJournalId uses for "none" into 0, so callers get a
     * plain count.
     */
    public static int getPodcastCountByArticleIdAndJournalId(Context context, int articleId, int journalId) {
        if (context == null) {
            return 0;
        }
        ArrayList<Podcast> podcasts = getPodcastByArticleAndJournalId(context, articleId, journalId);
        return podcasts == null ? 0 : podcasts.size();
    }

    /**
     * Writes the given count to articlePodcastCount of every ARTICLE row with this id; the journal
     * id argument plays no part in the update.
     */
    public static int updateArticlePodcastCount(Context context, int articleId, @SuppressWarnings("unused") int journalId, int podcastCount) {

        if (context == null) {
            return 0;
        }

        String selection = "silverchairArticleId = ?";
        String[] selectionArgs = new String[]{String.valueOf(articleId)};
        ContentValues values = new ContentValues();
        values.put("articlePodcastCount", podcastCount);
        return context.getContentResolver().update(SilverChairContract.Article.CONTENT_URI, values, selection, selectionArgs);
    }

    // endregion Podcast table methods

    // region Page number methods

    /**
     * Get Article List by Issue Id from ARTICLE Table.
     *
     * @param context the application's environment.
     * @param issueId to get data for {@link Issue}
     */
    public static List<Article> getArticleListWithIssueId(Context context, int issueId) {
        // Builds light Article beans carrying only the id and startPage, for the page-number work
        // below. Returns null only for a null Context.
        if (context != null) {
            String selection = "silverchairIssueId = ?";
            String[] selectionArgs = new String[]{String.valueOf(issueId)};
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, null, selection, selectionArgs, null);

            List<Article> articles = new ArrayList<>();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Article article = new Article()
                            .withSilverchairArticleId(cursor.getInt(cursor.getColumnIndex("silverchairArticleId")))
                            .withStartPage(cursor.getString(cursor.getColumnIndex("startPage")));
                    articles.add(article);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return articles;
        }
        return null;
    }

    /**
     * Returns the highest startPage of the issue's articles, cast to a number. Returns 0 when
     * nothing can be read.
     */
    public static long getMaxPageNumber(Context context, int issueId) {
        long maxpage = 0;
        try {
            String[] projection = {"max(cast(startPage as REAL)) as " + "PAGE_NUMBER_MAX"};

            String selection = "silverchairIssueId = ? AND startPage not like '%[^0-9]%'";

            String[] selectionArgs = new String[]{String.valueOf(issueId)};
            Cursor cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                // When no article matches, max() yields a null string and Long.valueOf throws
                // NumberFormatException; the catch then leaves the result at 0.
                maxpage = Long.valueOf(cursor.getString(cursor.getColumnIndex("PAGE_NUMBER_MAX")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxpage;
    }


    /**
     * Update StartPage of Article having Page Number starting with 'e'.
     *
     * @param context the application's environment.
     * @param issueId to get data for {@link Article}
     */
    public static void updateStartPageForNonNumericArticles(Context context, int issueId) {
        // Gives every article of the issue whose startPage begins with e a numeric page placed
        // after the issue's numeric pages. The highest numeric page is computed once, before the
        // loop, and reused for every row.
        try {

            long maxPage = getMaxPageNumber(context, issueId);
            final String PAGE_NUMBER_PATTERN = "e%";

            final String[] PROJECTION = {
                    "silverchairArticleId",
                    "startPage"
            };

            // SQLite's LIKE ignores ASCII case, so startPage values beginning with E match as well
            // as those beginning with e.
            String selection = "silverchairIssueId = ? AND startPage LIKE '" + PAGE_NUMBER_PATTERN + "'";
            String[] selectionArgs = new String[]{String.valueOf(issueId)};

            Cursor cursor = context.getContentResolver().query(SilverChairContract.Article.CONTENT_URI, PROJECTION, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int articleId = cursor.getInt(cursor.getColumnIndex("silverchairArticleId"));
                    String startPageString = cursor.getString(cursor.getColumnIndex("startPage"));
                    // One update per matching row. A failure inside updateArticlePageNumber is
                    // caught there, so the remaining rows are still processed.
                    updateArticlePageNumber(context, articleId, startPageString, maxPage);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores maxPageNumber plus the digits of startPage in articlePageNumeric. Example: an issue
     * maximum of 240 and startPage "e12" give 252. A startPage with no digits leaves an empty
     * string, Long.valueOf throws, and the row is left unchanged.
     */
    private static void updateArticlePageNumber(Context context, int articleId, String startPageString, long maxPageNumber) {
        try {

            String selection = "silverchairArticleId = ?";
            String[] selectionArgs = new String[]{String.valueOf(articleId)};
            // Place 'e' pages after the highest numeric page of the issue.
            long modifiedPageNumber = maxPageNumber + (Long.valueOf(startPageString.replaceAll("[^0-9]", "")));

            // The article id goes into the log tag and the computed page into the message, so each
            // article gets its own log line.
            Logger.i("Page : " + articleId, String.valueOf(modifiedPageNumber));

            ContentValues values = new ContentValues();
            values.put("articlePageNumeric", modifiedPageNumber);

            context.getContentResolver().update(SilverChairContract.Article.CONTENT_URI, values, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion Page number methods

    public static String getAccountsToShow(Context context) {
        // Collects the account names of every authentication whose computed expired flag is 0 and
        // joins them with ", ".
        ArrayList<Authentication> authenticationList = SilverChairDbManager.getAllAuthenticationList(context);

        // LinkedHashSet drops duplicates and keeps first-seen order. Example: accounts {A, B} and
        // {B, C} join to "A, B, C".
        Set<String> accountSet = new LinkedHashSet<>();
        for (Authentication auth : authenticationList) {
            if (auth.getIsAuthExpired() == 0) {
                accountSet.addAll(auth.getAccountAsSet());
            }
        }

        return StringUtils.join(accountSet, ", ");
    }

    /**
     * Same collection as getAccountsToShow but over account vendor ids, and a null Context gives
     * "" before any query. No authentications, or only expired ones, also give "".
     */
    public static String getSAMS(Context context) {

        if (context == null) {
            return "";
        }

        ArrayList<Authentication> authenticationList = SilverChairDbManager.getAllAuthenticationList(context);

        Set<String> accountSet = new LinkedHashSet<>();
        for (Authentication auth : authenticationList) {
            if (auth.getIsAuthExpired() == 0) {
                accountSet.addAll(auth.getAccountVendorIdAsSet());
            }
        }

        return StringUtils.join(accountSet, ", ");
    }

}
