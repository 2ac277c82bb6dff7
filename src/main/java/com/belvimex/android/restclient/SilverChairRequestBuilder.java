/*
 * Supplies the path and query parameter maps that the ServiceManager requests in
 * SilverChairApiHelper attach, with one case per API type. Values are read from AppConfig and, for
 * the archive and ahead-of-print types, from the database on every call. Each returned map is a
 * fresh HashMap the caller may add to, as getIssueToc and getArticleById do. API types without a
 * case get an empty map.
 */
package com.belvimex.android.restclient;

import android.text.TextUtils;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.SilverChairApplication;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.ApiRecord;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.utils.Logger;

import java.util.HashMap;

public class SilverChairRequestBuilder implements ApiConstant {
    private static final String TAG = SilverChairRequestBuilder.class.getSimpleName();
    /**
     * Keys must match the placeholder names in each type's pathUrl, and the numeric ids are turned
     * into strings here.
     */
    public static HashMap<String, String> getPathParamMap(SilverChairApiTypes silverChairApiTypes) {
        HashMap<String, String> map = new HashMap<>();
        switch (silverChairApiTypes) {
            case GET_ISSUE_ARCHIEVE:
                map.put("clientId", String.valueOf(AppConfig.getInstance().getClientId()));
                map.put("journalId", String.valueOf(AppConfig.getInstance().getJournalId()));
                break;
            case GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES:
            case DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES:
                map.put("clientId", String.valueOf(AppConfig.getInstance().getClientId()));
                map.put("journalId", String.valueOf(AppConfig.getInstance().getJournalId()));
                map.put("siteId", String.valueOf(AppConfig.getInstance().getSiteId()));
                break;
            // Only clientId is set here. The issue id is added by the caller under the IssueId
            // key.
            case GET_ISSUE_TOC:
            case DOWNLOAD_ISSUE_TOC:
                map.put("clientId", String.valueOf(AppConfig.getInstance().getClientId()));
                break;
            case GET_ARITCLES_BY_ID:
                map.put("clientId", String.valueOf(AppConfig.getInstance().getClientId()));
                break;
        }
        return map;
    }

    /**
     * Every listed type gets sharedKey, and only the archive and ahead-of-print types also get
     * minDate.
     */
    public static HashMap<String, String> getQueryParamMap(SilverChairApiTypes silverChairApiTypes) {
        HashMap<String, String> map = new HashMap<>();
        switch (silverChairApiTypes) {
            case GET_ISSUE_ARCHIEVE:
                map.put("sharedKey", AppConfig.getInstance().getSharedKey());
                ApiRecord issueArchiveApiRecord = new ApiRecord().withSetApiType(SilverChairApiTypes.
                        GET_ISSUE_ARCHIEVE.ordinal()).withSetSilverChairJournalId(AppConfig.getInstance().getJournalId());
                // Returns the last update date for this API type and journal in yyyy-MM-dd form. A
                // null or empty result selects AppConfig's minimum date on the line after next.
                String updatedOnByApiType_issueArchieve = SilverChairDbManager.getLastUpdatedOnByApiType(SilverChairApplication.getInstance(),issueArchiveApiRecord,"yyyy-MM-dd");
                Logger.i(TAG, "updatedOnByApiType : " + updatedOnByApiType_issueArchieve);
                map.put("minDate",TextUtils.isEmpty(updatedOnByApiType_issueArchieve) ? AppConfig.getInstance().getMinDate() : updatedOnByApiType_issueArchieve);
                break;
            case GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES:
            case DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES:
                map.put("sharedKey", AppConfig.getInstance().getSharedKey());
                // Both ahead-of-print types look up the record of
                // GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES, so the download request sends the same
                // minDate as the list request.
                ApiRecord aheadOfPrintApiRecord = new ApiRecord().withSetApiType(SilverChairApiTypes.
                        GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES.ordinal()).withSetSilverChairJournalId(AppConfig.getInstance().getJournalId());
                String updatedOnByApiType_AOP = SilverChairDbManager.getLastUpdatedOnByApiType(SilverChairApplication.getInstance(),aheadOfPrintApiRecord,"yyyy-MM-dd");
                Logger.i(TAG, "updatedOnByApiType : " + updatedOnByApiType_AOP);
                map.put("minDate",TextUtils.isEmpty(updatedOnByApiType_AOP) ? AppConfig.getInstance().getMinDate() : updatedOnByApiType_AOP);
                break;
            case GET_ISSUE_TOC:
            case DOWNLOAD_ISSUE_TOC:
                map.put("sharedKey", AppConfig.getInstance().getSharedKey());
                break;
            case GET_ARITCLES_BY_ID:
                map.put("sharedKey", AppConfig.getInstance().getSharedKey());
                break;
        }
        return map;
    }
}
