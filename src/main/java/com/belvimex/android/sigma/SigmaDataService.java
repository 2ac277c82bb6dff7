package com.belvimex.android.sigma;

import com.belvimex.android.sigma.userinfopojo.UserInfo;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Calls for the Sigma login. The relative paths resolve against the identity provider's base
 * URL (https://idp.example/), next to its authorize endpoint.
 */
public interface SigmaDataService {

    /**
     * Asks the journal portal for the auth token that goes into the Sigma authorize URL. The
     * body is the token as a JSON string.
     */
    @GET
    Call<ResponseBody> getToken(@Url String url);

    /**
     * OpenID Connect user info; authorization is "Bearer " followed by the access token.
     */
    @GET("userinfo")
    Call<UserInfo> getUserInfo(@Header("Authorization") String authorization);

    /**
     * OAuth 2 token endpoint, for both the authorization_code and the refresh_token grant.
     * Retrofit leaves out a field whose value is null.
     */
    @FormUrlEncoded
    @POST("token")
    Call<SigmaOAuthAccessTokenResponse> getAccessToken(@Header("Authorization") String authorization,
                                                        @Field("grant_type") String grantType,
                                                        @Field("client_id") String clientId,
                                                        @Field("code") String code,
                                                        @Field("redirect_uri") String redirectUri,
                                                        @Field("refresh_token") String refreshToken);
}
