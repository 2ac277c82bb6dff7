package com.belvimex.android;

/**
 * Links opened from the promo buttons of a journal row.
 */
public class SilverChairAdsConstants {

    public static final String JOURNAL_LINK = "https://journals.example/";
}
