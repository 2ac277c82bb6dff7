package com.belvimex.android.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first item of each group of a StickyHeaderAdapter. The header of the
 * topmost visible group stays pinned at the top of the list until the next group's header pushes
 * it up. Header views are created once per header id and cached; call clearHeaderCache() when the
 * list (and with it the header ids) changes.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Keyed by header id, not position, so all items of one group share a single header view
     * holder.
     */
    private final Map<Long, RecyclerView.ViewHolder> mHeaderCache;
    private final StickyHeaderAdapter mAdapter;
    /**
     * Width of the list the cached headers were measured for.
     */
    private int mParentWidth = -1;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        mAdapter = adapter;
        mHeaderCache = new HashMap<>();
    }

    /**
     * Drops all cached header views, so they are created and bound again on the next layout.
     */
    public void clearHeaderCache() {
        mHeaderCache.clear();
    }

    /**
     * Reserves the header height above the first item of each group.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int headerHeight = 0;
        // A view can have no adapter position, for example while it is being removed; it reserves
        // no header space.
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            View header = getHeader(parent, position).itemView;
            // getHeight is valid here because getHeader lays the header out right after measuring
            // it.
            headerHeight = header.getHeight();
        }
        outRect.set(0, headerHeight, 0, 0);
    }

    /**
     * Draws the pinned header of the topmost visible item and the header of every other visible
     * group start.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int count = parent.getChildCount();
        boolean pinnedDrawn = false;

        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);
            final int adapterPos = parent.getChildAdapterPosition(child);
            if (adapterPos == RecyclerView.NO_POSITION) {
                continue;
            }

            // The first child with a position always gets the pinned header, even in mid-group.
            // Later children get one only when they start a group.
            if (!pinnedDrawn || hasHeader(adapterPos)) {
                View header = getHeader(parent, adapterPos).itemView;
                // Only the first header drawn is pinned; the rest sit in the gap that
                // getItemOffsets reserved above their item.
                int top = pinnedDrawn ? getHeaderTop(child, header)
                        : getPinnedHeaderTop(parent, child, header, adapterPos, layoutPos);
                // save/restore keeps this translation from shifting later headers and other
                // drawing.
                canvas.save();
                // Only the left padding is added, since the header was laid out at x=0 with the
                // width less the horizontal padding.
                canvas.translate(parent.getPaddingLeft(), top);
                header.draw(canvas);
                canvas.restore();
                pinnedDrawn = true;
            }
        }
    }

    /**
     * True for the first item of a group.
     */
    private boolean hasHeader(int position) {
        // Position 0 always starts a group. Ids are compared only with the previous item, so a
        // group must be contiguous or it gets a second header.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    /**
     * Returns the cached header of the group of the given position, creating, binding and
     * measuring it when it is not cached yet.
     */
    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        if (parent.getWidth() != mParentWidth) {
            // measured for another width (e.g. during the first measure pass): build them again
            mParentWidth = parent.getWidth();
            mHeaderCache.clear();
        }

        // Because the cache is keyed by id, the first position bound for a group decides its
        // content until the cache is cleared.
        final long key = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderCache.get(key);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            // Bound with the position seen first, which need not be the group's first item.
            mAdapter.onBindHeaderViewHolder(holder, position);
            measureHeader(parent, holder.itemView);
            mHeaderCache.put(key, holder);
        }
        return holder;
    }

    private void measureHeader(RecyclerView parent, View header) {
        // The height is UNSPECIFIED, so a wrap_content header takes its own height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // The header must have layout params, for example from inflating it with the parent, or
        // getLayoutParams() is null here.
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

        header.measure(childWidth, childHeight);
        // Laid out at the origin; where it appears on screen comes only from the canvas
        // translation in onDrawOver.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    /**
     * Top of a header drawn in the gap above its group's first item.
     */
    private int getHeaderTop(View child, View header) {
        // Example: an item at y=120 with a 40 px header gives a top of 80. getY includes
        // translation, so the header follows item animations.
        return (int) child.getY() - header.getHeight();
    }

    /**
     * Top of the header of the topmost visible item: at the top of the list (or lower, while the
     * group's first item is still below it), pushed up by the header of the next group.
     */
    private int getPinnedHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        final int headerHeight = header.getHeight();
        // Example: with padding 0, a 40 px header and the first visible item at y=-30, this is
        // max(0, -70) = 0, pinned to the top.
        int top = Math.max(parent.getPaddingTop(), getHeaderTop(child, header));

        final long currentId = mAdapter.getHeaderId(adapterPos);
        final int count = parent.getChildCount();
        for (int i = layoutPos + 1; i < count; i++) {
            View next = parent.getChildAt(i);
            int nextPos = parent.getChildAdapterPosition(next);
            if (nextPos != RecyclerView.NO_POSITION && mAdapter.getHeaderId(nextPos) != currentId) {
                View nextHeader = getHeader(parent, nextPos).itemView;
                // Example: both headers are 40 px and the next group's item is at y=60. Its header
                // top is 20, so the pinned header moves to min(0, 20-40) = -20, partly pushed off.
                top = Math.min(top, getHeaderTop(next, nextHeader) - headerHeight);
                // Only the nearest following group can push the pinned header.
                break;
            }
        }
        return top;
    }
}
