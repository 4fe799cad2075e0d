/*
 * Success step of the quote polling: keeps the fresh list as the activity's sortedStocks and gives
 * the same list to the adapter.
 */
package com.qualeno.meepo.ui.stocksets;

import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

import rx.functions.Action1;

/**
 * The stocks' latest quotes arrived: the list shows them.
 */
class PollingAction implements Action1<List<Stock>> {
    private final StockListActivity activity;

    PollingAction(StockListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<Stock> stocks) {
        activity.sortedStocks = stocks;
        activity.adapter.setStocks(stocks);
    }
}
