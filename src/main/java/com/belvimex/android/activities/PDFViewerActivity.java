package com.belvimex.android.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belvimex.android.R;
import com.belvimex.android.fragments.PdfFragment;

/**
 * In-app viewer of an article's downloaded PDF: hosts PdfFragment with the intent extras
 * ("article_id") as its arguments. The fragment's close label finishes the activity.
 */
public class PDFViewerActivity extends AppCompatActivity {

    public static final String TAG = PDFViewerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        // Only on first creation. The restored PdfFragment would otherwise get a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = new PdfFragment();
            // Extras are passed as they are, so "article_id" reaches the fragment unchanged.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, PdfFragment.TAG).commit();
        }
    }
}
