/*
 * Builds and issues the journal API calls in three styles: Retrofit calls that run asynchronously
 * and report to a caller's Callback, ServiceManager request objects assembled from the parameter
 * maps of SilverChairRequestBuilder, and Ion requests that return a ResponseFuture or, for
 * articles, a blocking String. Every request reads client id, journal id, site id and shared key
 * from the AppConfig singleton at call time, so these must be loaded before any call. The archive
 * and ahead-of-print calls look up the last stored update date for their API type and journal and
 * send it as minDate, falling back to the configured minimum date. The Ion requests here turn
 * caching off and allow up to 300000 ms, which is five minutes.
 */
package com.belvimex.android.restclient;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.belvimex.android.ApiConstant;
import com.belvimex.android.SilverChairApplication;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.ApiRecord;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.utils.Logger;

import httputility.tsg.com.tsghttpcontroller.ServiceManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit2.Callback;

public class SilverChairApiHelper {
    public static final String TAG = SilverChairApiHelper.class.getSimpleName();

    /**
     * Enqueues the issue list request on the journal API client. The caller supplies every id, the
     * key and minDate, and the result arrives asynchronously through callback.
     */
    public static void listIssues(int cliedId, int journalId, String sharedKey, String minDate, Callback<List<Issue>> callback) {
        SilverChairRestService.getInstance(false).getOupApiClient(SilverChairRestService.OupIssueService.class).listIssues(cliedId, journalId,
                sharedKey, minDate).enqueue(callback);
    }

    /**
     * pageCount is sent as the articleCount query value, not as a page number. Client id and
     * shared key come from AppConfig.
     */
    public static void listIssueToc(int id, int pageCount, Callback<Issue> callback) {
        SilverChairRestService.getInstance(false).getOupApiClient(SilverChairRestService.OupIssueTocService.class).getIssueToc(AppConfig.getInstance().getClientId(),
                id, AppConfig.getInstance().getSharedKey(), pageCount).enqueue(callback);
    }

    public static void listDummyIssue(Callback<List<Issue>> callback) {
        SilverChairRestService.getInstance(false).getOupApiClient(SilverChairRestService.OupDummyService.class).listIssues().enqueue(callback);
    }

    /**
     * Uses the personal-login client, whose base URL the relative access path resolves against.
     * Shared key and site id fill the two path segments.
     */
    public static void getIpAuthResult(Callback<String> callback) {
        SilverChairRestService.getInstance(true).getOupApiClient(SilverChairRestService.OupIPAuthService.class).getIPAuth(
                AppConfig.getInstance().getSharedKey(), AppConfig.getInstance().getSiteId()).enqueue(callback);
    }

    /**
     * Username and password go out as the user and pass query values. dest carries the same access
     * path that getIpAuthResult requests, filled with the current shared key and site id.
     */
    public static void getPersonalSocietyLoginAuthResult(String un, String pw, Callback<String> callback) {
        SilverChairRestService.getInstance(true).getOupApiClient(SilverChairRestService.OupPersonalSocityLoginService.class).getLoginResult(
                un, pw, String.format("api/v1/clientId/OUP/apiKey/%s/access/GetUserProductCodes/%s", AppConfig.getInstance().getSharedKey(), AppConfig.getInstance().getSiteId()))
                .enqueue(callback);
    }

    /**
     * ServiceManager is configured through static setters, so each request builder below calls
     * this first to have its sub URL resolved against this base with debugging on.
     */
    public static void initServiceManager() {
        ServiceManager.setEnableDebugging(true);
        ServiceManager.setBaseUrl("https://journal-api.example/v4/apiservice/");
    }

    /**
     * Returns a built request object without sending it. The minDate in its query map is read from
     * the database when this method runs, so it reflects the stored date at build time, not at
     * send time.
     */
    public static ServiceManager getIssueArchiveService() throws IOException {
        initServiceManager();
        ServiceManager.GetRequestBuilder builder = new ServiceManager.GetRequestBuilder();
        builder.setSubURL(ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE.pathUrl);
        builder.setPathParameters(SilverChairRequestBuilder.getPathParamMap(ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE));
        builder.setQueryParameters(SilverChairRequestBuilder.getQueryParamMap(ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE));
        builder.setRequestId(ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE.toString());
        return builder.build();
    }

    /**
     * Unlike the ServiceManager variant, this one formats client id and journal id straight into
     * the Ion path. It returns the future without waiting on it, so the caller must get or await
     * the result itself.
     */
    public static ResponseFuture<String> getIssueArchiveService(Context context) throws IOException, ExecutionException, InterruptedException, TimeoutException {
        ApiRecord apiRecord = new ApiRecord().withSetApiType(ApiConstant.SilverChairApiTypes.GET_ISSUE_ARCHIEVE.ordinal()).withSetSilverChairJournalId(AppConfig.getInstance().getJournalId());
        // A null or empty result means no date is stored for this API type and journal, and the
        // minDate choice below then falls back to AppConfig.
        String updatedOnByApiType = SilverChairDbManager.getLastUpdatedOnByApiType(SilverChairApplication.getInstance(),apiRecord,"yyyy-MM-dd");
        Logger.i(TAG, "updatedOnByApiType : " + updatedOnByApiType);
        String urlPath = String.format(ApiConstant.SilverChairIONAPITypes.GET_ISSUE_ARCHIEVE.pathUrl,AppConfig.getInstance().getClientId(),AppConfig.getInstance().getJournalId());
        // Switches off caching on the default Ion instance's response cache, which later requests
        // through that instance share. noCache() below also skips the cache for this one request.
        Ion.getDefault(context).configure().getResponseCache().setCaching(false);
        Builders.Any.B adapter = Ion.with(context).load(urlPath);
        adapter.addQuery("sharedKey",AppConfig.getInstance().getSharedKey());
        adapter.addQuery("minDate",TextUtils.isEmpty(updatedOnByApiType) ? AppConfig.getInstance().getMinDate() : updatedOnByApiType);

        // The 300000 ms timeout is five minutes. The future completes with the body as a string or
        // with the failure, which the caller must handle.
        return adapter.setLogging(null,Log.DEBUG).setTimeout(300000).noCache().asString();
    }

    /**
     * issueId fills the IssueId path parameter next to clientId. With pageNo 3 the query becomes
     * sharedKey, page=3 and articleCount=50. With pageNo 0 or below, only sharedKey is sent.
     */
    public static ServiceManager getIssueToc(int issueId, int pageNo) throws IOException {
        initServiceManager();
        ServiceManager.GetRequestBuilder builder = new ServiceManager.GetRequestBuilder();
        builder.setSubURL(ApiConstant.SilverChairApiTypes.GET_ISSUE_TOC.pathUrl);
        HashMap<String, String> pathParams = SilverChairRequestBuilder.getPathParamMap(ApiConstant.SilverChairApiTypes.GET_ISSUE_TOC);
        pathParams.put("IssueId", String.valueOf(issueId));
        builder.setPathParameters(pathParams);
        HashMap<String, String> queryParams = SilverChairRequestBuilder.getQueryParamMap(ApiConstant.SilverChairApiTypes.GET_ISSUE_TOC);
        if (pageNo > 0) {
            queryParams.put("page", String.valueOf(pageNo));
            queryParams.put("articleCount", String.valueOf(50));
        }
        builder.setQueryParameters(queryParams);
        builder.setRequestId(ApiConstant.SilverChairApiTypes.GET_ISSUE_TOC.toString());
        return builder.build();
    }


    /**
     * Ion counterpart of getIssueToc(int, int). It uses the same paging rule and 50 articles per
     * page, with client id and issueId formatted into the path in that order.
     */
    public static ResponseFuture<String> getIssueToc(Context context, int issueId, int pageNo) throws IOException, ExecutionException, InterruptedException, TimeoutException {
        String urlPath = String.format(ApiConstant.SilverChairIONAPITypes.GET_ISSUE_TOC.pathUrl,AppConfig.getInstance().getClientId(),issueId);
        Ion.getDefault(context).configure().getResponseCache().setCaching(false);
        Builders.Any.B adapter = Ion.with(context).load(urlPath);
        adapter.addQuery("sharedKey",AppConfig.getInstance().getSharedKey());
        if (pageNo > 0) {
            adapter.addQuery("page", String.valueOf(pageNo));
            adapter.addQuery("articleCount", String.valueOf(50));
        }
        return adapter.setLogging(null, Log.DEBUG).setTimeout(300000).noCache().asString();
    }

    /**
     * Same request as getIssueToc(Context, int, int), except that a positive pageNo sends
     * articleCount=1200 instead of 50.
     */
    public static ResponseFuture<String> getIssueTocDownload(Context context, int issueId, int pageNo) throws IOException, ExecutionException, InterruptedException, TimeoutException {
        String urlPath = String.format(ApiConstant.SilverChairIONAPITypes.GET_ISSUE_TOC.pathUrl,AppConfig.getInstance().getClientId(),issueId);
        Ion.getDefault(context).configure().getResponseCache().setCaching(false);
        Builders.Any.B adapter = Ion.with(context).load(urlPath);
        adapter.addQuery("sharedKey",AppConfig.getInstance().getSharedKey());
        if (pageNo > 0) {
            adapter.addQuery("page", String.valueOf(pageNo));
            adapter.addQuery("articleCount", String.valueOf(1200));
        }
        return adapter.setLogging(null, Log.DEBUG).setTimeout(300000).noCache().asString();
    }

    /**
     * Sends no page value. pageCount goes out as articleCount, so pageCount 120 adds
     * articleCount=120 to the shared key.
     */
    public static ResponseFuture<String> listIssueToc(Context context, int issueId, int pageCount)
            throws IOException, ExecutionException, InterruptedException, TimeoutException {
        String urlPath = String.format(ApiConstant.SilverChairIONAPITypes.GET_ISSUE_TOC.pathUrl,AppConfig.getInstance().getClientId(),issueId);
        Ion.getDefault(context).configure().getResponseCache().setCaching(false);
        Builders.Any.B adapter = Ion.with(context).load(urlPath);
        adapter.addQuery("sharedKey",AppConfig.getInstance().getSharedKey());
        adapter.addQuery("articleCount", String.valueOf(pageCount));

        return adapter.setLogging(null, Log.DEBUG).setTimeout(300000).noCache().asString();
    }

    /**
     * articleId fills the articleId path parameter, and the query carries only the shared key.
     */
    public static ServiceManager getArticleById(int articleId) throws IOException {
        initServiceManager();
        ServiceManager.GetRequestBuilder builder = new ServiceManager.GetRequestBuilder();
        builder.setSubURL(ApiConstant.SilverChairApiTypes.GET_ARITCLES_BY_ID.pathUrl);
        HashMap<String, String> pathParams = SilverChairRequestBuilder.getPathParamMap(ApiConstant.SilverChairApiTypes.GET_ARITCLES_BY_ID);
        pathParams.put("articleId", String.valueOf(articleId));
        builder.setPathParameters(pathParams);
        builder.setQueryParameters(SilverChairRequestBuilder.getQueryParamMap(ApiConstant.SilverChairApiTypes.GET_ARITCLES_BY_ID));
        builder.setRequestId(ApiConstant.SilverChairApiTypes.GET_ARITCLES_BY_ID.toString());
        return builder.build();
    }

    /**
     * As a synchronized static method it locks on the class, so concurrent callers fetch one
     * article at a time. Each caller's thread stays blocked until the reply or the timeout.
     */
    public synchronized static String getArticleByID(Context context, int articleId) throws IOException, ExecutionException, InterruptedException, TimeoutException {
        String urlPath = String.format(ApiConstant.SilverChairIONAPITypes.GET_ARITCLES_BY_ID.pathUrl, AppConfig.getInstance().getClientId(), articleId);
        Ion.getDefault(context).configure().getResponseCache().setCaching(false);
        Builders.Any.B adapter = Ion.with(context).load(urlPath);
        adapter.addQuery("sharedKey",AppConfig.getInstance().getSharedKey());
        // get waits at most 300000 ms and throws TimeoutException after that. withResponse keeps
        // the headers so the status code can be checked below.
        Response<String> response = adapter.setLogging(null, Log.DEBUG).setTimeout(300000).noCache().asString().withResponse().get(300000L, TimeUnit.MILLISECONDS);
        // Only a 200 reply is the article; an error reply's message would be read as an article
        // without an id. The callers take an empty result as a failed download.
        return response.getHeaders() != null && response.getHeaders().code() == 200 ? response.getResult() : null;
    }

    /**
     * The path gets client, journal and site ids. The query gets the shared key and the minDate
     * stored for this API type.
     */
    public static ServiceManager getPrintAheadOfPrintArticles() throws IOException {
        initServiceManager();
        ServiceManager.GetRequestBuilder builder = new ServiceManager.GetRequestBuilder();
        builder.setSubURL(ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES.pathUrl);
        builder.setPathParameters(SilverChairRequestBuilder.getPathParamMap(ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES));
        builder.setQueryParameters(SilverChairRequestBuilder.getQueryParamMap(ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES));
        builder.setRequestId(ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES.toString());
        return builder.build();
    }

    /**
     * The format arguments are client id, journal id and site id in that order, so the
     * placeholders in this type's pathUrl must follow the same order.
     */
    public static ResponseFuture<String> getPrintAheadOfPrintArticles(Context context) throws IOException, ExecutionException, InterruptedException, TimeoutException {

        String urlPath = String.format(ApiConstant.SilverChairIONAPITypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES.pathUrl,
                AppConfig.getInstance().getClientId(),AppConfig.getInstance().getJournalId(),AppConfig.getInstance().getSiteId());
        Ion.getDefault(context).configure().getResponseCache().setCaching(false);
        Builders.Any.B adapter = Ion.with(context).load(urlPath);
        adapter.addQuery("sharedKey",AppConfig.getInstance().getSharedKey());
        ApiRecord apiRecord = new ApiRecord().withSetApiType(ApiConstant.SilverChairApiTypes.GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES.ordinal())
                .withSetSilverChairJournalId(AppConfig.getInstance().getJournalId());
        String updatedOnByApiType = SilverChairDbManager.getLastUpdatedOnByApiType(SilverChairApplication.getInstance(),apiRecord,"yyyy-MM-dd");
        Logger.i(TAG, "updatedOnByApiType : " + updatedOnByApiType);
        adapter.addQuery("minDate",TextUtils.isEmpty(updatedOnByApiType) ? AppConfig.getInstance().getMinDate() : updatedOnByApiType);

        return adapter.setLogging(null,Log.DEBUG).setTimeout(300000).noCache().asString();
    }
    /**
     * Uses the same parameter maps as the GET variant, including the minDate stored for
     * GET_PUBLISHED_AHEAD_OF_PRINT_ARTICLES. It differs only in sub URL and request id.
     */
    public static ServiceManager downloadPrintAheadOfPrintArticles() throws IOException {
        initServiceManager();
        ServiceManager.GetRequestBuilder builder = new ServiceManager.GetRequestBuilder();
        builder.setSubURL(ApiConstant.SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES.pathUrl);
        builder.setPathParameters(SilverChairRequestBuilder.getPathParamMap(ApiConstant.SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES));
        builder.setQueryParameters(SilverChairRequestBuilder.getQueryParamMap(ApiConstant.SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES));
        builder.setRequestId(ApiConstant.SilverChairApiTypes.DOWNLOAD_PUBLISHED_AHEAD_OF_PRINT_ARTICLES.toString());
        return builder.build();
    }

}
