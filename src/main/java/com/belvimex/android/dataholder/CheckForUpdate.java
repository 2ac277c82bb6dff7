/*
 * Gson maps the JSON object under force_update into forceUpdate, which stays null when that key is
 * absent.
 */
package com.belvimex.android.dataholder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckForUpdate {
    @SerializedName("force_update")
    @Expose
    public ForceUpdate forceUpdate;
}
