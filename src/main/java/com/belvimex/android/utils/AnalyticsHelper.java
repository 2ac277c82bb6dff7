/*
 * Sends app events to Flurry analytics, along with their named parameters. Each helper builds a
 * parameter map and passes it to logEventWithParam. That method adds the stored SAMS id when there
 * is one, then calls FlurryAgent.logEvent. The constants are the event names, parameter keys and
 * parameter values that callers pass in.
 */
package com.belvimex.android.utils;

import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.belvimex.android.SilverChairApplication;
import com.belvimex.android.database.SilverChairDbManager;

import java.util.HashMap;

public class AnalyticsHelper {

	/*
     * LOGIN EVENTS
     */
    public static final String EVENT_LOGIN_SCREEN_VIEW = "Login_Screen_View";
    /**
     * Not used directly; logLoginResultEvent chooses between the success and failure names.
     */
    public static final String EVENT_LOGIN_FAILED = "Login_Failed";
    public static final String EVENT_LOGIN_SUCCESS = "Login_Success";
	
	/**
	 * Values meant for the PARAM_LOGIN_TYPE parameter.
	 */
	public static final String LOGIN_TYPE_SOCIETY = "Login_Society";
	public static final String LOGIN_TYPE_PERSONAL_SUBSCRIBER ="Login_Personal_Subscriber";

	public static final String PARAM_LOGIN_TYPE = "Login_Type";
	/**
	 * This key is private, so a journal name can only be attached through logJournalSelectedEvent
	 * or logSearchEvent.
	 */
	private static final String PARAM_JOURNAL_NAME = "Journal_Name";
	public static final String PARAM_USER_NAME = "User_Name";
	
	/**
	 * logEventWithParam adds this key to every event whenever the database returns a non-empty
	 * SAMS id.
	 */
	public static final String PARAM_SAMS_ID = "SAMS_ID";

	/* Journal Selected */
	
	public static final String EVENT_JOURNAL_SELECTED = "Journal_Selected";
	
	/*
	 * ISSUE EVENT
	 */
	public static final String EVENT_ISSUE_DOWNLOAD ="Issue_Download";
	public static final String EVENT_ISSUE_DELETE="Issue_Delete";
	
	public static final String PARAM_ISSUE_VOLUME = "Issue_Volume";
	public static final String PARAM_ISSUE_NUMBER="Issue_Number";
	
	/* Article Event */
	public static final String EVENT_ARTICLE_VIEW ="Article_View";
	public static final String EVENT_ARTICLE_PDF_VIEW ="PDF_View";
	public static final String EVENT_ADVANCE_ARTICLE_SCREEN_VIEW="Advance_Article_Screen_View";
	public static final String EVENT_ARTICLE_SHARE="Article_Share";
	
	public static final String EVENT_SEARCH_WITHIN_ARTICLE = "Search_Within_Article";
	public static final String EVENT_SEARCH_WITHIN_JOURNAL = "Search_Within_Journal";
	public static final String EVENT_SEARCH_WITHIN_ALL_JOURNAL ="Search_All_Journal";
	public static final String PARAM_SEARCH_TERM="Search_Term";
	
	public static final String EVENT_EXTERNAL_LINK_CLICK ="External_Link_Click";
	public static final String EVENT_AUTHOR_LINK_CLICK="Author_Link_Click";
	public static final String PARAM_DOI = "DOI";
	
	/* Article Share channel*/
	public static final String PARAM_SHARE_CHANNEL ="Share_Channel";
	/**
	 * Values meant for PARAM_SHARE_CHANNEL in logArticleShareEvent.
	 */
	public static final String SHARE_CHANNEL_FACEBOOK ="Facebook";
	public static final String SHARE_CHANNEL_EMAIL ="Email";
	public static final String SHARE_CHANNEL_TWITTER ="Twitter";
	public static final String SHARE_CHANNEL_LINKEDIN ="Linkedin";
	
	public static final String EVENT_ABOUT_SCREEN_VIEW ="About_Screen_View";
	public static final String EVENT_FEEDBACK_CLICK="Feedback_Click";
	public static final String EVENT_LEGAL_SCREEN_VIEW ="Legal_Screen_View";
	public static final String EVENT_PRIVACY_POLICY_SCREEN_VIEW ="Privacy_Policy_Screen_View";
	public static final String EVENT_L_N_P_P_SCREEN_VIEW="Legal_Notice_Privacy_Policy_Screen_View";
	public static final String EVENT_SETTING_SCREEN_VIEW = "Setting_Screen_View";
	public static final String EVENT_ACCOUNT_SCREEN_VIEW ="Account_Screen_View";
	
	public static final String EVENT_NOTES_SCREEN_VIEW="Notes_Screen_View";
	public static final String EVENT_NOTES = "Notes";
	public static final String EVENT_HISTORY_SCREEN_VIEW ="History_Screen_View";
	public static final String EVENT_BOOKMARK_SCREEN_VIEW="Bookmark_Screen_View";
	public static final String EVENT_BOOKMARK ="Bookmark";
	public static final String EVENT_PODCASTS_SCREEN_VIEW ="Podcasts_Screen_View";
	public static final String EVENT_CME_SCREEN_VIEW = "cme_screen_view";
	
	public static final String EVENT_HELP_PAGE_VIEW ="Help_Page_View";
	public static final String EVENT_HELP_ICON_CLICK = "Help_Icon_Click";
	public static final String PARAM_HELP_PAGE="Help_Page";
	
	public static final String EVENT_FAQ_SCREEN_VIEW ="FAQ_Screen_View";
	public static final String EVENT_APP_OPEN ="App_Open";

	public static final String PARAM_PODCAST_LINK = "Podcast_Link";
	
	public static final String PARAM_CME_LINK = "CME_Link";
	public static final String EVENT_PODCAST_CLICK  ="Podcast_Click";
	public static final String EVENT_CME_CLICK ="CME_Click";
	
	/*
	 * TABLE AND FIGURE EVENT
	 */
	public static final String EVENT_TABLE_FIGURE_IMAGE_CLICK="Event_Table_Figure_Image_Click";
	
	/**
	 * Passed as Flurry's timed flag, so events are logged as single occurrences and not as timed
	 * durations.
	 */
	public static final boolean IS_TIME_ENABLE = false;
	
	/**
	 * logHelpPageViewEvent indexes this array, so a page's index is its position here. For
	 * example, index 3 gives "Help_Open_Issue".
	 */
	public static final String[] HELP_PAGE = {"","Help_Select_Journal","Help_Download_Issue","Help_Open_Issue",
		"Help_Delete_Issue","Help_Navigation_Bar","Help_Article_View_Toolbar","Help_Read_Article",
		"Help_Enlarge_Figures_and_Tables","Help_Adjust_Text_Size"};
	
	
	/**
	 *  log event with specific event name without any parameters
	 */
	public static void logEvent(String event)	
	{
		// A null map is passed, and logEventWithParam replaces it with an empty one, so the SAMS
		// id can still be attached.
		logEventWithParam(event, null);		
	}	
	
	/**
	 * log event with parameter
	 */
	public static void logEventWithParam(String eventName,HashMap<String, String> params)	
	{
		// Makes a new map, so a caller that passes null still gets the SAMS id added. A map that
		// the caller passes in is changed in place.
		if (params==null){
			params = new HashMap<String, String>();
		}
		// The database is read on each event, so a SAMS id stored after sign-in shows up on the
		// next event with no caching here.
		String samsId=SilverChairDbManager.getSAMS(SilverChairApplication.getInstance());
		if(!TextUtils.isEmpty(samsId)){
			params.put(PARAM_SAMS_ID, samsId);
		}
		FlurryAgent.logEvent(eventName, params, IS_TIME_ENABLE);
	}
	
	public static void logJournalSelectedEvent(String journalName)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_JOURNAL_NAME, journalName);
		logEventWithParam(EVENT_JOURNAL_SELECTED, params);
	}
	
	/**
	 * Picks the event name from success, so one call records either a success or a failure, with
	 * the login type and user name as parameters.
	 */
	public static void logLoginResultEvent(String logginType, boolean success, String userName)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_LOGIN_TYPE, logginType);
		params.put(PARAM_USER_NAME, userName);
		logEventWithParam(success ? EVENT_LOGIN_SUCCESS : EVENT_LOGIN_FAILED, params);
	}
	
	public static void logArticleWithEventDOI(String event, String doi)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_DOI, doi);
		logEventWithParam(event, params);
	}
	
	public static void logIssueEvent(String event,String volume ,String issueNumber)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_ISSUE_VOLUME, volume);
		params.put(PARAM_ISSUE_NUMBER, issueNumber);
		logEventWithParam(event, params);
	}
	
	public static void logArticleShareEvent(String shareChannel,String doi)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_SHARE_CHANNEL, shareChannel);
		params.put(PARAM_DOI, doi);		
		logEventWithParam(EVENT_ARTICLE_SHARE, params);
	}
	
	public static void logHelpPageViewEvent(int helpPageIndex)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// An index past the end is logged without a page parameter. For example, index 10 is not
		// less than the length of 10, so only the event name is sent.
		if(HELP_PAGE.length > helpPageIndex) {
			params.put(PARAM_HELP_PAGE, HELP_PAGE[helpPageIndex]);
		}
        logEventWithParam(EVENT_HELP_PAGE_VIEW, params);
	}
	
	public static void logSearchEvent(String event,String searchKey,String journalName)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_SEARCH_TERM, searchKey);
		// A null journal name leaves the key out, which fits searches across all journals.
		if(journalName != null)
		params.put(PARAM_JOURNAL_NAME, journalName);
		logEventWithParam(event, params);
	}
	
	public static void logPodcastEvent(String podcastLink) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_PODCAST_LINK, podcastLink);
		logEventWithParam(EVENT_PODCAST_CLICK, params);
	}
	
	public static void logCmeEvent(String cmeLink) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_CME_LINK, cmeLink);
		logEventWithParam(EVENT_CME_CLICK, params);
	}
}
