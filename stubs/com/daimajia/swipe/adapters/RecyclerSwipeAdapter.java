/*
 * Stand-in for the AndroidSwipeLayout library (not served by any registry here): a RecyclerView
 * adapter base whose item manager keeps each position's open/closed state across recycling and,
 * in Mode.Single, keeps at most one row open. Written from the app's callers.
 */
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Tracks the open rows of this adapter; subclasses call bindView from onBindViewHolder.
     */
    public SwipeItemManager mItemManger = new SwipeItemManager(this);

    /**
     * @param position The adapter position
     * @return The id of the SwipeLayout inside the item view of the position
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.mMode = mode;
    }

    /**
     * Keeps the open positions and the swipe layouts currently bound.
     */
    public static class SwipeItemManager {

        private final RecyclerSwipeAdapter<?> mAdapter;
        private Attributes.Mode mMode = Attributes.Mode.Multiple;
        private final Set<Integer> mOpenPositions = new HashSet<>();

        /**
         * Bound swipe layouts and the position each one currently shows.
         */
        private final Map<SwipeLayout, Integer> mShownLayouts = new HashMap<>();

        /**
         * Layouts that already carry this manager's listener (a recycled layout keeps it).
         */
        private final Set<SwipeLayout> mListenedLayouts = new HashSet<>();

        SwipeItemManager(RecyclerSwipeAdapter<?> adapter) {
            mAdapter = adapter;
        }

        /**
         * Registers the row's swipe layout for the position and restores its open or closed state.
         *
         * @param view     The item view
         * @param position The adapter position bound to it
         */
        public void bindView(View view, int position) {
            SwipeLayout swipeLayout = view.findViewById(mAdapter.getSwipeLayoutResourceId(position));
            mShownLayouts.put(swipeLayout, position);
            if (mListenedLayouts.add(swipeLayout)) {
                swipeLayout.addSwipeListener(new PositionSwipeListener());
            }
            if (mOpenPositions.contains(position)) {
                swipeLayout.open();
            } else {
                swipeLayout.close();
            }
        }

        /**
         * Forgets a bound layout, so closeAllItems and Mode.Single no longer touch it.
         */
        public void removeShownLayouts(SwipeLayout layout) {
            mShownLayouts.remove(layout);
        }

        /**
         * Closes every bound row and forgets every open position.
         */
        public void closeAllItems() {
            mOpenPositions.clear();
            for (SwipeLayout layout : new HashSet<>(mShownLayouts.keySet())) {
                layout.close();
            }
        }

        /**
         * Records the open positions of a layout as it is swiped or opened.
         */
        private class PositionSwipeListener implements SwipeLayout.SwipeListener {

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mMode == Attributes.Mode.Single) {
                    mOpenPositions.clear();
                    for (SwipeLayout other : new HashSet<>(mShownLayouts.keySet())) {
                        if (other != layout) {
                            other.close();
                        }
                    }
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                Integer position = mShownLayouts.get(layout);
                if (position != null) {
                    if (mMode == Attributes.Mode.Single) {
                        mOpenPositions.clear();
                    }
                    mOpenPositions.add(position);
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
                Integer position = mShownLayouts.get(layout);
                if (position != null) {
                    mOpenPositions.remove(position);
                }
            }
        }
    }
}
