/*
 * Lists the notes stored for one article, read from the database by article id when the view is
 * built, in a RecyclerView whose swipe mode lets only one row open at a time. Deleting a note
 * through the adapter calls onDeleteClick, which shows the no-notes empty state once the adapter
 * is empty. NotesActivity's add-note icon calls onAddNoteIconSelected, which swaps in
 * AddNotesFragment for the same article id.
 */
package com.belvimex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;
import com.belvimex.android.R;
import com.belvimex.android.activities.NotesActivity;
import com.belvimex.android.adapter.NotesListingRecyclerAdapter;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Notes;
import com.belvimex.android.listener.AddNoteCallback;

import java.util.ArrayList;

/**
 * Fragment lists the all the notes for a particular article id
 */
public class NotesListingFragment extends BaseFragment implements AddNoteCallback, NotesListingRecyclerAdapter.OnDeleteCallBack {

    private RecyclerView mRecyclerView;
    public NotesListingRecyclerAdapter mAdapter;
    private String mArticleId;
    private RelativeLayout mEmptyView;
    private ImageView mEmptyViewImage;
    private TextView mEmptyViewTitle;
    private TextView mEmptyViewMessage;
    public static final String TAG = NotesListingFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // String.valueOf turns a missing "article_id" into the text "null", which
            // Integer.valueOf in initView cannot parse and rejects with NumberFormatException.
            mArticleId = String.valueOf(bundle.getString("article_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_fragment_notes_listing, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
    }

    @Override
    void onPermissionRecieved(int requestCode, int result) {
    }

    @Override
    public void syncSuccessCallback(boolean isSync, Intent data) {
    }

    @Override
    public void onAddNoteIconSelected() {
        Bundle args = new Bundle();
        args.putString("article_id", mArticleId);
        AddNotesFragment mAddNotesFragment = new AddNotesFragment();
        mAddNotesFragment.setArguments(args);
        FragmentManager mFragmentManager = ((NotesActivity) mActivity).getSupportFragmentManager();
        // Replaces this list in R.id.container and records the step on the back stack, so back
        // returns here. The fragment tag is the class simple name, while the back stack entry is
        // named AddNotesFragment.TAG.
        mFragmentManager.beginTransaction().replace(R.id.container, mAddNotesFragment, mAddNotesFragment.getClass().getSimpleName()).addToBackStack(AddNotesFragment.TAG).commit();
    }

    private void dismissProgressAndUpdateEmptyView() {
        // Zero rows shows the empty state. For example, after the second of two notes is deleted,
        // getItemCount returns 0 and the empty view appears.
        if (mAdapter.getItemCount() <= 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean show) {
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);

        // The image and texts are set even when hiding, so the view is filled in whenever it is
        // shown.
        mEmptyViewImage.setImageResource(R.drawable.ic_no_note);
        mEmptyViewTitle.setText(getString(R.string.string_no_notes));
        mEmptyViewMessage.setText(getString(R.string.string_no_notes_created));
    }

    private void initView(View view) {
        if (assertActivity()) {
            ((NotesActivity) mActivity).setAddNoteImageViewVisibility(View.VISIBLE);
        }
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_notes);
        mEmptyView = (RelativeLayout) view.findViewById(R.id.layout_empty_view);
        mEmptyViewImage = (ImageView) view.findViewById(R.id.img_container_imageview);
        mEmptyViewTitle = (TextView) view.findViewById(R.id.txt_message_title);
        mEmptyViewMessage = (TextView) view.findViewById(R.id.txt_message_text);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Notes are loaded once, when the view is built. This method sets no empty-view
        // visibility; that changes only through onDeleteClick.
        ArrayList<Notes> mNotes = SilverChairDbManager.getAllNotesByArticleId(getContext(), Integer.valueOf(mArticleId));

        mAdapter = new NotesListingRecyclerAdapter(mActivity, mNotes);
        // Single mode keeps at most one swiped row open at a time.
        mAdapter.setMode(Attributes.Mode.Single);
        mRecyclerView.setAdapter(mAdapter);
        // Registers this fragment so the adapter reports each deletion to onDeleteClick.
        mAdapter.setOnDeleteCallBack(this);
    }

    @Override
    public void onDeleteClick() {
        dismissProgressAndUpdateEmptyView();
    }

}
