/*
 * Reads the bundled appconfig.json asset, stores app-wide settings in the AppConfig singleton, and
 * merges the listed journals into the local journal table through the content provider.
 * SyncJournalContent parses the asset, takes the first journal in the list as the current journal,
 * then passes the whole list to updateLocalJournalData. That method keys the incoming journals by
 * ID, updates local rows that match, inserts the rest, and applies everything as one batch. The
 * result is reported through the SyncResult counters and a sync-status broadcast tagged with the
 * GET_JOURNALS api type.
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

import com.google.gson.reflect.TypeToken;
import com.belvimex.android.ApiConstant;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Journal;
import com.belvimex.android.restclient.ResponseHandler;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class attempts to parse and update journal data to local database
 * 
 */

public class JournalParser extends BaseParser {

	private static final String TAG = JournalParser.class.getSimpleName();
	/**
	 * Used for loading the asset, getting the content resolver, the cover-image lookup and every
	 * status broadcast.
	 */
	private Context context;
	
	public JournalParser(Context context) {
		this.context = context;
	}

	/**
	 * Database errors from the merge only set syncResult.databaseError. Other failures, including
	 * a missing asset or a parse error, raise numIoExceptions and broadcast "sync_failed".
	 */
	public void SyncJournalContent(SyncResult syncResult, Bundle bundle) {
		try {

			String jsonAssetString = Utility.loadJSONFromAsset(context,
					"appconfig.json");

			if (jsonAssetString != null) {

				JSONObject jsonObject = new JSONObject(jsonAssetString);

				// optJSONArray gives null when "Journals" is absent, so toString() then throws and
				// the outer catch reports "sync_failed".
				JSONArray journalArray = jsonObject.optJSONArray("Journals");
				List<Journal> journalList = ResponseHandler
						.parseTypeObject(journalArray.toString(),
								new TypeToken<List<Journal>>() {
								}.getType());

				// Exactly one journal turns multi-journal mode off; any other list size turns it
				// on. An empty list fails at get(0) below and ends in the outer catch.
				if (journalList.size() == 1) {
					AppConfig.getInstance().setMultiJournal(false);
				} else{
					AppConfig.getInstance().setMultiJournal(true);
				}
				
				//Set the journal object for Silverchair Journal ID
				AppConfig.getInstance().setJournalId(journalList.get(0).getSilverChairJournalID());
				
				//Set the journal object for SiteId
				AppConfig.getInstance().setSiteId(journalList.get(0).getSiteId());
				
				//Set the journal object for JournalShortName
				AppConfig.getInstance().setJournalShortName(journalList.get(0).getShortName());
				
				//Set the Image object for JournalImage
				AppConfig.getInstance().setJournalImage(journalList.get(0).getImageUrl());

				//Set client id
				AppConfig.getInstance().setClientId(jsonObject.optInt("PublisherID"));
				
				//Set Min Date
				AppConfig.getInstance().setMinDate(jsonObject.optString("AppDataMinimumDate"));
				
				//Set link
				AppConfig.getInstance().setAboutLink(jsonObject.optString("AboutUrl"));
				// For missing keys optString yields an empty string, optInt 0 and optBoolean
				// false, so absent settings are stored as these defaults rather than failing the
				// sync.
				AppConfig.getInstance().setPrivacyPolicyLink(jsonObject.optString("PrivacyPolicyUrl"));
				AppConfig.getInstance().setLegalLink(jsonObject.optString("LegalNoticeUrl"));
				AppConfig.getInstance().setFaqLink(jsonObject.optString("FAQUrl"));
				AppConfig.getInstance().setFeedbackEmailAddress(jsonObject.optString("FeedbackEmailID"));
				AppConfig.getInstance().setSocietyLoginURL(jsonObject.optString("SocietyLoginURL"));
				AppConfig.getInstance().setSharedKey(jsonObject.optString("SharedKey"));

				//Set expiration limit
				AppConfig.getInstance().setExpirationalMaxLimit(jsonObject.optInt("ExpirationMaxLimit"));

				//Set Purchase Url
				AppConfig.getInstance().setPurchaseUrl(jsonObject.optString("PurchaseURL"));

				// set true if society id login or false for password login
				AppConfig.getInstance().setSocietyPasswordLogin(jsonObject.optBoolean("IsSocietyPasswordLogin"));
                AppConfig.getInstance().setReferralLoginLevel(jsonObject.optString("ReferralLoginLevel"));
				
				// AppConfig is already filled in at this point, so a failed merge still leaves the
				// new settings in place.
				try {
					
					updateLocalJournalData(journalList,syncResult,bundle);
					
				} catch (RemoteException e) {
					e.printStackTrace();
					Logger.e(TAG, "Error updating database: " + e.toString());
					// This path only flags the SyncResult and sends no broadcast.
					syncResult.databaseError = true;
				} catch (OperationApplicationException e) {
					e.printStackTrace();
					Logger.e(TAG, "Error updating database: " + e.toString());
					syncResult.databaseError = true;
				} catch (Exception e) {
					e.printStackTrace();
					// Any other failure during the merge is counted as an I/O exception and
					// reported as "sync_failed".
					syncResult.stats.numIoExceptions++;
					sendSyncStatusBroadCast(context,
							"sync_failed",
							ApiConstant.SilverChairApiTypes.GET_JOURNALS, null);
				}

			} else {
				syncResult.hasError();
				// A null asset string means no configuration could be read; AppConfig is left
				// untouched.
				sendSyncStatusBroadCast(context,
						"sync_failed",
						ApiConstant.SilverChairApiTypes.GET_JOURNALS, null);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			syncResult.stats.numIoExceptions++;
			sendSyncStatusBroadCast(context,
					"sync_failed",
					ApiConstant.SilverChairApiTypes.GET_JOURNALS, null);
		}
	}

	/**
	 * Merges incoming journals with stored rows by journal ID. Matching rows are updated, new IDs
	 * are inserted, and local rows missing from the input are left as they are, not deleted.
	 */
	private void updateLocalJournalData(final List<Journal> journalList,
			final SyncResult syncResult, Bundle bundle)
			throws RemoteException, OperationApplicationException,
			IllegalStateException {

		// The api type comes from the bundle's "api_type" int used as an index into the enum
		// values; a missing key yields 0, the first constant.
		if (journalList.isEmpty()) {
			sendSyncStatusBroadCast(
					context,
					"no_data_availble_for_sync",
					ApiConstant.SilverChairApiTypes.values()[bundle.getInt("api_type")], null);
			return;
		}

		final ContentResolver contentResolver = context.getContentResolver();

		final ArrayList<ContentProviderOperation> batch = new ArrayList<>();

		// LinkedHashMap keeps the input order, so inserts follow the asset's order. If an ID
		// appears twice, the later journal replaces the earlier one.
		HashMap<Integer, Journal> expectedJournalMap = new LinkedHashMap<>();
		for (Journal journalEntry : journalList) {
			expectedJournalMap.put(journalEntry.getSilverChairJournalID(),
					journalEntry);
		}

		Logger.i(TAG, "Fetching local entries for merge");
		Uri uri = SilverChairContract.Journal.CONTENT_URI;
		// Reads every row and column of the journal table so each stored ID can be matched against
		// the map.
		Cursor c = contentResolver.query(uri, null, null, null, null);

		Logger.i(TAG, "Found " + c.getCount()
				+ " local entries. Computing merge solution...");

		// Schedule updates for local entries that are also in the new data

		while (c.moveToNext()) {
			// Counts each local row read, whether or not it matches an incoming journal.
			syncResult.stats.numEntries++;

			int entryId = c
					.getInt(c.getColumnIndex("journalId"));

			int journalsiteId = c
					.getInt(c.getColumnIndex("journalsiteId"));
			
			String journalName = c
					.getString(c.getColumnIndex("journalName"));

			String journalShortName = c
					.getString(c.getColumnIndex("journalShortName"));

			String journalPodcastUrl = c
					.getString(c.getColumnIndex("journalPodcastUrl"));
			
			String legacyJournalID = c
					.getString(c.getColumnIndex("legacyJournalID"));
			
			int journalAccess = c
					.getInt(c.getColumnIndex("journalAccess"));

			String journalCmeUrl = c
					.getString(c.getColumnIndex("journalCmeUrl"));

			Journal match = new Journal()
										.withSilverChairJournalID(entryId)
										.withSiteId(journalsiteId)
										.withJournalName(journalName)
										.withShortName(journalShortName)
										.withPodcastUrl(journalPodcastUrl)
										.withLegacyJournalID(legacyJournalID)
										.withJournalAccess(journalAccess)
										.setCmeUrl(journalCmeUrl);
			
			// The row's journal ID picks the incoming journal with the same ID, if any.
			Journal journal = expectedJournalMap.get(match
					.getSilverChairJournalID());

			// Removing the match here leaves only IDs that are not stored locally, and those
			// become inserts after the loop.
			if (journal != null) {
				// Entry exists. Remove from entry map to prevent insert later.
				expectedJournalMap.remove(match.getSilverChairJournalID());

				// Row URI is the journal content URI plus the ID as a path segment; for example,
				// ID 42 gives CONTENT_URI/42.
				uri = SilverChairContract.Journal.CONTENT_URI
						.buildUpon()
						.appendPath(
								Integer.toString(match
										.getSilverChairJournalID())).build();

				if (journal.getSilverChairJournalID() == match.getSilverChairJournalID()) {

					Logger.i(TAG, "Scheduling update: " + uri);
					// The update writes all incoming values over the stored row, not just the
					// changed columns.
					batch.add(ContentProviderOperation.newUpdate(uri)
							.withValues(getContentValues(journal)).build());
					syncResult.stats.numUpdates++;

				} else {

					Logger.i(TAG, "No action: " + uri);
				}

			}

		}
		c.close();

		// Add new records
		for (Journal journal : expectedJournalMap.values()) {
			Logger.i(TAG,
					"Scheduling insert: entry_id="
							+ journal.getSilverChairJournalID());
			batch.add(ContentProviderOperation
					.newInsert(SilverChairContract.Journal.CONTENT_URI)
					.withValues(getContentValues(journal)).build());

			syncResult.stats.numInserts++;
		}
		Logger.i(TAG, "Merge solution ready. Applying batch update");
		// All updates and inserts go in one applyBatch call under this authority. A failure throws
		// to SyncJournalContent, and the success broadcast below is then skipped.
		contentResolver.applyBatch("com.belvimex.android.idsa", batch);
        // Tells observers of the journal URI to reload once the batch has been applied.
        contentResolver.notifyChange(SilverChairContract.Journal.CONTENT_URI, null, false);
		// Empties the caller's list after it has been written.
		journalList.clear();
		sendSyncStatusBroadCast(context,
				"sync_successful",
				ApiConstant.SilverChairApiTypes.GET_JOURNALS, null);
	}

	/**
     * Getting journal data to content in values object
     * @param journal value of journal object
     * @return Values contains journal data
     */
	private ContentValues getContentValues(Journal journal) {
		// Column names here must match the ones read from the cursor in updateLocalJournalData, or
		// updates would write different columns than the merge reads.
		ContentValues values = new ContentValues();
		values.put("journalId",
				journal.getSilverChairJournalID());

		values.put("journalsiteId",
				journal.getSiteId());
		
		values.put("journalAccess",
				journal.getJournalAccess());
		
		values.put("legacyJournalID",
				journal.getLegacyJournalID());
		
		values.put("journalName",
				journal.getJournalName());
		
		values.put("journalShortName",
				journal.getShortName());
		
		values.put("journalPodcastUrl",
				journal.getPodcastUrl());
		
		values.put("journalCmeUrl",
				journal.getCmeUrl());
		String journalImage = SilverChairDbManager.gerLatestIssueCoverImageByJournalId(context,journal.getSilverChairJournalID());

		// Prefers the latest stored issue cover for this journal. When that lookup gives nothing,
		// the journal's own image URL is used.
		values.put("journalImage",
				!Utility.isNotEmpty(journalImage) ? journal.getImageUrl() : journalImage);
		return values;
	}
}
