/*
 * Scroll listener that calls LoadMoreAdapter.tryLoadMore when the last data row is the last
 * visible row.
 */
package com.zaltenia.marketlibrary.widget.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final LoadMoreAdapter adapter;
    final RecyclerView.LayoutManager layoutManager;

    LoadMoreScrollListener(LoadMoreAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Runs once scrolling is idle, and only when no load is already pending.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !this.adapter.pendingLoadMore) {
            // Adding 1 turns the last visible position into a row count, which must equal the
            // number of data rows. Example: with 10 items the count is 11, so the check passes
            // when position 9 is last visible and the loading row is not.
            int lastVisiblePosition = LoadMoreAdapter.findLastVisiblePositionOf(this.adapter, this.layoutManager) + 1;
            if (lastVisiblePosition == this.adapter.getItemCount() - this.adapter.getLoadMoreCount()) {
                this.adapter.tryLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // While pendingLoadMore is set, each scroll either loads, once the last data row is the
        // last visible one, or clears the flag.
        if (this.adapter.pendingLoadMore && LoadMoreAdapter.findLastVisiblePositionOf(this.adapter, this.layoutManager) + 1 == this.adapter.getItemCount() - this.adapter.getLoadMoreCount()) {
            // An empty list that shows only the footer does not start a load.
            if (this.adapter.items.isEmpty() && this.adapter.footerView != null) {
                return;
            }
            this.adapter.tryLoadMore();
        } else if (this.adapter.pendingLoadMore) {
            this.adapter.pendingLoadMore = false;
        }
    }
}
