/*
 * Shows a podcast screen built around a single web view. onCreate reads the article id from the
 * arguments, and onCreateView inflates the layout. onActivityCreated sets the activity title,
 * turns on the options menu and binds podcastWebView through ButterKnife, so the field stays null
 * until that step has run. While the fragment lives, onPrepareOptionsMenu resets the activity's
 * menu options, and onDestroy shows the toolbar logo again.
 */
package com.belvimex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvimex.android.R;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.HomeActivity;

@SuppressWarnings({"all"})
public class PodcastFragment extends BaseFragment {


    public static final String TAG = PodcastFragment.class.getSimpleName();

    // Stays 0 when the fragment is created without an arguments bundle.
    private int mArticleId;

    // Set by PodcastFragment_ViewBinding during ButterKnife.bind in initViews.
    @BindView(R.id.webview_podcast)
    public WebView podcastWebView;

    @Override
    public void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mArticleId = bundle.getInt("article_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_fragment_podcast, container, false);
    }

    @Override
    public void syncSuccessCallback(boolean isSyncSuccess, Intent syncRequestedIntent) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) mActivity).showTitle(true, getString(R.string.podcast));
        // Without this call the fragment gets no onPrepareOptionsMenu callbacks, so
        // resetMenuOptions would never run.
        setHasOptionsMenu(true);
        // getView returns the layout inflated in onCreateView, so the binding searches that view
        // tree for R.id.webview_podcast.
        initViews(getView());
    }

    @Override
    void onPermissionRecieved(int requestCode, int permissionStatus) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks come before the cast, so a detached fragment or a host of another type is
        // skipped instead of throwing.
        if (mActivity != null) {
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).showToolbarLogo(true);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ((BaseActivity) mActivity).resetMenuOptions(true, false);
    }

    // Opens a SearchFragment with an empty arguments bundle and adds it to the back stack; the
    // cast means the host must be a HomeActivity, or a ClassCastException is thrown.
    public void navigateToSearchFragment() {
        Fragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        ((HomeActivity) getActivity()).changeFragmentWithBackstackOption(fragment, NotesFragment.TAG, true);
    }

    private void initViews(View view) {
        ButterKnife.bind(this, view);
    }
}
