/*
 * Fetches an issue's or a journal's ahead-of-print table of contents, parses the JSON and merges
 * the articles into the Article, Author, Topic and Podcasts tables of the content provider, then
 * reports the outcome through sendSyncStatusBroadCast. The Bundle overload makes the network call
 * and blocks on it, then hands the body to the String overload. That overload parses it and calls
 * updateLocalArticleData, which builds one ContentProviderOperation batch and applies it. For
 * DOWNLOAD_ISSUE_TOC, updateLocalArticleData calls the Bundle overload again for the next page, so
 * paging runs as synchronous recursion on the same thread and the same extras Bundle.
 * Ahead-of-print articles are stored under the synthetic issue id -5 - journalId; for journal 12
 * that is -17.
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
import com.belvimex.android.ApiConstant.SilverChairApiTypes;
import com.belvimex.android.database.SilverChairContract;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Author;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.dataholder.Topic;
import com.belvimex.android.restclient.ResponseHandler;
import com.belvimex.android.restclient.SilverChairApiHelper;
import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The only instance state is the Context; per-sync state travels in the extras Bundle, which these
 * methods write to (issue_id, page, is_new_article_added) before passing it to the status
 * broadcasts.
 */
public class ArticleTocParser extends BaseParser {
	/**
	 * A topic whose type equals this value (case-sensitive equals) supplies the articleTopicType
	 * column.
	 */
	public final static String OUP_SERIES = "OUPSeries";
	/**
	 * Used for database access, the ContentResolver and the status broadcasts.
	 */
	private Context context;
	private static final String TAG = ArticleTocParser.class.getSimpleName();

	public ArticleTocParser(Context context) {
		this.context = context;
	}

	/**
	 * Entry point for a sync: reads ids from extras, runs the request for apiType and blocks until
	 * the body arrives. Every failure raises numIoExceptions (or calls hasError) and sends
	 * "sync_failed" rather than propagating.
	 */
	public void SyncArticleContent(final SilverChairApiTypes apiType,
			final SyncResult syncResult, final Bundle extras) {
		try {
			int intentIssueId = 0;
			int intentJournalId = 0;
			int intentPageNum = 0;
			// The page number is read only when IssueId is present; otherwise it stays 0.
			if (extras.containsKey("IssueId")) {
				intentIssueId = extras.getInt("IssueId");
				intentPageNum = extras.getInt("page");
			}
			if (extras.containsKey("journal_id")) {
				intentJournalId = extras
						.getInt("journal_id");
			}
			// A DOWNLOAD_ISSUE_TOC call that names no page starts at page 1; recursive calls from
			// updateLocalArticleData always put an explicit page.
			if(apiType == SilverChairApiTypes.DOWNLOAD_ISSUE_TOC && intentPageNum == 0) {
				intentPageNum = 1;
			}
			Future<String> future;
			// Ahead-of-print requests ignore issue id and page entirely.
			if (apiType == SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES
					|| apiType == SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES) {
				try {
					future = SilverChairApiHelper
							.getPrintAheadOfPrintArticles(context);
					// 300000 ms is a five-minute wait. The String overload handles its own errors,
					// so an exception reaching these catches comes from the request or the wait.
					SyncArticleContent(
							future.get(300000L,
									TimeUnit.MILLISECONDS), apiType, syncResult,
							extras);
				} catch (IOException | InterruptedException
						| TimeoutException e) {
					e.printStackTrace();
					syncResult.stats.numIoExceptions++;
					sendSyncStatusBroadCast(
							context,
							"sync_failed",
							SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES,
							null);
				} catch (ExecutionException e) {
					syncResult.stats.numIoExceptions++;
					sendSyncStatusBroadCast(
							context,
							"sync_failed",
							SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES,
							null);
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					syncResult.hasError();
					sendSyncStatusBroadCast(
							context,
							"sync_failed",
							SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES,
							null);
				}
			} else {
				try {
					// Only GET_ISSUE_TOC uses getIssueToc; every other type, including
					// DOWNLOAD_ISSUE_TOC, goes to getIssueTocDownload.
					if (apiType == SilverChairApiTypes.GET_ISSUE_TOC) {
						future = SilverChairApiHelper.getIssueToc(context,
								intentIssueId, intentPageNum);
					} else {
						future = SilverChairApiHelper.getIssueTocDownload(
								context, intentIssueId, intentPageNum);
					}
					SyncArticleContent(
							future.get(300000L,
									TimeUnit.MILLISECONDS), apiType, syncResult,
							extras);
				} catch (IOException | InterruptedException
						| TimeoutException e) {
					e.printStackTrace();
					syncResult.stats.numIoExceptions++;
					// Failures on this path report GET_ISSUE_ARCHIEVE, not the type that was
					// requested.
					sendSyncStatusBroadCast(
							context,
							"sync_failed",
							SilverChairApiTypes.GET_ISSUE_ARCHIEVE,
							null);
				} catch (ExecutionException e) {
					syncResult.stats.numIoExceptions++;
					sendSyncStatusBroadCast(
							context,
							"sync_failed",
							SilverChairApiTypes.GET_ISSUE_ARCHIEVE,
							null);
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					syncResult.hasError();
					sendSyncStatusBroadCast(
							context,
							"sync_failed",
							SilverChairApiTypes.GET_ISSUE_ARCHIEVE,
							null);
				}
			}
		} catch (Exception e) {
			// Reached, for example, when extras is null, since containsKey is called on it before
			// any inner try.
			e.printStackTrace();
			syncResult.stats.numIoExceptions++;
			sendSyncStatusBroadCast(context,
					"sync_failed",
					SilverChairApiTypes.GET_ISSUE_ARCHIEVE, null);
		}

	}

	/**
	 * Parses a fetched body and merges it. Ids come from extras again, and failure broadcasts use
	 * the "api_type" ordinal from extras rather than the apiType argument.
	 */
	public void SyncArticleContent(String result,
			final SilverChairApiTypes apiType, final SyncResult syncResult,
			final Bundle extras) {
		// With null extras it returns without counting an error or broadcasting.
		if (extras == null) {
			return;
		}
		int intentIssueId = 0, issueId = 0;
		int intentJournalId = 0, journalId = 0;
		int intentPageNum = 0;
		try {
			if (extras.containsKey("IssueId")) {
				intentIssueId = extras.getInt("IssueId");
				intentPageNum = extras.getInt("page");
			}
			if (extras.containsKey("journal_id")) {
				intentJournalId = extras
						.getInt("journal_id");
			}
			// Ahead-of-print articles use the synthetic issue id; for journal_id 12 the issue id
			// is -5 - 12 = -17.
			issueId = (apiType == SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES ||
					apiType == SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES)? -5 -intentJournalId : intentIssueId;
 			journalId = intentJournalId;
			Logger.d(TAG, "Call for Toc for id : " + issueId + "\t Page : " + intentPageNum);
			// A null or empty body counts as an error and stops before any parsing or database
			// work.
			if (TextUtils.isEmpty(result)) {
				syncResult.hasError();
				// Sending failed broadcast to register listeners
				sendSyncStatusBroadCast(context,
						"sync_failed",
						SilverChairApiTypes.values()[extras
								.getInt("api_type")], null);
				return;
			} else {
				Logger.d(TAG, result.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			syncResult.stats.numIoExceptions++;
			// Sending failed broadcast to register listeners
			sendSyncStatusBroadCast(
					context,
					"sync_failed",
					SilverChairApiTypes.values()[extras
							.getInt("api_type")], null);
			return;
		}
		try {
			if (apiType == SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES
					|| apiType == SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES) {
				// The body is a bare JSON array of articles, not an Issue object.
				List<Article> articles = ResponseHandler
						.parseTypeObject(result,
								new TypeToken<List<Article>>() {
								}.getType());
				if (!articles.isEmpty() && articles.size() > 0) {
					// Parsed as MM/dd/yyyy with the default time zone; a date in another format
					// throws ParseException, which the last catch counts as a parse error.
					Date articalDate = new SimpleDateFormat("MM/dd/yyyy")
							.parse(articles.get(0)
									.getArticleDate());
					// one day after the newest article's date
					long timestamp = articalDate.getTime()
							+ (24 * 60 * 60 * 1000L);

					// Recorded under GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES even for the DOWNLOAD
					// variant, and with the journal id from AppConfig rather than from extras.
					updateApiRecordHistoryTable(
							context,
							SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES,
							-5 - intentJournalId, AppConfig
									.getInstance().getJournalId(), timestamp);
				}
				// Wrapping the list in an Issue under the synthetic id lets ahead-of-print
				// articles share the same merge path as real issues.
				Issue issue = new Issue().withSilverchairJournalID(journalId)
						.withSilverchairIssueID(issueId)
						.withArticles(articles);
				updateLocalArticleData(apiType, issue, extras, syncResult);
				// Must run after the merge, because the synthetic issue's count is read back from
				// the stored articles.
				insertUpdateAdvanceArticleIssue(articles,intentJournalId);
			} else {
				// Issue requests return an Issue object; the journal and issue ids come from
				// extras, not from the JSON.
				Issue issue = ResponseHandler.parseJsonString(result,
						Issue.class);
				issue.withSilverchairJournalID(journalId);
				issue.withSilverchairIssueID(issueId);
				// Update Issue for New Article Count
				checkForNewArticles(issueId, issue, extras);
				updateLocalArticleData(apiType, issue, extras, syncResult);
			}
		} catch (RemoteException e) {
			try {
				e.printStackTrace();
				Logger.e(TAG, "Error updating database: " + e.toString());
				syncResult.databaseError = true;
				return;
			} catch (Exception t) {
				t.printStackTrace();
				syncResult.stats.numIoExceptions++;
				// Sending failed broadcast to register listeners
				sendSyncStatusBroadCast(
						context,
						"sync_failed",
						SilverChairApiTypes.values()[extras
								.getInt("api_type")], null);
				return;
			}
		} catch (OperationApplicationException e) {
			try {
				e.printStackTrace();
				Logger.e(TAG, "Error updating database: " + e.toString());
				syncResult.databaseError = true;
				return;
			} catch (Exception t) {
				t.printStackTrace();
				syncResult.stats.numIoExceptions++;
				// Sending failed broadcast to register listeners
				sendSyncStatusBroadCast(
						context,
						"sync_failed",
						SilverChairApiTypes.values()[extras
								.getInt("api_type")], null);
				return;
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
				syncResult.stats.numParseExceptions++;
				// Sending failed broadcast to register listeners
				sendSyncStatusBroadCast(
						context,
						"sync_failed",
						SilverChairApiTypes.values()[extras
								.getInt("api_type")],
						null);
				return;
			} catch (Exception t) {
				t.printStackTrace();
				syncResult.stats.numIoExceptions++;
				// Sending failed broadcast to register listeners
				sendSyncStatusBroadCast(
						context,
						"sync_failed",
						SilverChairApiTypes.values()[extras
								.getInt("api_type")],
						null);
				return;
			}
		}
	}

	/**
	 * Counts the server articles plus one each for front and back matter, as the stored issue
	 * counts them, and compares that with the stored issue. On a difference, it stores the new
	 * count. For 30 articles with both present, 32 is compared and stored.
	 */
	private void checkForNewArticles(int intentIssueId, Issue tempIssue,
			Bundle segmentData) {
		// Update Issue for New Article Count
		Issue issue = SilverChairDbManager.getIssueByIssueId(context,
				intentIssueId);
		// When the issue is not yet stored locally, nothing is compared or saved, and the count of
		// tempIssue is left unadjusted for the merge.
		if (tempIssue != null && issue != null) {
			int articleCount = tempIssue.getArticleCount();
			if (Utility.isNotEmpty(tempIssue.getIssueFrontMatter())) {
				articleCount++;
			}
			if (Utility.isNotEmpty(tempIssue.getIssueBackMatter())) {
				articleCount++;
			}
			tempIssue.setArticleCount(articleCount);
			if (issue.getArticleCount() == tempIssue.getArticleCount()) {
				Logger.d(TAG, "No New Article on Server");
			} else {
				// With 30 stored and 32 now counted the difference is 2. If the server lists
				// fewer, the difference is negative.
				int newArticleCount = tempIssue.getArticleCount()
						- issue.getArticleCount();
				Logger.d(TAG, "New Article Found : " + newArticleCount);
				// For a stored issue with download status 1, the difference becomes the badge
				// count and a "new_article_found" broadcast carries the issue id.
				if (issue.getDownloadStatus().getStatus() == 1) {
					tempIssue.withArticleBadgeCount(newArticleCount);
					SilverChairDbManager.updateIssueArticleCount(context,
							tempIssue);
					segmentData.putInt("issue_id", intentIssueId);
					sendSyncStatusBroadCast(context,
							"new_article_found",
							SilverChairApiTypes.NONE, segmentData);
				} else {
					// For any other status the new count is saved without a badge or broadcast.
					SilverChairDbManager.updateIssueArticleCount(context,
							tempIssue);
				}
			}
		}
	}

	/**
	 * Merges the articles of issue into the Article table and its child tables in one batch, then
	 * pages on or reports the result. Database exceptions from applyBatch propagate to the caller.
	 */
	private void updateLocalArticleData(SilverChairApiTypes apiType,
			Issue issue, Bundle segmentData, SyncResult syncResult)
			throws RemoteException, OperationApplicationException,
			IllegalStateException {
		// Set once any stored ahead-of-print article is reassigned to the requested issue; this
		// switches the ending to a recount of the synthetic issue.
		boolean hasMoveAdvanceArticle = false;
		// Written into the caller's Bundle so every broadcast below carries the issue id and a
		// new-article flag.
		segmentData.putInt("issue_id",
				issue.getSilverchairIssueID());
		segmentData.putBoolean("is_new_article_added", false);
		// An empty page reports "no_data_availble_for_sync" and applies no batch, which also ends
		// DOWNLOAD_ISSUE_TOC paging.
		if (issue.getArticles() == null || issue.getArticles().isEmpty()) {
			sendSyncStatusBroadCast(context,
					"no_data_availble_for_sync", SilverChairApiTypes.values()[segmentData
							.getInt("api_type")],
					segmentData);
			return;
		}
		// Only real issues get front and back matter rows; the synthetic ahead-of-print issue,
		// whose id is -5 - journalId, skips this block.
		if (issue.getSilverchairIssueID() != (-5 - issue
				.getSilverchairJournalID())) {
			Issue frontMatterIssue = SilverChairDbManager
					.getFrontBackMatterWithIssueId(context,
							issue.getSilverchairIssueID());
			// Front matter is added at index 0 only while no article of this issue is stored,
			// which is the first page. For issue 4000 its article id is 4101, with start page
			// "aa".
			if (Utility.isNotEmpty(frontMatterIssue.getIssueFrontMatter())
					&& SilverChairDbManager.getArticleCountByIssueIdFromArticleTableForMetadataCheck(
							context, issue.getSilverchairIssueID()) == 0) {
				issue.getArticles().add(
						0,
						new Article().withSilverchairIssueId(
								issue.getSilverchairIssueID())
								.withSilverchairArticleId(
										issue.getSilverchairIssueID() + 101)
								.withArticleUrl(
										frontMatterIssue.getIssueFrontMatter())
						.withSilverchairJournalId(
								issue.getSilverchairJournalID())
						.withStartPage("aa")
						.withDownloadStatus(0));
			}
			if (Utility.isNotEmpty(frontMatterIssue.getIssueBackMatter())) {
				// Back matter is added when this page completes the issue except for itself, or
				// for any DOWNLOAD_ISSUE_TOC request. Example: 30 articles plus front and back
				// give a count of 32; with 0 stored and 31 rows on this page (30 plus the front
				// matter), 0 + 31 = 32 - 1.
				if ((((SilverChairDbManager
						.getArticleCountByIssueIdFromArticleTableForMetadataCheck(
								context, issue.getSilverchairIssueID()) + issue
						.getArticles().size()) == issue.getArticleCount() - 1) || ((segmentData
								.getInt("api_type") == SilverChairApiTypes.DOWNLOAD_ISSUE_TOC
								.ordinal()))))
				{
					// Deleted at once, not in the batch, so the query below cannot see row 4102
					// (for issue 4000). The back matter is then inserted fresh with the current
					// URL.
					SilverChairDbManager
							.deleteArticleByArticleId(context, String
									.valueOf(issue.getSilverchairIssueID()
											+ 102));
					issue.getArticles()
							.add(new Article()
									.withSilverchairIssueId(
											issue.getSilverchairIssueID())
									.withSilverchairArticleId(
											issue.getSilverchairIssueID() + 102)
									.withArticleUrl(
											frontMatterIssue
													.getIssueBackMatter())
											.withSilverchairJournalId(
													issue.getSilverchairJournalID())
											.withStartPage("zz")
													.withDownloadStatus(0));
				}
			}
		}
		ContentResolver contentResolver = context.getContentResolver();
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		// LinkedHashMap keeps server order, so front matter is inserted first and back matter
		// last. A duplicate id keeps the later Article in the first one's position.
		HashMap<Integer, Article> remoteArticles = new LinkedHashMap<Integer, Article>();
		// Ids deleted in this batch that must be reinserted with downloadStatus 10.
		Set<Integer> invalidArticleIds = new LinkedHashSet<Integer>();

		for (Article article : issue.getArticles()) {
			remoteArticles.put(article.getSilverchairArticleId(), article);
		}
		Logger.i(TAG, "Fetching local articles for merge");
		// No selection is given, so every stored article of every issue and journal is scanned,
		// and numEntries counts each row.
		Cursor c = contentResolver.query(SilverChairContract.Article.CONTENT_URI,
				null, null, null, null);

		Logger.i(TAG, "Found " + c.getCount()
				+ " local entries for articles. Computing merge solution...");

		while (c.moveToNext()) {
			syncResult.stats.numEntries++;
			Article localArticle = getArticleFromCursor(c);
			Article remoteArticle = remoteArticles.get(localArticle
					.getSilverchairArticleId());
			if (remoteArticle != null) {

				Uri existingUri = SilverChairContract.Article.CONTENT_URI.buildUpon()
						.appendPath(Integer.toString(localArticle.getSilverchairArticleId()))
						.build();
				// A stored article with download status 9 is deleted and left in the map for
				// reinsertion. Any other match is dropped from the map, so it is neither inserted
				// nor overwritten.
				if(remoteArticle.getSilverchairArticleId() == localArticle.getSilverchairArticleId() && localArticle.getDownloadStatus().getStatus() == 9) {
					Logger.i(TAG, "Scheduling update: " + existingUri);
						batch.add(ContentProviderOperation.newDelete(existingUri)
								.build());
					invalidArticleIds.add(localArticle
							.getSilverchairArticleId());
				} else {
					remoteArticles.remove(localArticle.getSilverchairArticleId());
				}
				// On issue requests, a stored article still under its journal's synthetic issue is
				// rewritten in place with the server values and the requested issue's ids.
				if (apiType != SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES
						&& apiType != SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES
						&& (localArticle.getSilverchairIssueId() == (-5 - localArticle
								.getSilverchairJournalId()))) {
						Logger.i(TAG,
								"Advanced Access Article is moved to Issue requested : "
										+ existingUri);
						batch.add(ContentProviderOperation
								.newUpdate(existingUri)
								.withValues(
										getContentValues(remoteArticle,
												issue.getSilverchairIssueID(),
												issue.getSilverchairJournalID()))
								.build());
						syncResult.stats.numUpdates++;
					// Once set, the flag stays set for the rest of the merge.
					hasMoveAdvanceArticle = true;
				}
			} else {
				if (localArticle.getSilverchairIssueId() == (-5 - localArticle
						.getSilverchairJournalId())
						&& apiType == SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES
						) {

				} else if (apiType == SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES
						|| apiType == SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES
						) {

				}
			}
		}
		// Closed before building inserts, since every decision from the cursor is already in
		// remoteArticles and invalidArticleIds.
		c.close();

		// Remaining entries are articles not stored yet, plus status-9 articles deleted above.
		for (Article web : remoteArticles.values()) {
			Logger.i(TAG,
					"Scheduling article insert: entry_id="
							+ web.getSilverchairArticleId());

			if (invalidArticleIds.contains(web.getSilverchairArticleId())) {
				ContentValues contentValues = getContentValues(web,
						issue.getSilverchairIssueID(),
						issue.getSilverchairJournalID());
				// Overrides the downloadStatus from getContentValues, so a reinserted row has
				// status 10.
				contentValues
						.put("downloadStatus",
								10);
				batch.add(ContentProviderOperation
						.newInsert(SilverChairContract.Article.CONTENT_URI)
						.withValues(contentValues).build());
			} else {
				batch.add(ContentProviderOperation
						.newInsert(SilverChairContract.Article.CONTENT_URI)
						.withValues(
								getContentValues(web,
										issue.getSilverchairIssueID(),
										issue.getSilverchairJournalID()))
						.build());
			}
			// Counts only article rows, not the author, topic and podcast rows added with them.
			syncResult.stats.numInserts++;

			// Child rows are written only for articles inserted here; the authors, topics and
			// podcasts of articles already stored stay as they are.
			if (!web.getAuthors().isEmpty()) {
				for (Author author : web.getAuthors()) {
					Logger.i(TAG,
							"Scheduling authors insert: entry_id="
									+ author.getFullName());
					batch.add(ContentProviderOperation
							.newInsert(SilverChairContract.Author.CONTENT_URI)
							.withValues(
									getContentValues(
											web.getSilverchairArticleId(),
											author)).build());
				}
			}
			if (web.getTopics() != null && !web.getTopics().isEmpty()) {
				for (Topic topic : web.getTopics()) {
					Logger.i(TAG,
							"Scheduling topic insert: entry_id="
									+ topic.getTopicId());
					batch.add(ContentProviderOperation
							.newInsert(SilverChairContract.Topic.CONTENT_URI)
							.withValues(
									getContentValues(
											web.getSilverchairArticleId(),
											topic)).build());
				}
			}
			// Each audio URL becomes one Podcasts row keyed by journal and article id.
			if (!web.getAudioUrls().isEmpty()) {
				for (String podcastUrl : web.getAudioUrls()) {
					Logger.i(TAG, "Scheduling Podcast insert: entry_id="
							+ podcastUrl);
					batch.add(ContentProviderOperation
							.newInsert(SilverChairContract.Podcasts.CONTENT_URI)
							.withValues(
									getContentValues(podcastUrl,
											issue.getSilverchairJournalID(),
											web.getSilverchairArticleId()))
							.build());
				}
			}
		}

		// Every delete, update and insert goes through one applyBatch call on this authority. A
		// failure throws RemoteException or OperationApplicationException to the caller.
		contentResolver.applyBatch("com.belvimex.android.idsa", batch);
		boolean hasNextPage = false;
		// Only DOWNLOAD_ISSUE_TOC pages. Counts are read after the batch, so they include this
		// page.
		if ((apiType == SilverChairApiTypes.DOWNLOAD_ISSUE_TOC)) {
			int articleLocalCount = SilverChairDbManager
					.getArticlesCountByIssueIdFromArticleTable(context,
							issue.getSilverchairIssueID());
			hasNextPage = (issue.getArticleCount() > SilverChairDbManager
					.getArticlesCountByIssueIdFromArticleTable(context,   issue.getSilverchairIssueID()));

			if (hasNextPage) {
				// With 31 stored rows the next page is 31 % 1200 + 1 = 32. The recursive call
				// blocks until that page is fetched and merged, and it stops once the stored count
				// reaches the issue's count, a page comes back empty, or a fetch fails.
				segmentData.putInt("page", articleLocalCount % 1200 + 1);
				SyncArticleContent(apiType, syncResult, segmentData);
			}
		}
		// While more pages were fetched, the deepest call does the reporting and this level stays
		// silent, unless articles were moved.
		if (!hasMoveAdvanceArticle && hasNextPage) {
			return;
		}
		if (hasMoveAdvanceArticle) {
			// Recounts the synthetic issue after the move. With 10 stored articles, 7 of them at
			// status 1, the count is 10 and the badge is 3.
			List<Article> advanceArticles = SilverChairDbManager
					.getAllAdvanceArticleByIssueId(context,	-5 -   issue.getSilverchairJournalID());
			Issue advanceIssue = SilverChairDbManager
					.getAdvanceAccessIssue(context, -5
							- issue.getSilverchairJournalID());
			if (advanceIssue != null) {
				advanceIssue.setArticleCount(advanceArticles.size());
				advanceIssue
						.setArticleBadgeCount(advanceArticles.size()
								- advanceIssue
										.getArticlesCountForStatus(1));
				SilverChairDbManager.insertUpdateIssue(
						context, advanceIssue);
			}
			sendSignalToUpdateUI(segmentData, contentResolver, batch);
		} else {
			// remoteArticles now holds only what was inserted, so "new" includes reinserted
			// status-9 rows. With nothing inserted, success is reported without notifyChange.
			if (remoteArticles.isEmpty()) {
				Logger.i(TAG, "No New Articles Found.");
				segmentData.putBoolean("is_new_article_added",
						false);
				sendSyncStatusBroadCast(
						context,
						"sync_successful",
						SilverChairApiTypes.values()[segmentData.getInt("api_type")],
						segmentData);

			} else {
				segmentData.putBoolean("is_new_article_added",
						true);
				Logger.i(TAG, "New Articles Found Count : "
						+ remoteArticles.size());
				sendSignalToUpdateUI(segmentData, contentResolver, batch);
			}
		}
	}

	@SuppressWarnings("unused")
	private void deleteAssociatedDataFromCacheDir(Context context,
			int silverchairArticleId) {

		try {
			Utility.deleteOfflineArticleByArticleId(context,
					String.valueOf(silverchairArticleId));
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Notifies observers of the Article URI, then sends "sync_successful" with the api_type and
	 * the flags already in segmentData.
	 */
	private void sendSignalToUpdateUI(Bundle segmentData,
			ContentResolver contentResolver,
			ArrayList<ContentProviderOperation> batch) throws RemoteException,
			OperationApplicationException {
		contentResolver.notifyChange(SilverChairContract.Article.CONTENT_URI,
				null, false);
		sendSyncStatusBroadCast(context,
				"sync_successful",
				SilverChairApiTypes.values()[segmentData.getInt("api_type")],
				segmentData);
	}

	/**
	 * Rebuilds an Article from the current cursor row by column name. Integer flag columns become
	 * true for any non-zero value.
	 */
	private Article getArticleFromCursor(Cursor cursor) {
		Article article = new Article()
				.withSilverchairArticleId(cursor.getInt(cursor
						.getColumnIndex("silverchairArticleId")))
				.withSilverchairJournalId(
						cursor.getInt(cursor.getColumnIndex("silverchairJournalId")))
				.withSilverchairIssueId(
						cursor.getInt(cursor.getColumnIndex("silverchairIssueId")))

				.withArticleAbstractTeaser(
						cursor.getString(cursor.getColumnIndex("articleAbstractTeaser")))
				.withArticleActiveDate(
						cursor.getString(cursor.getColumnIndex("articleActiveDate")))
				.withArticleDate(	cursor.getString(cursor.getColumnIndex("articleDate")))
				.withArticleIssueTheme(
						cursor.getString(cursor.getColumnIndex("articleIssueTheme")))
				.withArticlePdfUrl(
						cursor.getString(cursor.getColumnIndex("articlePdfUrl")))
				.withArticleType(
						cursor.getString(cursor.getColumnIndex("articleType")))
				.withArticleTypeCategoryDisplayName(
						cursor.getString(cursor.getColumnIndex("articleTypeCategoryDisplayName")))
				.withArticleUrl(
						cursor.getString(cursor.getColumnIndex("articleUrl")))
				.withBlurb(cursor.getString(cursor.getColumnIndex("blurb")))
				.withConferenceVolumeName(
						cursor.getInt(cursor.getColumnIndex("conferenceVolumeName")))
				.withConferenceVolumeNumber(
						cursor.getInt(cursor.getColumnIndex("conferenceVolumeNumber")))
				.withDoi(cursor.getString(cursor.getColumnIndex("doi")))
				.withEndPage(
						cursor.getString(cursor.getColumnIndex("endPage")))
				.withIsArticleFeatured(
						cursor.getInt(cursor.getColumnIndex("isArticleFeatured")) != 0)
				.withIsUserLoggedIn(
						cursor.getInt(cursor.getColumnIndex("isUserLoggedIn")) != 0)
				.withIssueNo(
						cursor.getString(cursor.getColumnIndex("issueNo")))
				.withJournalShortname(
						cursor.getString(cursor.getColumnIndex("journalShortname")))
				.withOrdinal(cursor.getInt(cursor.getColumnIndex("ordinal")))
				.withPublisherArticleId(
						cursor.getString(cursor.getColumnIndex("publisherArticleId")))
				.withResourceAccessType(
						cursor.getString(cursor.getColumnIndex("resourceAccessType")))
				.withRightsUrl(
						cursor.getString(cursor.getColumnIndex("rightsUrl")))
				.withSilverchairAID(
						cursor.getInt(cursor.getColumnIndex("silverchairAID")))
				.withSilverchairConferenceSessionId(
						cursor.getInt(cursor
								.getColumnIndex("silverchairConferenceSessionId")))
				.withSilverchairConferenceVolumeID(
						cursor.getInt(cursor
								.getColumnIndex("silverchairConferenceVolumeID")))
				.withStartPage(
						cursor.getString(cursor.getColumnIndex("startPage")))
				.withTitle(cursor.getString(cursor.getColumnIndex("title")))
				.withSilverchairConferenceVolumeID(
						cursor.getInt(cursor
								.getColumnIndex("silverchairConferenceVolumeID")))
				.withUserHasAccess(
						cursor.getInt(cursor.getColumnIndex("userHasAccess")) != 0)
				.withVideoMultimediaUrlResponse(
						cursor.getString(cursor.getColumnIndex("videoMultimediaUrlResponse")))
				.withVolume(
						cursor.getString(cursor.getColumnIndex("volume")))

				.withLastAccessTimeStamp(
						cursor.getLong(cursor.getColumnIndex("articleLastAccessed")))
				.withFavoriteTimeStamp(
						cursor.getLong(cursor.getColumnIndex("articleFavoriteTimestamp")))
				.withAuthor(
						cursor.getString(cursor.getColumnIndex("authors")))
				.withArticleTopicType(
						cursor.getString(cursor.getColumnIndex("articleTopicType")))
						.withDownloadStatus(
								cursor.getInt(cursor.getColumnIndex("downloadStatus")))
						.setJournalCitename(cursor.getString(cursor.getColumnIndex("articleJournalCiteName")));
		return article;
	}

	/**
	 * One Topic row, keyed by article id.
	 */
	private ContentValues getContentValues(int articleId, Topic topic) {
		ContentValues values = new ContentValues();
		values.put("silverchairArticleId", articleId);

		values.put("topicId", topic.getTopicId());
		values.put("topic", topic.getTopic());
		values.put("score", topic.getScore());
		return values;
	}

	/**
	 * One Author row, keyed by article id; fields are copied as they come from the Author.
	 */
	private ContentValues getContentValues(int articleId, Author author) {
		ContentValues values = new ContentValues();
		values.put("silverchairArticleId", articleId);
		values.put("affiliation", author.getAffiliation());
		values.put("authorTypeId", author.getAuthorTypeId());
		values.put("credentials", author.getCredentials());
		values.put("firstName", author.getFirstName());
		values.put("fullName", author.getFullName());
		values.put("lastName", author.getLastName());
		values.put("location", author.getLocation());
		values.put("ordinal", author.getOrdinal());
		values.put("prefix", author.getPrefix());
		values.put("role", author.getRole());
		values.put("suffix", author.getSuffix());
		return values;
	}

	/**
	 * One Podcasts row, linking a URL to its journal and article.
	 */
	private ContentValues getContentValues(String podcastUrl, int silverChairJournalID, int silverChairArticleId) {
		ContentValues values = new ContentValues();
		values.put("silverchairArticleId", silverChairArticleId);
		values.put("silverchairJournalId", silverChairJournalID);
		values.put("podcastUrl", podcastUrl);
		return values;

	}

	/**
	 * Column values for one Article row. Issue and journal ids come from the parameters, not the
	 * Article, so moved articles and front or back matter rows take the ids of the issue being
	 * synced.
	 */
	public static ContentValues getContentValues(Article article, int issueId,
			int capiJournalId) {
		ContentValues values = new ContentValues();
		values.put(
				"silverchairArticleId",
				article.getSilverchairArticleId());
		values.put("silverchairIssueId", issueId);
		values.put(
				"silverchairJournalId",
				capiJournalId);
		values.put(
				"articleAbstractTeaser",
				article.getArticleAbstractTeaser());
		values.put(
				"articleActiveDate",
				article.getArticleActiveDate());
		// Stores the value returned by Utility.getTimeToShow rather than the raw server string.
		values.put(
				"articleDate",
				Utility.getTimeToShow(article.getArticleDate()));
		values.put(
				"articleIssueTheme",
				article.getArticleIssueTheme());
		values.put("articlePdfUrl",
				article.getArticlePdfUrl());
		values.put("articleType",
				article.getArticleType());
		values.put(
				"articleTypeCategoryDisplayName",
				article.getArticleTypeCategoryDisplayName());
		values.put("articleUrl",
				article.getArticleUrl());
		values.put("blurb",
				article.getBlurb());
		values.put(
				"conferenceVolumeName",
				article.getConferenceVolumeName());
		values.put(
				"conferenceVolumeNumber",
				article.getConferenceVolumeNumber());
		values.put("doi",
				article.getDoi());
		values.put("endPage",
				article.getEndPage());
		values.put(
				"isArticleFeatured",
				article.isIsArticleFeatured());
		values.put("isUserLoggedIn",
				article.isIsUserLoggedIn());
		values.put("issueNo",
				article.getIssueNo());
		values.put(
				"journalShortname",
				article.getJournalShortname());
		values.put("ordinal",
				article.getOrdinal());
		values.put(
				"publisherArticleId",
				article.getPublisherArticleId());
		values.put(
				"resourceAccessType",
				article.getResourceAccessType());
		values.put("rightsUrl",
				article.getRightsUrl());
		values.put(
				"semanticTagsLastUpdateDate",
				article.getSemanticTagsLastUpdateDate());
		values.put("silverchairAID",
				article.getSilverchairAID());
		values.put(
				"silverchairConferenceSessionId",
				article.getSilverchairConferenceSessionId());
		values.put(
				"silverchairConferenceVolumeID",
				article.getSilverchairConferenceVolumeID());
		values.put("startPage",
				article.getStartPage());
		// Set to 0 on each write from here.
		values.put(
				"articlePageNumeric", 0l);
		values.put("title",
				article.getTitle());
		values.put("userHasAccess",
				article.isUserHasAccess());
		values.put(
				"videoMultimediaUrlResponse",
				article.getVideoMultimediaUrlResponse());
		values.put("volume",
				article.getVolume());
		values.put(
				"articleLastAccessed",
				article.getLastAccessTimeStamp());
		values.put(
				"articleFavoriteTimestamp",
				article.getFavoriteTimeStamp());
		values.put("authors",
				getAuthorsAsString(article));
		// Stores how many audio URLs the article has; the URLs themselves go to the Podcasts
		// table.
		values.put(
				"articlePodcastCount",
				article.getAudioUrls().size());
		values.put(
				"articleTopicType",
				getArticleTopic(article.getTopics()));
		values.put(
				"articleSubjects",
				getArticleSubjects(article));
		// Only the first CME URL is kept, and "" when there is none.
		values.put(
				"articleCMEUrls",
				(article.getCmeUrls() != null && !article.getCmeUrls()
						.isEmpty()) ? article.getCmeUrls().get(0) : "");
		values.put("articleJournalCiteName", article.getJournalCitename());
		return values;
	}

	/**
	 * Returns the text of the first topic whose type is OUP_SERIES. For topics of types X then
	 * OUPSeries it returns the second one's text, and "" for null, empty or no match.
	 */
	private static String getArticleTopic(List<Topic> topics) {
		if(topics != null && !topics.isEmpty()) {
			for(Topic topic : topics) {
				if(topic.getTopicType() != null && topic.getTopicType().equals(OUP_SERIES)) {
					return topic.getTopic();
				}
			}
		}
		return "";
	}

	/**
	 * Joins full names with "; ": authors A, B and C give "A; B; C", one author gives just the
	 * name, and none gives "".
	 */
	private static String getAuthorsAsString(Article article) {
		StringBuilder builder = new StringBuilder();
		if (!article.getAuthors().isEmpty()) {
			for (int i = 0; i < article.getAuthors().size(); i++) {
				builder.append(article.getAuthors().get(i)
						.getFullName());
				if (i != (article.getAuthors().size() - 1)) {
					builder.append("; ");
				}

			}
		}
		return builder.toString();
	}

	/**
	 * Joins subjects with ";" and no space: x and y give "x;y", and an empty list gives "".
	 */
	private static String getArticleSubjects(Article article) {
		StringBuilder builder = new StringBuilder();
		if (!article.getArticleSubjects().isEmpty()) {
			for (int i = 0; i < article.getArticleSubjects().size(); i++) {
				builder.append(article.getArticleSubjects().get(i));
				if (i != (article.getArticleSubjects().size() - 1)) {
					builder.append(";");
				}

			}
		}
		return builder.toString();
	}
	
	/**
	 * Creates or refreshes the synthetic ahead-of-print issue (-5 - journalId). The new count is
	 * the number of articles now stored under it, so a response of already stored articles adds
	 * nothing.
	 */
	private void insertUpdateAdvanceArticleIssue(List<Article> tocData,int journalId) {
		Issue issue = null;
		Issue localIssue = SilverChairDbManager.getIssueByIssueId(this.context, -5 - journalId);
		// When no issue exists yet, the count is the size of this response, with download status
		// 0.
		if(localIssue == null) {
			issue = new Issue().withDownloadStatus(0)
					.withSilverchairIssueID(-5 - journalId)
					.withArticles(tocData).withArticleCount(tocData.size()).withSilverchairJournalID(journalId);
		} else {
			int badgeCount = 0;
			// A badge is computed only for download status 1: stored articles minus those at
			// status 1. Any other status gives 0.
			if(localIssue.getDownloadStatus().getStatus() == 1) {
				Issue localFileIssue = SilverChairDbManager.getAdvanceAccessIssue(this.context, -5 - localIssue.getSilverchairJournalID());
				badgeCount = localFileIssue.getArticles().size() - localFileIssue.getArticlesCountForStatus(1);
			}
			// Keeps the stored download status and replaces the article list with this response.
			issue = new Issue().withDownloadStatus(localIssue.getDownloadStatus().getStatus())
					.withSilverchairIssueID(-5 - journalId)
					.withArticles(tocData).withArticleCount(SilverChairDbManager.getArticlesCountByIssueIdFromArticleTable(this.context, -5 - journalId))
					.withArticleBadgeCount(badgeCount)
					.withSilverchairJournalID(journalId);
		}
		SilverChairDbManager.insertUpdateIssue(this.context, issue);
	}

}
