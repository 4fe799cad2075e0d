/*
 * Page-loader listener: at the end of the list it asks the activity's keywordPresenter to search
 * the current keyword again, starting from the activity's nextMark.
 */
package com.qualeno.meepo.ui.search.stock;

import com.qualeno.meepo.paging.PageLoader;

/**
 * Scrolled to the end of the stocks found: asks for the next page of the same keyword.
 */
class StockLoadMoreListener implements PageLoader.PageLoaderListener {
    private final SearchStockActivity activity;

    StockLoadMoreListener(SearchStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.keywordPresenter.searchStock(activity.keyword, activity.nextMark);
    }
}
