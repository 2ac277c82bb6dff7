package com.belvimex.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvimex.android.R;

/**
 * Adds a divider above every item except adapter position 0, and one below the last visible child.
 * Works only with vertical LinearLayoutManager lists.
 */
public class AdvanceAccessItemDecorator extends RecyclerView.ItemDecoration{

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int leftRightInset;

    public AdvanceAccessItemDecorator(Context context) {

        try {
            final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
            divider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
            // The divider is inset by this dimension on both the left and the right.
            leftRightInset= (int)context.getResources().getDimension(R.dimen.popup_dialog_text_view_maargin_top);
        } catch (Resources.NotFoundException e) {
            // resource not found
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // if the divider is null then there is nothing to do
        if (divider == null) {
            return;
        }
        // if the index is lower than 1, the item is the header and gets no offset
        if (parent.getChildAdapterPosition(view) < 1)
            return;
        // only one orientation is implemented
        if (getOrientation(parent) == RecyclerView.VERTICAL) {
            outRect.top = divider.getIntrinsicHeight();
        } else {
            // Horizontal lists are rejected here, while getOrientation throws for non-linear
            // layout managers.
            throw new IllegalArgumentException("Only usable with vertical lists");
        }
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // if the divider is null then all we need to do here is
        // forward this to super and return
        if (divider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        final int left;
        final int right;
        left = parent.getPaddingLeft() + leftRightInset;
        right = parent.getWidth() - parent.getPaddingRight() - leftRightInset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Get the top
            final int top = (int) (child.getTop() - params.topMargin - 1 + child.getTranslationY());

            // A 1px-high band is drawn regardless of the drawable's intrinsic height, which only
            // sizes the offset. The header at adapter position 0 gets none above it.
            if (parent.getChildAdapterPosition(child) > 0) {
                divider.setBounds(left, top, right, top + 1);
                divider.draw(c);
            }

            // The last visible child also gets a closing line under its bottom margin.
            if (i == childCount - 1) {
                // get the bottom
                final int bottom = (int) (child.getBottom() + params.bottomMargin + child.getTranslationY());
                // we draw this one last
                divider.setBounds(left, bottom, right, bottom + 1);
                divider.draw(c);
            }
        }
    }

    /**
     * Gets the orientation of the {@link RecyclerView} by casting the
     * {@link RecyclerView.LayoutManager} as a {@link LinearLayoutManager} if possible. If it is not possible
     * then we throw an {@link IllegalStateException}.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException(
                    "Layout manager must be an instance of LinearLayoutManager");
        }
    }
}
