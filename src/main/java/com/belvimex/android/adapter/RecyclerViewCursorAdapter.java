package com.belvimex.android.adapter;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for adapters backed by one Cursor; subclasses bind from a cursor already moved to the row.
 */
public abstract class RecyclerViewCursorAdapter <VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	public static final String TAG = RecyclerViewCursorAdapter.class
			.getSimpleName();

	/**
	 * Cursor holding the data shown by the adapter.
	 */
	private Cursor cursor;
	
	@Override
	public int getItemCount() {
		// A null cursor counts as an empty list.
		return null != cursor ? cursor.getCount() : 0;
	}

	/**
	 * Called after the cursor based binding of an item, with its position.
	 * Does nothing by default.
	 * 
	 * @param holder
	 *            The ViewHolder which should be updated to represent the
	 *            contents of the item at the given position in the data set.
	 * @param position
	 *            The position of the item within the adapter's data set.
	 */
	public void onBindViewHolderPosition(
			VH holder, int position) {
	}

	@Override
	public final void onBindViewHolder(final VH holder,
			final int position) {
		// The cursor binding runs first, then the position hook, so subclasses see both for the
		// same row.
		onBindViewHolder(holder, getItem(position));
		onBindViewHolderPosition(holder, position);
	}

	/**
	 * Displays the data of the cursor row onto the viewHolder.
	 * 
	 * @param vh
	 *            The ViewHolder which should be updated to represent the
	 *            contents of the item at the given position in the data set.
	 * 
	 * @param cursor
	 *            The cursor moved to the item's position.
	 */
	@SuppressWarnings("unused")
	public abstract void onBindViewHolder(
			VH vh, Cursor cursor);

	/**
	 * The previous cursor is not closed here; whoever supplied it stays responsible for closing
	 * it.
	 */
	public void swapCursor(Cursor cursor) {
		this.cursor = cursor;
		notifyDataSetChanged();
	}

	public Cursor getItem(int position) {
		// A closed cursor or a position past the end is returned unmoved, so callers may read a
		// different row.
		if (null != cursor && !cursor.isClosed() && cursor.getCount() > position) {
			cursor.moveToPosition(position);
		}

		return cursor;
	}

	public Cursor getCursor() {
		return cursor;
	}

}
