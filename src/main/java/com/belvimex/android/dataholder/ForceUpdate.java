/*
 * Gson fills these fields from the JSON keys named in SerializedName. isForceUpdate is a boxed
 * Boolean, so it stays null when its key is absent, while absent int codes stay 0.
 */
package com.belvimex.android.dataholder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForceUpdate {
    @SerializedName("is_force_update")
    @Expose
    public Boolean isForceUpdate;
    @SerializedName("version_code_android")
    @Expose
    public int versionCode;
    @SerializedName("new_version_msg")
    @Expose
    public String message;
    @SerializedName("minimum_version_code_android")
    @Expose
    public int minVersionCode;
    @SerializedName("playstore_url")
    @Expose
    public String playStoreUrl;
}
