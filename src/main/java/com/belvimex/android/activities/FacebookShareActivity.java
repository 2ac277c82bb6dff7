package com.belvimex.android.activities;

/**
 * Hands the article's DOI link (extra "Url_Link") to the share chooser as plain text, where the
 * user picks Facebook or any other app, then closes.
 */
public class FacebookShareActivity extends SocialShareActivity {

    @Override
    protected String getLink() {
        // Reads "Url_Link" instead of the base class's "doi_link_url".
        return getIntent().getStringExtra("Url_Link");
    }
}
