/*
 * bindRecyclerView hooks a scroll listener and the footer decoration onto the list. Each downward
 * scroll that shows the last row calls loadMore, which sets the loading flag and then calls the
 * listener. The caller ends a page with loadComplete and marks the end with setNoMore. No further
 * page is asked for until loadComplete is called.
 */
package com.qualeno.meepo.paging;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.meepo.ui.view.LoadMoreFooter;

/**
 * Pages a list: when the list is scrolled to its last row it asks its listener for the next page,
 * one page at a time and none once the last page is in; the footer shows while a page loads.
 */
public class PageLoader {

    public interface PageLoaderListener {
        void onLoadMore();
    }

    private RecyclerView recyclerView;
    private LoadMoreFooter footer;
    private PageLoaderListener listener;
    private boolean loading;
    private boolean noMore;

    public void bindRecyclerView(RecyclerView recyclerView, LoadMoreFooter footer) {
        this.recyclerView = recyclerView;
        this.footer = footer;
        // The footer is drawn as an item decoration, so it adds no row to the adapter.
        recyclerView.addItemDecoration(footer);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only downward scrolls count, so a list shorter than the screen never scrolls and
                // never asks for more.
                if (dy > 0 && atLastRow()) {
                    loadMore();
                }
            }
        });
    }

    public void setPageLoaderListener(PageLoaderListener listener) {
        this.listener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public void startLoading() {
        setLoading(true);
    }

    public void loadComplete() {
        setLoading(false);
    }

    private void loadMore() {
        if (loading || noMore || listener == null) {
            return;
        }
        startLoading();
        listener.onLoadMore();
    }

    private boolean atLastRow() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // True only for a LinearLayoutManager with rows whose last visible position is the last
        // item. Example: with 20 items, a last visible position of 19 gives true.
        return manager instanceof LinearLayoutManager && manager.getItemCount() > 0
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1;
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        if (footer != null && recyclerView != null) {
            footer.setLoading(loading);
            // Redraws the decorations so the footer's new state shows.
            recyclerView.invalidateItemDecorations();
        }
    }
}
