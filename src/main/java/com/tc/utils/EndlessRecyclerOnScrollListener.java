package com.tc.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView scroll listener for paged lists. When the layout manager shows the last item it
 * calls onLoadMore once for the items held so far; it calls again only after more items arrive.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    // The first page is already shown when the listener is attached.
    private int currentPage = 1;
    // Item count at the last onLoadMore call, so one list end asks for one page only.
    private int requestedAtCount = 0;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * currentPage is the number of the page to load next (2 for the first call).
     */
    public abstract void onLoadMore(int currentPage);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (totalItemCount > requestedAtCount && lastVisibleItem != RecyclerView.NO_POSITION
                && lastVisibleItem >= totalItemCount - 1) {
            requestedAtCount = totalItemCount;
            currentPage++;
            onLoadMore(currentPage);
        }
    }
}
