/*
 * Holds one notes fragment in its container and owns the toolbar controls for it. The fragments
 * steer the toolbar through the public setters (title, add-note image, and the visibility and
 * enabled state of Save and Update), while onClick forwards toolbar taps to whichever fragment is
 * current through the callback interfaces it implements. The extras pick the first fragment, and
 * onBackPressed puts the toolbar back in its list state whenever a fragment is popped.
 */
package com.belvimex.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.belvimex.android.R;
import com.belvimex.android.fragments.AddNotesFragment;
import com.belvimex.android.fragments.NotesListingFragment;
import com.belvimex.android.listener.AddNoteCallback;
import com.belvimex.android.listener.SavedCallBack;
import com.belvimex.android.listener.UpdatedCallBack;

/**
 * Notes of one article (extras "article_id" String, "add_note" boolean). Shows AddNotesFragment
 * when the article has no note yet, otherwise NotesListingFragment. The toolbar's add-note image,
 * Save and Update texts are passed to the fragment shown in the container.
 */
public class NotesActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = NotesActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private ImageView mAddNoteImageView;
    private TextView mSaveTxt;
    private TextView mUpdateTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        mToolbar = findViewById(R.id.toolbar);
        mAddNoteImageView = findViewById(R.id.img_add_note);
        mSaveTxt = findViewById(R.id.txt_save);
        mUpdateTxt = findViewById(R.id.txt_update);

        mToolbar.setTitle(R.string.string_notes);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mAddNoteImageView.setOnClickListener(this);
        mSaveTxt.setOnClickListener(this);
        mUpdateTxt.setOnClickListener(this);

        // After recreation the fragment manager restores the fragment and its back stack, so none
        // is added.
        if (savedInstanceState != null) {
            return;
        }
        // Both fragments read "article_id"; AddNotesFragment also reads "add_note".
        Fragment fragment;
        String tag;
        if (getIntent().getBooleanExtra("add_note", false)) {
            fragment = new AddNotesFragment();
            tag = AddNotesFragment.TAG;
        } else {
            fragment = new NotesListingFragment();
            tag = NotesListingFragment.TAG;
        }
        // The whole extras bundle goes to either fragment unchanged.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, tag).commit();
    }

    @Override
    public void onClick(View view) {
        // The fragment most recently added to the container, so a screen pushed on the back stack
        // receives the taps instead of the one below it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        switch (view.getId()) {
            case R.id.img_add_note:
                // Taps are dropped when there is no fragment or it does not implement the matching
                // callback.
                if (fragment instanceof AddNoteCallback) {
                    ((AddNoteCallback) fragment).onAddNoteIconSelected();
                }
                break;
            case R.id.txt_save:
                if (fragment instanceof SavedCallBack) {
                    ((SavedCallBack) fragment).onSaveSelected();
                }
                break;
            case R.id.txt_update:
                if (fragment instanceof UpdatedCallBack) {
                    ((UpdatedCallBack) fragment).onUpdateSelected();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Leaving an add or edit screen without saving returns to the list, so the toolbar is reset
     * the same way the fragments reset it after a save or update.
     */
    @Override
    public void onBackPressed() {
        // Only when an entry will be popped; with an empty stack super closes the activity, so
        // nothing needs resetting.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            updateTitle(R.string.string_notes);
            setSaveTextVisibilty(View.GONE);
            setUpdateTextVisibility(View.GONE);
        }
        super.onBackPressed();
    }

    public void setAddNoteImageViewVisibility(int visibility) {
        mAddNoteImageView.setVisibility(visibility);
    }

    public void updateTitle(String title) {
        mToolbar.setTitle(title);
    }

    public void updateTitle(int titleResId) {
        mToolbar.setTitle(titleResId);
    }

    public void setSaveTextVisibilty(int visibility) {
        mSaveTxt.setVisibility(visibility);
    }

    public void setSaveTxtEnable(boolean enable) {
        mSaveTxt.setEnabled(enable);
        // Disabled state is shown at half opacity, enabled at full.
        mSaveTxt.setAlpha(enable ? 1.0f : 0.5f);
    }

    public void setUpdateTextVisibility(int visibility) {
        mUpdateTxt.setVisibility(visibility);
    }

    public void setUpdateTxtEnable(boolean enable) {
        mUpdateTxt.setEnabled(enable);
        mUpdateTxt.setAlpha(enable ? 1.0f : 0.5f);
    }
}
