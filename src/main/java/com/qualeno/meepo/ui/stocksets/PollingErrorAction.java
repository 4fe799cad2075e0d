/*
 * Error step of the quote polling: the error is not used, the adapter gets the activity's stocks
 * field, and sortedStocks stays as it was.
 */
package com.qualeno.meepo.ui.stocksets;

import rx.functions.Action1;

/**
 * The quotes could not be fetched: the list shows the stocks as they were handed over.
 */
class PollingErrorAction implements Action1<Throwable> {
    private final StockListActivity activity;

    PollingErrorAction(StockListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        activity.adapter.setStocks(activity.stocks);
    }
}
