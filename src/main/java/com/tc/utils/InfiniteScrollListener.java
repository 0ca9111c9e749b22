package com.tc.utils;

import android.widget.AbsListView;

/**
 * ListView scroll listener for paged lists. When the last row comes on screen it calls loadMore
 * once for the rows held so far; it calls again only after more rows have been added.
 */
public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {
    private final int itemsPerPage;
    // Row count at the last loadMore call, so one list end asks for one page only.
    private int requestedAtCount = 0;

    /**
     * itemsPerPage is the page size the caller requests, used to number the page asked for.
     */
    public InfiniteScrollListener(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    /**
     * page is the number of the next page (the first page is 1), totalItemsCount the rows held.
     */
    public abstract void loadMore(int page, int totalItemsCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A smaller list (for example after a new adapter) starts counting again.
        if (totalItemCount < requestedAtCount)
            requestedAtCount = 0;
        if (totalItemCount > requestedAtCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
            requestedAtCount = totalItemCount;
            loadMore(totalItemCount / itemsPerPage + 1, totalItemCount);
        }
    }
}
