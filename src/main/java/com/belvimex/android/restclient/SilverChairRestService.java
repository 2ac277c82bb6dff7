/*
 * Holds two lazily created Retrofit clients, one for the journal API and one for the personal
 * login site, and hands out service proxies for the interfaces declared below. Each client uses
 * Gson for bodies and an OkHttp client with 90-second connect and read timeouts, redirect
 * following and a Content-Type header on every request sent. getInstance picks the client, and
 * getOupApiClient then builds the proxy on which the helper enqueues calls.
 */
package com.belvimex.android.restclient;

import com.belvimex.android.ApiConstant;
import com.belvimex.android.dataholder.Issue;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class SilverChairRestService implements ApiConstant{
    private static final String TAG = SilverChairRestService.class.getSimpleName();
    /**
     * This field and personalLoginInstance are filled on first use by getInstance and reused on
     * every later call.
     */
    private static SilverChairRestService instance;
    private static SilverChairRestService personalLoginInstance;

    private Retrofit retrofit;

    private SilverChairRestService(boolean isPersonalLogin) {
        // Both base URLs end in a slash, which Retrofit requires so that the relative paths in the
        // interfaces resolve under them.
        String baseUrl = isPersonalLogin ? "https://journal-portal.example/" : "https://journal-api.example/v4/apiservice/";
        createRetrofitClient(baseUrl);
    }

    /**
     * true returns the personal-login client and false the journal API client, and each is built
     * on its first request.
     */
    public static SilverChairRestService getInstance(boolean isPersonalLogin) {
        // each base URL keeps its own client
        if (isPersonalLogin) {
            if (personalLoginInstance == null) {
                personalLoginInstance = new SilverChairRestService(true);
            }
            return personalLoginInstance;
        }
        if (instance == null) {
            instance = new SilverChairRestService(false);
        }
        return instance;
    }

    /**
     * retrofit.create returns a new proxy on each call. The interface's annotations decide the
     * path and parameters of its requests.
     */
    public <T> T getOupApiClient(Class<T> tClass) {
        return retrofit.create(tClass);
    }

    private void createRetrofitClient(String url) {
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getBuilder().build())
                .build();
    }

    private OkHttpClient.Builder getBuilder() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // At Level.NONE the interceptor added below writes nothing to the log.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(90L, TimeUnit.SECONDS);
        httpClient.connectTimeout(90L, TimeUnit.SECONDS);
        httpClient.followRedirects(true);
        httpClient.followSslRedirects(true);

        // As a network interceptor it runs for each request actually sent, including those after a
        // redirect, and replaces any Content-Type header already set.
        httpClient.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder ongoing = chain.request().newBuilder();
                ongoing.header("Content-Type", "application/json");
                return chain.proceed(ongoing.build());
            }
        });

        httpClient.addInterceptor(httpLoggingInterceptor);

        return httpClient;
    }

    public interface OupIssueService {
        @GET("client/{clientId}/issue/journal/{journalId}/")
        Call<List<Issue>> listIssues(@Path("clientId") int cliedtId, @Path("journalId") int journalId, @Query("sharedKey") String sharedKey,
                                     @Query("minDate") String minDate);
    }

    public interface OupIssueTocService {
        @GET("client/{clientId}/issue/{IssueId}/")
        Call<Issue> getIssueToc(@Path("clientId") int cliedtId, @Path("IssueId") int issueId, @Query("sharedKey") String sharedKey, @Query("articleCount") int count);
    }
    
    public interface OupDummyService {
        @GET("https://api.myjson.com/bins/4fc7t")
        Call<List<Issue>> listIssues();
    }


    public interface OupIPAuthService {
        @GET("api/v1/clientId/OUP/apiKey/{sharedKey}/access/GetUserProductCodes/{siteId}")
        Call<String> getIPAuth(@Path("sharedKey") String sharedKey, @Path("siteId") int siteId);
    }

    public interface OupPersonalSocityLoginService {
        /**
         * The path resolves against the personal-login base URL, and all three values go out as
         * query parameters.
         */
        @GET("LOGIN")
        Call<String> getLoginResult(@Query("user") String silverChairUserName, @Query("pass") String silverChairPassword, @Query("dest") String destination
        );
    }

}
