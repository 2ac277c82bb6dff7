/*
 * Shows a notes screen that holds no list. It sets the notes title and fills the shared
 * empty-state layout with the no-notes image and messages, which stay visible. Each time the
 * options menu is prepared it is reset through BaseActivity. navigateToSearchFragment opens
 * SearchFragment on whichever activity type the caller says hosts this screen.
 */
package com.belvimex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvimex.android.R;
import com.belvimex.android.activities.BaseActivity;
import com.belvimex.android.activities.HomeActivity;
import com.belvimex.android.activities.MultiJournalActivity;

public class NotesFragment extends BaseFragment  {

    private RelativeLayout mEmptyView;
    private ImageView mEmptyViewImage;
    private TextView mEmptyViewTitle;
    private TextView mEmptyViewMessage;
    public static final String TAG = NotesFragment.class.getSimpleName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_fragment_notes, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) mActivity).showTitle(true, getString(R.string.notes));
        // getView is non-null here because onCreateView has already returned the inflated layout.
        initView(getView());
        setHasOptionsMenu(true);
    }

    @Override
    void onPermissionRecieved(int requestCode, int result) {

    }

    @Override
    public void syncSuccessCallback(boolean isSync, Intent data) {

    }

    private void initView(View view) {
        mEmptyView = (RelativeLayout) view.findViewById(R.id.layout_empty_view);
        mEmptyViewImage = (ImageView) view.findViewById(R.id.img_container_imageview);
        mEmptyViewTitle = (TextView) view.findViewById(R.id.txt_message_title);
        mEmptyViewMessage = (TextView) view.findViewById(R.id.txt_message_text);

        mEmptyViewImage.setImageResource(R.drawable.ic_no_note);
        mEmptyViewTitle.setText(getString(R.string.string_no_notes));
        mEmptyViewMessage.setText(getString(R.string.string_no_notes_created));
        // Shown unconditionally, since this screen has no content that could replace the empty
        // state.
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns the toolbar logo back on as the screen is destroyed, only when the host is a
        // BaseActivity.
        if (mActivity != null && mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showToolbarLogo(true);
        }
    }


    /**
     * Load the search fragment
     */
    public void navigateToSearchFragment(boolean isFromHome) {
        // isFromHome decides the host cast. True expects a MultiJournalActivity and adds
        // "calling_home_screen"; false expects a HomeActivity and passes empty arguments. Both
        // pass SearchFragment.TAG and true to changeFragmentWithBackstackOption.
        SearchFragment searchFragment = new SearchFragment();

        Bundle arguments = new Bundle();
        if (isFromHome) {
            // The key is written only when true, so in the other case SearchFragment finds it
            // absent rather than false.
            arguments.putBoolean("calling_home_screen", isFromHome);
        }

        searchFragment.setArguments(arguments);
        if (isFromHome) {
            ((MultiJournalActivity) getActivity()).
                    changeFragmentWithBackstackOption(searchFragment, SearchFragment.TAG, true);
        } else {
            ((HomeActivity) getActivity()).
                    changeFragmentWithBackstackOption(searchFragment, SearchFragment.TAG, true);
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ((BaseActivity) mActivity).resetMenuOptions(true,false);
    }
}
