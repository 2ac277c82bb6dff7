/*
 * Stand-in for the AndroidSwipeLayout library (not served by any registry here): a FrameLayout
 * row whose last child is the surface and whose bottom view (registered with addDrag) is revealed
 * by dragging the surface horizontally. Written from the app's callers.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable row. The surface (last child) slides left by up to the bottom view's width; the
 * bottom view is shown only while the row is not fully closed.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * How the bottom view appears while the surface slides.
     */
    public enum ShowMode {
        /** The bottom view stays in place under the surface (the default). */
        LayDown,
        /** The bottom view is pulled in alongside the surface. */
        PullOut
    }

    /**
     * The edge the bottom view sits on.
     */
    public enum DragEdge {
        Right
    }

    /**
     * Receives a double tap on the row.
     */
    public interface DoubleClickListener {
        /**
         * @param layout  The row tapped
         * @param surface True when the tap was on the surface, false when on the revealed bottom view
         */
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    /**
     * Receives the open and close changes of the row (used by the adapter's item manager).
     */
    public interface SwipeListener {
        /** The row left the closed position. */
        void onStartOpen(SwipeLayout layout);

        /** The row reached the fully open position. */
        void onOpen(SwipeLayout layout);

        /** The row went back to the closed position. */
        void onClose(SwipeLayout layout);
    }

    private ShowMode mShowMode = ShowMode.LayDown;
    private View mBottomView;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private DoubleClickListener mDoubleClickListener;
    private GestureDetector mGestureDetector;

    /**
     * How far the surface is moved to the left, from 0 (closed) to the bottom view's width (open).
     */
    private int mOffset;

    /**
     * Whether the row was last settled open; kept so a layout pass (or an open() before the first
     * measure) places the surface right.
     */
    private boolean mOpen;

    private final int mTouchSlop;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private int mDownOffset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        requestLayout();
    }

    /**
     * Registers the view revealed when the surface is dragged away from the given edge.
     */
    public void addDrag(DragEdge dragEdge, View child) {
        mBottomView = child;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        mDoubleClickListener = listener;
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                View surface = getSurfaceView();
                boolean onSurface = surface != null && e.getX() >= surface.getLeft() && e.getX() < surface.getRight();
                mDoubleClickListener.onDoubleClick(SwipeLayout.this, onSurface);
                return true;
            }
        });
    }

    /**
     * Moves the surface fully aside so the whole bottom view shows.
     */
    public void open() {
        mOpen = true;
        setOffset(getMaxOffset());
    }

    /**
     * Moves the surface back over the bottom view.
     */
    public void close() {
        mOpen = false;
        setOffset(0);
    }

    /**
     * The surface is the last child, drawn above the bottom view.
     */
    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getMaxOffset() {
        return mBottomView == null ? 0 : mBottomView.getMeasuredWidth();
    }

    private void setOffset(int offset) {
        int old = mOffset;
        mOffset = Math.max(0, Math.min(offset, getMaxOffset()));
        applyOffset();
        if (old == mOffset) {
            return;
        }
        for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
            if (old == 0) {
                listener.onStartOpen(this);
            }
            if (mOffset == getMaxOffset()) {
                listener.onOpen(this);
            } else if (mOffset == 0) {
                listener.onClose(this);
            }
        }
    }

    /**
     * Places the surface and the bottom view for the current offset.
     */
    private void applyOffset() {
        View surface = getSurfaceView();
        if (surface == null || mBottomView == null || surface == mBottomView || getWidth() == 0) {
            return;
        }
        int width = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        surface.layout(left - mOffset, surface.getTop(), width - mOffset, surface.getBottom());
        int bottomWidth = mBottomView.getMeasuredWidth();
        if (mShowMode == ShowMode.PullOut) {
            mBottomView.layout(width - mOffset, mBottomView.getTop(), width - mOffset + bottomWidth, mBottomView.getBottom());
        } else {
            mBottomView.layout(width - bottomWidth, mBottomView.getTop(), width, mBottomView.getBottom());
        }
        int visibility = mOffset > 0 ? View.VISIBLE : View.INVISIBLE;
        if (mBottomView.getVisibility() != visibility) {
            mBottomView.setVisibility(visibility);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mDragging) {
            mOffset = Math.min(mOffset, getMaxOffset());
        } else {
            mOffset = mOpen ? getMaxOffset() : 0;
        }
        applyOffset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mBottomView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mBottomView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (mDragging) {
                    setOffset(mDownOffset - Math.round(ev.getX() - mDownX));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Settles to whichever end is nearer.
                    if (mOffset > getMaxOffset() / 2) {
                        open();
                    } else {
                        close();
                    }
                }
                break;
        }
        return true;
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownOffset = mOffset;
        mDragging = false;
    }

    /**
     * A move counts as a drag once it passes the touch slop and is more horizontal than vertical.
     */
    private void checkDragStart(MotionEvent ev) {
        if (mDragging) {
            return;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy) {
            mDragging = true;
            // Restarts from here so the row does not jump by the slop.
            mDownX = ev.getX();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
