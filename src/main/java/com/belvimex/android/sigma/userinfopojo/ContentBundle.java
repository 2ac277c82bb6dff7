package com.belvimex.android.sigma.userinfopojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A licensed content bundle of a licence agreement, with the product codes it covers.
 */
public class ContentBundle {

    @SerializedName("content_identifiers")
    private List<ContentIdentifier> contentIdentifiers;

    /**
     * Null when content_identifiers is absent from the JSON; there is no empty-list default.
     */
    public List<ContentIdentifier> getContentIdentifiers() {
        return contentIdentifiers;
    }
}
