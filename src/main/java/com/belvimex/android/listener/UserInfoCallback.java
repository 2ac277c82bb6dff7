/*
 * Result callback for a Retrofit user-info call: the Response on success, or the Throwable on
 * failure.
 */
package com.belvimex.android.listener;

import com.belvimex.android.sigma.userinfopojo.UserInfo;

import retrofit2.Response;

public interface UserInfoCallback {
    void onSuccess(Response<UserInfo> userInfoResponse);

    void onFailure(Throwable t);
}
