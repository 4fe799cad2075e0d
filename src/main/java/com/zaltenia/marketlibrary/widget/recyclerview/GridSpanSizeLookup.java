package com.zaltenia.marketlibrary.widget.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Makes the load-more row span the whole row in a grid, while every other position takes one span.
 */
class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final LoadMoreAdapter adapter;
    final GridLayoutManager manager;

    GridSpanSizeLookup(LoadMoreAdapter adapter, GridLayoutManager manager) {
        this.adapter = adapter;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        // The full-row width is the manager's span count; all other positions return 1.
        return this.adapter.isLoadMorePosition(position) ? this.manager.getSpanCount() : 1;
    }
}
