package com.belvimex.android.sigma;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of the OAuth 2 token response. Callers read the two tokens directly.
 */
public class SigmaOAuthAccessTokenResponse {
    @SerializedName("access_token")
    @Expose
    public String accessToken;
    /**
     * Null when the response carries no refresh_token.
     */
    @SerializedName("refresh_token")
    @Expose
    public String refreshToken;
}
