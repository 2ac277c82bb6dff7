package com.belvimex.android.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter side of StickyHeaderDecoration: groups the positions by header id and creates and binds
 * the header views.
 *
 * @param <T> header view holder type
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id of the item at the given adapter position. Items of one group share the
     * id, and a group's items are contiguous; a new id starts a new header.
     */
    long getHeaderId(int position);

    /**
     * Creates a header view holder.
     */
    T onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Binds the header of the group containing the given adapter position.
     */
    void onBindHeaderViewHolder(T viewholder, int position);
}
