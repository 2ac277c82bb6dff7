/*
 * Lists notes in swipeable rows, where dragging a row from the right reveals a delete panel.
 * Binding fills the note text and its added-on date and wires handlers for each row. Delete
 * removes the note from the database and the in-memory list, then updates the view and an optional
 * OnDeleteCallBack. Tapping the content opens UpdateNoteFragment for that note. The inherited item
 * manager tracks which rows are swiped open, so each bind ends by registering the row with it and
 * each delete clears it.
 */
package com.belvimex.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.belvimex.android.R;
import com.belvimex.android.activities.NotesActivity;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.Notes;
import com.belvimex.android.fragments.UpdateNoteFragment;
import com.belvimex.android.utils.Utility;

import java.util.ArrayList;

/**
 * Adapter used for the listing the notes
 */
public class NotesListingRecyclerAdapter extends RecyclerSwipeAdapter<NotesListingRecyclerAdapter.SimpleViewHolder> {

    /**
     * List to hold the notes
     */
    private ArrayList<Notes> mNotes;

    /**
     * The context
     */
    private Context mContext;

    private final String mAddedOn = "Added on ";

    /**
     * Optional listener that is told after a delete succeeds; when it is null, nobody is told.
     */
    private OnDeleteCallBack onDeleteCallBack;


    /**
     * Public constructor
     *
     * @param context Current context of the app
     * @param notes   The list of the notes from the db
     */
    public NotesListingRecyclerAdapter(Context context, ArrayList<Notes> notes) {
        mContext = context;
        // The list is stored as given, without copying, so deletes here also shrink the caller's
        // list.
        mNotes = notes;
    }

    public void setOnDeleteCallBack(OnDeleteCallBack onDeleteCallBack) {
        this.onDeleteCallBack = onDeleteCallBack;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notes_listing, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        //Set layout mode
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // Drag From Right
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_layout_delete));

        viewHolder.txtNote.setText(mNotes.get(position).getNoteText());
        // The date uses the pattern d MMM yyyy, which gives the day, the short month name and the
        // four-digit year after the prefix.
        viewHolder.txtAddedOn.setText(mAddedOn +
                Utility.getDate(mNotes.get(position).getAddedOn(), "d MMM yyyy"));

        // A double tap on the row only shows a DoubleClick toast.
        viewHolder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
                Toast.makeText(mContext, "DoubleClick", Toast.LENGTH_SHORT).show();
            }
        });

        viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The note is deleted from the database first; if that throws, the list and
                    // the view stay as they were and an error toast is shown.
                    SilverChairDbManager.deleteNoteFromDB(mContext,
                        mNotes.get(position).getArticleId(),
                        mNotes.get(position).getNoteId());
                    // position is the index captured when this row was last bound.
                    mNotes.remove(position);
                    mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                    notifyItemRemoved(position);
                    // Rows from the removed index onward are rebound so that their handlers
                    // capture their new indices; for example, deleting index 1 from four notes
                    // leaves three and rebinds from index 1 with a count of 3.
                    notifyItemRangeChanged(position, mNotes.size());
                    // Closes any row still swiped open, including rows that shift up into the
                    // removed slot.
                    mItemManger.closeAllItems();
                    Utility.showShortToast(mContext, mContext.getString(R.string.string_note_has_been_deleted_successfully));
                    if (onDeleteCallBack != null) {
                        onDeleteCallBack.onDeleteClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showShortToast(mContext, mContext.getString(R.string.error));
                }
            }
        });

        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //launch update notes fragment
                Bundle noteBundle = new Bundle();
                // Only the note ID is passed, and UpdateNoteFragment receives it as the note_id
                // argument.
                noteBundle.putLong("note_id", mNotes.get(position).getNoteId());
                Fragment updateNoteFragment = new UpdateNoteFragment();
                // The context must be a NotesActivity, because its fragment manager swaps the list
                // in R.id.container for the editor; the back stack entry lets Back return to the
                // list.
                updateNoteFragment.setArguments(noteBundle);
                ((NotesActivity) mContext).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, updateNoteFragment, updateNoteFragment.getClass().getSimpleName())
                        .addToBackStack(UpdateNoteFragment.TAG)
                        .commit();
            }
        });
        // Registers the row with the swipe item manager so that its open or closed state follows
        // this position.
        mItemManger.bindView(viewHolder.itemView, position);
    }


    /**
     * Returns the total notes
     *
     * @return The total notes
     */
    @Override
    public int getItemCount() {
        return mNotes.size();
    }

    /**
     * Swapping the adapter on the search notes.
     *
     * @param notes The filtered notes
     */
    public void swapAdapter(ArrayList<Notes> notes) {
        // Replaces the list reference with the filtered list and redraws every row.
        mNotes = notes;
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Must match the SwipeLayout ID found in SimpleViewHolder so that the item manager
        // controls that same layout.
        return R.id.swipe_item;
    }

    /**
     * View holder inner class
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        /**
         * TextView to display the text of the note
         */
        public TextView txtNote;

        public TextView txtAddedOn;

        /**
         * The swipeable item layout
         */
        public SwipeLayout swipeLayout;

        public LinearLayout mDelete;

        public RelativeLayout contentLayout;


        /**
         * Constructor
         *
         * @param view The view
         */
        public SimpleViewHolder(View view) {
            super(view);
            swipeLayout = view.findViewById(R.id.swipe_item);
            txtNote = view.findViewById(R.id.txt_notes_text);
            txtAddedOn = view.findViewById(R.id.txt_noted_added_date);
            mDelete = view.findViewById(R.id.bottom_layout_delete);
            contentLayout = view.findViewById(R.id.layout_item_content);
            // Both typefaces are loaded from the app's assets for each new holder: Merriweather
            // for the note body and Fira Sans for the date.
            Typeface tfm = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/MerriweatherRegular.ttf");
            Typeface tfmf = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/FiraSansRegular.ttf");
            txtNote.setTypeface(tfm);
            txtAddedOn.setTypeface(tfmf);
        }

    }

    /**
     * Implemented by the owner to react after a note is deleted from this list.
     */
    public interface OnDeleteCallBack {
        void onDeleteClick();
    }


}
