package com.belvimex.android.listener;

/**
 * Interface that use in RecyclerView, to show loader and load more item on scroll or end.
 *
 */

public interface OnLoadMoreListener {
    /**
     * This method is use to show loader & load more item in next item list.
     */
    public void onLoadMore();
}
