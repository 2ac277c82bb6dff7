package com.belvimex.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static SharedPreferences wrapper over the application context. Writes use apply(), which updates
 * the in-memory values at once, so the next read sees them.
 */
public class SilverChairPreference {

    private static final String PREF_NAME = "silverchair_preference";

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_ARTICLE_FONT_SIZE = "article_font_size";
    private static final String KEY_CURRENT_REFERRAL_URL_LOGIN = "current_referral_url_login";
    private static final String KEY_REFERER_URL = "referer_url";
    private static final String KEY_PRODUCTS_DATE = "products_date";
    private static final String KEY_USER_CUMULATIVE = "user_cumulative";
    private static final String KEY_SAMS_CUMULATIVE = "sams_cumulative";
    private static final String KEY_SERVER_DATE = "server_date";

    /**
     * WebView text zoom in percent.
     */
    private static final int DEFAULT_ARTICLE_FONT_SIZE = 100;

    private static SharedPreferences getPreferences() {
        return SilverChairApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // region generic key/value

    public static String getDataWithKey(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static int getDataWithKey(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static boolean getDataWithKey(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static void putDataWithKey(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void putDataWithKey(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void putDataWithKey(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    // endregion generic key/value

    /**
     * Sigma OAuth access token, null when none is stored.
     */
    public static String getAccessToken() {
        return getPreferences().getString(KEY_ACCESS_TOKEN, null);
    }

    public static void setAccessToken(String accessToken) {
        getPreferences().edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    /**
     * Sigma OAuth refresh token, null when none is stored.
     */
    public static String getRefreshToken() {
        return getPreferences().getString(KEY_REFRESH_TOKEN, null);
    }

    public static void setRefreshToken(String refreshToken) {
        getPreferences().edit().putString(KEY_REFRESH_TOKEN, refreshToken).apply();
    }

    public static int getArticleFontSize() {
        return getPreferences().getInt(KEY_ARTICLE_FONT_SIZE, DEFAULT_ARTICLE_FONT_SIZE);
    }

    public static void setArticleFontSize(int articleFontSize) {
        getPreferences().edit().putInt(KEY_ARTICLE_FONT_SIZE, articleFontSize).apply();
    }

    /**
     * Society (referral) login URL picked on the accounts screen.
     */
    public static String getCurrentReferralUrlLogin() {
        return getPreferences().getString(KEY_CURRENT_REFERRAL_URL_LOGIN, "");
    }

    public static void setCurrentReferralUrlLogin(String url) {
        getPreferences().edit().putString(KEY_CURRENT_REFERRAL_URL_LOGIN, url).apply();
    }

    /**
     * Referrer URL captured after a society login.
     */
    public static String getRefererUrl() {
        return getPreferences().getString(KEY_REFERER_URL, "");
    }

    public static void setRefererUrl(String url) {
        getPreferences().edit().putString(KEY_REFERER_URL, url).apply();
    }

    /**
     * JSON array of the product key validity windows.
     */
    public static String getProductsDate() {
        return getPreferences().getString(KEY_PRODUCTS_DATE, "");
    }

    public static void saveProductDate(String productsDate) {
        getPreferences().edit().putString(KEY_PRODUCTS_DATE, productsDate).apply();
    }

    /**
     * ", " joined user/institution names.
     */
    public static String getUserCumulative() {
        return getPreferences().getString(KEY_USER_CUMULATIVE, "");
    }

    public static void setUserCumulative(String userCumulative) {
        getPreferences().edit().putString(KEY_USER_CUMULATIVE, userCumulative).apply();
    }

    /**
     * ", " joined SAMS ids.
     */
    public static String getSAMSCumulative() {
        return getPreferences().getString(KEY_SAMS_CUMULATIVE, "");
    }

    public static void setSAMSCumulative(String samsCumulative) {
        getPreferences().edit().putString(KEY_SAMS_CUMULATIVE, samsCumulative).apply();
    }

    /**
     * HTTP "date" header of the last login response; empty means use the device time.
     */
    public static String getServerDate() {
        return getPreferences().getString(KEY_SERVER_DATE, "");
    }

    public static void setServerDate(String serverDate) {
        getPreferences().edit().putString(KEY_SERVER_DATE, serverDate).apply();
    }
}
