/*
 * Downloads the issue archive and mirrors it into the local Issue table. The first
 * SyncIssueContent overload registers an async callback on the archive request; on success it
 * hands the raw JSON to the second overload. That overload parses a list of Issue, records the
 * first issue's publication time in the API record table, and calls updateLocalIssueData.
 * updateLocalIssueData merges by silverchairIssueId through one content-provider batch and
 * broadcasts the outcome. Sync statistics and error flags are written into the caller's SyncResult
 * along the way.
 */
package com.belvimex.android.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.belvimex.android.ApiConstant;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.restclient.ResponseHandler;
import com.belvimex.android.restclient.SilverChairApiHelper;
import com.belvimex.android.utils.Logger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class IssueParser extends BaseParser {

    /**
     * Used for the API helper, the content resolver and every broadcast.
     */
    private Context context;

    private static final String TAG = IssueParser.class.getSimpleName();

    public IssueParser(Context context) {
        this.context = context;
    }

    /**
     * The catches cover only exceptions raised while building the request; failures of the request
     * itself arrive later in onCompleted. Each path counts an I/O error and broadcasts
     * "sync_failed" for GET_ISSUE_ARCHIEVE.
     */
    public void SyncIssueContent(final SyncResult syncResult, final Bundle extras) {
        try {
            SilverChairApiHelper.getIssueArchiveService(context).setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if (e == null) {
                        // Delegates the raw JSON string to the parsing overload below.
                        SyncIssueContent(result, syncResult, extras);
                    } else {
                        syncResult.stats.numIoExceptions++;
                        sendSyncStatusBroadCast(context, "sync_failed", ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, null);
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            syncResult.stats.numIoExceptions++;
            sendSyncStatusBroadCast(context, "sync_failed", ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, null);
        } catch (ExecutionException e) {
            syncResult.stats.numIoExceptions++;
            sendSyncStatusBroadCast(context, "sync_failed", ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, null);
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            syncResult.stats.numIoExceptions++;
            sendSyncStatusBroadCast(context, "sync_failed", ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, null);
        } catch (TimeoutException e) {
            e.printStackTrace();
            syncResult.stats.numIoExceptions++;
            sendSyncStatusBroadCast(context, "sync_failed", ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, null);
        }
    }

    public void SyncIssueContent(String issueJsonString, SyncResult syncResult, Bundle extras) {
        try {
            List<Issue> issues = null;
            // A null response throws here and lands in the outer catch as a failed sync, so the
            // empty check below only ever sees an empty string.
            Logger.d(TAG, issueJsonString.toString());
            if (!TextUtils.isEmpty(issueJsonString)) {
                Type listType = new TypeToken<List<Issue>>() {
                }.getType();
                issues = ResponseHandler.parseTypeObject(issueJsonString, listType);

                //Update the API record only if the response contains any issue.
                if (!issues.isEmpty()) {
                    //Parse the first issue's publication date as 'MM/dd/yyyy'
                    DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                    // The first issue's publication date is parsed as MM/dd/yyyy at local
                    // midnight. A malformed date throws into the outer catch, which broadcasts
                    // failure and skips the local merge entirely.
                    long millis = formatter.parse(issues.get(0).getPublicationDate()).getTime();
                    // The issue-id argument is 0; only the configured journal id identifies the
                    // record.
                    updateApiRecordHistoryTable(context, ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, 0, AppConfig.getInstance().getJournalId(), millis);
                }

                // Database failures only set databaseError without broadcasting, while any other
                // exception counts an I/O error and broadcasts "sync_failed".
                try {
                    updateLocalIssueData(issues, syncResult, extras);
                } catch (final RemoteException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "Error updating database: " + e.toString());
                    syncResult.databaseError = true;

                } catch (final OperationApplicationException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "Error updating database: " + e.toString());
                    syncResult.databaseError = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    syncResult.stats.numIoExceptions++;
                    sendSyncStatusBroadCast(context, "sync_failed", ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, null);
                }
            } else {
                // hasError only reports the current state; the broadcast is what signals the empty
                // response.
                syncResult.hasError();
                sendSyncStatusBroadCast(context, "sync_failed", ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            syncResult.stats.numIoExceptions++;
            sendSyncStatusBroadCast(context, "sync_failed", ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, null);
        }
    }

    /**
     * Merges by silverchairIssueId. For example, response ids {5, 7} against local rows {5, 9}
     * update 5, insert 7 and leave 9 untouched, because no deletes are ever scheduled. An empty
     * list returns early with a "no_data_availble_for_sync" broadcast whose API type is read from
     * extras, and Bundle.getInt gives 0 when the key is absent.
     */
    private void updateLocalIssueData(List<Issue> issues, SyncResult syncResult, Bundle extras) throws RemoteException, OperationApplicationException, IllegalStateException {

        if (issues.isEmpty()) {
            sendSyncStatusBroadCast(context, "no_data_availble_for_sync", ApiConstant.SilverChairApiTypes.values()[extras.getInt("api_type")], null);
            return;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        final ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        // Keyed by issue id, so a duplicate id in the response keeps only the last Issue. The
        // LinkedHashMap keeps first-seen order, and inserts follow response order.
        final HashMap<Integer, Issue> expectedMap = new LinkedHashMap<>();
        for (Issue a : issues) {
            expectedMap.put(a.getSilverchairIssueID(), a);
        }
        Logger.i(TAG, "Fetching local entries for merge");
        // No selection is given, so every local issue row is scanned.
        Cursor c = contentResolver.query(SilverChairContract.Issue.CONTENT_URI, null, null, null, null);
        Logger.i(TAG, "Found " + c.getCount() + " local entries. Computing merge solution...");
        while (c.moveToNext()) {
            syncResult.stats.numEntries++;
            // Of the columns read, only silverchairIssueId affects the merge below.
            Issue issue = new Issue()
                    .withSilverchairIssueID(c.getInt(c.getColumnIndex("silverchairIssueId")))
                    .withTitle(c.getString(c.getColumnIndex("issueName")))
                    .withIssueNo(c.getString(c.getColumnIndex("issueNo")))
                    .withIssueUrl(c.getString(c.getColumnIndex("IssueUrl")))
                    .withIssueCoverUrl(c.getString(c.getColumnIndex("IssueCoverUrl")))
                    .withArticleCount(c.getInt(c.getColumnIndex("articleCount")))
                    .withArticleBadgeCount(c.getInt(c.getColumnIndex("badgeCount")))
                    .withPublicationDate(c.getString(c.getColumnIndex("publicationDate")))
                    .withPublicationYear(c.getInt(c.getColumnIndex("publicationYear")))
                    .withPublicationDateMilli(c.getLong(c.getColumnIndex("pubDateMilli")))
                    .withPublisherIssueID(c.getString(c.getColumnIndex("publisherIssueId")))
                    .withSilverchairJournalID(c.getInt(c.getColumnIndex("silverchairJournalId")))
                    .withTitle(c.getString(c.getColumnIndex("Title")))
                    .withVolume(c.getString(c.getColumnIndex("Volume")))
                    .withDescription(c.getString(c.getColumnIndex("description")));

            Issue match = expectedMap.get(issue.getSilverchairIssueID());
            if (match != null) {
                // Removing the match marks it handled, so the entries still left after the scan
                // are exactly the inserts.
                expectedMap.remove(issue.getSilverchairIssueID());
                // Row URI is CONTENT_URI with the id appended, for example id 42 gives .../42.
                Uri existingUri = SilverChairContract.Issue.CONTENT_URI.buildUpon().appendPath(Integer.toString(issue.getSilverchairIssueID())).build();
                if ((match.getSilverchairIssueID() == issue.getSilverchairIssueID())) {
                    Logger.i(TAG, "Scheduling update: " + existingUri);
                    // The update overwrites the row with every column from the response issue.
                    batch.add(ContentProviderOperation.newUpdate(existingUri).withValues(getContentValues(match)).build());
                    syncResult.stats.numUpdates++;
                } else {
                    Logger.i(TAG, "No action: " + existingUri);
                }
            }
        }
        // Closed before applying the batch, since all needed values have been read.
        c.close();
        for (Issue issue : expectedMap.values()) {
            Logger.i(TAG, "Scheduling insert: entry_id=" + issue.getSilverchairIssueID());
            batch.add(ContentProviderOperation.newInsert(SilverChairContract.Issue.CONTENT_URI).withValues(getContentValues(issue)).build());
            syncResult.stats.numInserts++;
        }
        Logger.i(TAG, "Merge solution ready. Applying batch update");
        // Operations run in list order. A RemoteException or OperationApplicationException
        // propagates to the caller, so the success broadcast below is skipped.
        contentResolver.applyBatch("com.belvimex.android.idsa", batch);
        // Observers of the Issue URI are told to reload; syncToNetwork false keeps this change
        // from requesting another upload sync.
        contentResolver.notifyChange(SilverChairContract.Issue.CONTENT_URI, null, false);
        // Empties the caller's list in place.
        issues.clear();

        sendSyncStatusBroadCast(context, "sync_successful", ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE, null);
    }

    /**
     * Title is written to both issueName and Title, and the closed flag is stored as 1 or 0.
     * publicationDateFromXML is the column added by the version-3 migration.
     */
    private ContentValues getContentValues(Issue issue) {
        ContentValues values = new ContentValues();

        values.put("silverchairIssueId", issue.getSilverchairIssueID());
        values.put("issueName", issue.getTitle());
        values.put("issueNo", issue.getIssueNo());
        values.put("IssueUrl", issue.getIssueUrl());
        values.put("IssueCoverUrl", issue.getIssueCoverUrl());
        values.put("publicationDate", issue.getPublicationDate());
        values.put("publicationDateFromXML", issue.getPublicationDateFromXml());
        values.put("pubDateMilli", issue.getPublicationDateInMilli());
        values.put("publicationYear", issue.getPublicationYear());
        values.put("publisherIssueId", issue.getPublisherIssueID());
        values.put("silverchairJournalId", issue.getSilverchairJournalID());
        values.put("Title", issue.getTitle());
        values.put("Volume", issue.getVolume());
        values.put("description", issue.getDescription());
        values.put("issueFrontMatter", issue.getIssueFrontMatter());
        values.put("issueBackMatter", issue.getIssueBackMatter());
        values.put("issueIsClosed", issue.issueClosed() ? 1 : 0);
        return values;
    }
}
