/*
 * Runs background syncs for the app's content authority and hands each request to the parser that
 * owns its kind of data. The request kind travels as an int ordinal under "api_type" in the sync
 * extras, which SyncUtils.TriggerRefresh puts in. onPerformSync turns that ordinal back into an
 * enum value, and SyncContent picks IssueParser, ArticleTocParser or JournalParser to do the
 * fetching and storing.
 */
package com.belvimex.android.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.parser.ArticleTocParser;
import com.belvimex.android.parser.IssueParser;
import com.belvimex.android.parser.JournalParser;
import com.belvimex.android.utils.Logger;

class SyncAdapter extends AbstractThreadedSyncAdapter {

	public static final String TAG=SyncAdapter.class.getSimpleName(); 
	
	public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }
	
	public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }
	
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
		Logger.i(TAG, "Run onPerformSync");
		if(extras.containsKey("api_type"))
		{
			// The ordinal is read back with values(), so the enum's order must stay the same on
			// the side that requests the sync and on this side.
			ApiConstant.SilverChairApiTypes type = ApiConstant.SilverChairApiTypes.values()[extras.getInt("api_type")];
			SyncContent(type, syncResult, extras);
		}
		else
		{
			// Periodic syncs that SyncUtils registers carry an empty Bundle, so they end up here
			// and only log.
			Logger.i(TAG, "Auto Sync Performed");
		}
	}
	
	private void SyncContent(ApiConstant.SilverChairApiTypes type,SyncResult syncResult,Bundle extras)
	{
		// Each sync builds a new parser. Types not matched by any branch are ignored without
		// error.
		if(type == ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE)
		{
			IssueParser issueParser = new IssueParser(getContext());
			issueParser.SyncIssueContent(syncResult, extras);
		}
		else if(type == ApiConstant.SilverChairApiTypes.GET_ISSUE_TOC ||
				type == ApiConstant.SilverChairApiTypes.DOWNLOAD_ISSUE_TOC ||
				type == ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES ||
				type == ApiConstant.SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES)
		{
			ArticleTocParser articleTocParser = new ArticleTocParser(getContext());
			articleTocParser.SyncArticleContent(type, syncResult, extras);
		}
		else if(type == ApiConstant.SilverChairApiTypes.GET_JOURNALS)
		{
			JournalParser journalParser = new JournalParser(getContext());
			journalParser.SyncJournalContent(syncResult, extras);
		}
	}
}
