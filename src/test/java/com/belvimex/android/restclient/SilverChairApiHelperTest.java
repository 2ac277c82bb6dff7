/*
 * Exercises the API client helpers with no screen involved, in two ways. For Retrofit calls,
 * answer captures the callback's response and idles the main looper until it arrives. For
 * ServiceManager requests, the test reads the URL each helper logged under the "ServiceManager"
 * tag, fetches that URL itself with OkHttp and parses the body through ResponseHandler. Because
 * lastBuiltUrl reads only the newest log entry, every helper call must be followed by its
 * lastBuiltUrl read before the next helper call.
 */
package com.belvimex.android.restclient;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.belvimex.android.dataholder.Article;
import com.belvimex.android.dataholder.Issue;
import com.belvimex.android.testing.Broadcasts;
import com.belvimex.android.testing.HomeScreen;
import com.google.gson.reflect.TypeToken;

import httputility.tsg.com.tsghttpcontroller.HttpResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The API clients no screen calls: the Retrofit services and the ServiceManager requests, against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
public class SilverChairApiHelperTest {

    private static final String KEY = "sample-shared-key-0001";

    @Before
    public void loadJournalConfig() {
        Context context = RuntimeEnvironment.getApplication();
        // Runs before every test so the helpers start from a loaded journal configuration.
        HomeScreen.loadJournals(context);
    }

    /** The response handed to the callback; a failure (no answer) fails the test. */
    private static <T> Response<T> answer(Consumer<Callback<T>> call) {
        // Holds either the Response from onResponse or the Throwable from onFailure; null means no
        // answer has come yet, which is what the wait below polls on.
        AtomicReference<Object> out = new AtomicReference<>();
        call.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                out.set(response);
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                out.set(t);
            }
        });
        // waitUntil idles the main looper every 20 ms for up to 30 s, so callbacks posted to the
        // main looper get to run; with no answer by then it throws.
        Broadcasts.waitUntil(() -> out.get() != null);
        // A transport failure is rethrown as an AssertionError wrapping its cause, so the test
        // fails with the real error rather than a ClassCastException.
        if (out.get() instanceof Throwable) {
            throw new AssertionError((Throwable) out.get());
        }
        // The only other value stored is the Response<T> given to onResponse, so the cast matches
        // what was set.
        @SuppressWarnings("unchecked")
        Response<T> response = (Response<T>) out.get();
        return response;
    }

    @Test
    public void retrofitCallsReadIssuesAndTheLicenceCallsAreRefused() {
        // Client 101, journal 1001 and an explicit start date; three issues are expected, the
        // first being 41106.
        Response<List<Issue>> issues = answer(cb -> SilverChairApiHelper.listIssues(101, 1001, KEY, "2024-01-01", cb));
        assertEquals(3, issues.body().size());
        assertEquals(41106, issues.body().get(0).getSilverchairIssueID());

        Response<Issue> toc = answer(cb -> SilverChairApiHelper.listIssueToc(41101, 3, cb));
        assertEquals(41101, toc.body().getSilverchairIssueID());
        assertEquals(3, toc.body().getArticles().size());

        // An HTTP 401 still arrives through onResponse, so answer returns it instead of failing;
        // both licence calls are expected to be refused that way.
        Response<String> ipAuth = answer(SilverChairApiHelper::getIpAuthResult);
        assertEquals(401, ipAuth.code());
        Response<String> login = answer(cb -> SilverChairApiHelper.getPersonalSocietyLoginAuthResult("reader", "secret", cb));
        assertEquals(401, login.code());
    }

    /** The URL the last ServiceManager request was built with (the app turns on its debug log). */
    private static Uri lastBuiltUrl() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ServiceManager");
        // Takes the newest entry for the tag; with no entries, get(-1) throws.
        String msg = logs.get(logs.size() - 1).msg;
        // The URL is what follows " GET ": indexOf finds the space before GET, and adding 5 skips
        // the five characters of " GET ".
        return Uri.parse(msg.substring(msg.indexOf(" GET ") + 5));
    }

    private static String fetch(Uri url) throws Exception {
        // try-with-resources closes the OkHttp response after its body has been read once as a
        // string.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url.toString()).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void serviceManagerRequestsAreBuiltFromTheRequestMapsAndTheirAnswersParse() throws Exception {
        // Only the URL the helper built is used; the response is fetched separately below.
        SilverChairApiHelper.getIssueArchiveService();
        Uri archive = lastBuiltUrl();
        assertEquals("/v4/apiservice/client/101/issue/journal/1001/", archive.getPath());
        // The archive request carries its own minDate rather than a caller's date, and six issues
        // come back against the three of listIssues.
        assertEquals("2015-01-01", archive.getQueryParameter("minDate"));
        List<Issue> issues = ResponseHandler.parseTypeObject(fetch(archive), new TypeToken<List<Issue>>() { }.getType());
        assertEquals(6, issues.size());

        SilverChairApiHelper.getIssueToc(41104, 2);
        Uri toc = lastBuiltUrl();
        assertEquals("/v4/apiservice/client/101/issue/41104/", toc.getPath());
        // Page 2 with a page size of 50; the page parsed below has five articles.
        assertEquals("50", toc.getQueryParameter("articleCount"));
        // Each of the three ResponseHandler entry points (type token, HttpResponse wrapper,
        // JSONObject) is covered once across this test.
        Issue page2 = ResponseHandler.parseHttpResponseObject(new HttpResponse(fetch(toc)), Issue.class);
        assertEquals(5, page2.getArticles().size());

        SilverChairApiHelper.getArticleById(4110302);
        Article article = ResponseHandler.parseJsonObject(new JSONObject(fetch(lastBuiltUrl())), Article.class);
        assertEquals(4110302, article.getSilverchairArticleId());

        SilverChairApiHelper.getPrintAheadOfPrintArticles();
        Uri aop = lastBuiltUrl();
        assertEquals("/v4/apiservice/client/101/journal/1001/site/5001/articles/", aop.getPath());
        assertEquals(4, ResponseHandler.<List<Article>>parseTypeObject(fetch(aop), new TypeToken<List<Article>>() { }.getType()).size());
        SilverChairApiHelper.downloadPrintAheadOfPrintArticles();
        // The download variant must build exactly the same URL as the plain ahead-of-print
        // request.
        assertEquals(aop, lastBuiltUrl());
    }
}
