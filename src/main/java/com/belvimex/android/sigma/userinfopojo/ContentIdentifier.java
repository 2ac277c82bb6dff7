package com.belvimex.android.sigma.userinfopojo;

import com.google.gson.annotations.SerializedName;

/**
 * One identifier of a licensed content bundle: an old-style product code.
 */
public class ContentIdentifier {

    /**
     * Null when the key is absent from the JSON, since Gson sets only the keys that are present.
     */
    @SerializedName("content_identifier")
    private String contentIdentifier;

    public String getContentIdentifier() {
        return contentIdentifier;
    }
}
