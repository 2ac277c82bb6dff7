package com.belvimex.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvimex.android.R;

/**
 * Shares the article's DOI link (extra "doi_link_url") as plain text through the share chooser,
 * then closes. The chooser lists every app, so "EXTRA_SHARING_METHOD" is not needed to pick one.
 */
public class SocialShareActivity extends Activity {

    public static final String TAG = SocialShareActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set. The activity exists only to start the chooser.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getLink());
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
        // Finishes right after starting the chooser, so this screen never stays behind it.
        finish();
    }

    /**
     * Subclasses override this to read a different extra. A missing extra shares a null text.
     */
    protected String getLink() {
        return getIntent().getStringExtra("doi_link_url");
    }
}
