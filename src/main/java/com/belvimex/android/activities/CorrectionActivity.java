package com.belvimex.android.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belvimex.android.R;
import com.belvimex.android.fragments.ArticleSwipingFragment;

/**
 * Shows one correction (erratum) article, extra "article_id" (int), in the article reader's
 * single-article mode (calling_fragment 1008), which loads the article from the database. A
 * correction link inside it goes back (ArticleDetailsFragment checks for this activity).
 */
public class CorrectionActivity extends BaseActivity {

    public static final String TAG = CorrectionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correction);
        showUpNavigation();

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("calling_fragment", 1008);
            args.putInt("article_id", getIntent().getIntExtra("article_id", 0));
            Fragment fragment = new ArticleSwipingFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, ArticleSwipingFragment.TAG)
                    .commit();
        }
    }
}
