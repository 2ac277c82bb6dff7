package com.belvimex.android.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.SilverChairApplication;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.utils.Utility;

public class SyncUtils {
		
	private static final String CONTENT_AUTHORITY = "com.belvimex.android.idsa";
	  /**
	   * 86400 = 24 * 60 * 60 seconds. addPeriodicSync takes seconds, not milliseconds.
	   */
	  private static final long SYNC_FREQUENCY = 86400;  // 1 day (in seconds)
	  private static final String PREF_SETUP_COMPLETE = "setup_complete";
	  public static final String ACCOUNT_TYPE = "com.belvimex.android.content";
	  
	 /**
	   * Create a new dummy account for the sync adapter
	   *
	   * @param context The application context
	   */
	  public static void CreateSyncAccount(Context context) {
	    boolean setupComplete = PreferenceManager
	        .getDefaultSharedPreferences(context).getBoolean(PREF_SETUP_COMPLETE, false);
	 
	    // Create account, if it's missing. (Either first run, or user has deleted account.)
	    Account account = GenericAccountService.GetAccount(ACCOUNT_TYPE);
	    AccountManager accountManager = (AccountManager) context.getSystemService(
	        Context.ACCOUNT_SERVICE);
	    // addAccountExplicitly returns false when the account already exists. The syncable flag,
	    // the automatic-sync setting and the periodic sync are therefore applied only when the
	    // account is first created, and changing them here does not affect installs that already
	    // have the account.
	    if (accountManager.addAccountExplicitly(account, null, null)) {
	      // Inform the system that this account supports sync
	      ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY, 1);
	      // Do not sync this account automatically when the network is up
	      ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY, false);
	      // Recommend a schedule for automatic synchronization. The system may modify this based
	      // on other scheduled syncs and network utilization.
	      ContentResolver.addPeriodicSync(
	          account, CONTENT_AUTHORITY, new Bundle(),SYNC_FREQUENCY);	 
	    }
	  }
	  
	  /**
	   * Helper method to trigger an immediate sync ("refresh").
	   *
	   * <p>SYNC_EXTRAS_MANUAL and SYNC_EXTRAS_EXPEDITED make the sync run immediately,
	   * ignoring backoff and sync preferences.
	   */
	  public static void TriggerRefresh() {
	    Bundle b = new Bundle();
	    // Disable sync backoff and ignore sync preferences. In other words...perform sync NOW!
	    b.putBoolean(
	        ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
	    b.putBoolean(
	        ContentResolver.SYNC_EXTRAS_MANUAL, true);
	    ContentResolver.requestSync(
	        GenericAccountService.GetAccount(ACCOUNT_TYPE),
	        CONTENT_AUTHORITY,
	        b);
	  }
	  
	  /**
	   * Helper method to trigger an immediate sync ("refresh") for the given API type.
	   * Does nothing when no network is available.
	   */
	  public static void TriggerRefresh(ApiConstant.SilverChairApiTypes type,Bundle extras) {
		// When offline, this returns without queuing anything, so the request is dropped rather
		// than deferred until the network returns.
		if(!Utility.isNetworkAvailable(SilverChairApplication.getInstance()))
			return;
	    Bundle b = new Bundle();
	    // Disable sync backoff and ignore sync preferences. In other words...perform sync NOW!
	    b.putBoolean(
	        ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
	    b.putBoolean(
	        ContentResolver.SYNC_EXTRAS_MANUAL, true);
	    // SyncAdapter decodes this ordinal with values()[...], so both sides depend on the enum's
	    // declaration order.
	    b.putInt(
	    		"api_type", type.ordinal());
	    // With null extras, the request carries only the flags and the API type. Ahead-of-print
	    // types then also lack "journal_id", because that is added only in updateSyncBundle.
	    if(extras != null)
	    updateSyncBundle(type,b,extras);
	    ContentResolver.requestSync(
	        GenericAccountService.GetAccount(ACCOUNT_TYPE),
	        CONTENT_AUTHORITY,
	        b);
	  }
	  
	  /**
	   * Copies only the keys each API type needs from the caller's extras into the sync bundle.
	   * Other keys in extra are ignored.
	   */
	  private static void updateSyncBundle(ApiConstant.SilverChairApiTypes type,Bundle b,Bundle extra)
	  {
		  switch (type) {
			case GET_ISSUE_TOC:
			case DOWNLOAD_ISSUE_TOC:
				// "page" and "journal_id" are copied only when "IssueId" is present. getInt
				// returns 0 for a missing key, so a bundle that has "IssueId" but no page sends
				// page 0.
				if(extra.containsKey("IssueId"))
				{
					b.putInt("IssueId", extra.getInt("IssueId"));
					b.putInt("page", extra.getInt("page"));
					b.putInt("journal_id", extra.getInt("journal_id"));
				}
					break;
			case GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES:
			case DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES:
				// Ahead-of-print requests always use the journal currently held in AppConfig and
				// ignore any journal id in extra.
				b.putInt("journal_id", AppConfig.getInstance().getJournalId());
				break;
			default:
				break;

			}
	  }
	  
}
