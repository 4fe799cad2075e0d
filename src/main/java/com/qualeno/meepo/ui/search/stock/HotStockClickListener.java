/*
 * Click listener bound to one stock. A tap opens that stock's market detail page through
 * StockItemClickListener.openStock, the same path a tapped search result takes.
 */
package com.qualeno.meepo.ui.search.stock;

import android.view.View;

import com.qualeno.meepo.bean.stock.Stock;

/**
 * A tapped hot keyword opens its stock's page.
 */
class HotStockClickListener implements View.OnClickListener {
    private final SearchStockActivity activity;
    private final Stock stock;

    HotStockClickListener(SearchStockActivity activity, Stock stock) {
        this.activity = activity;
        this.stock = stock;
    }

    @Override
    public void onClick(View view) {
        StockItemClickListener.openStock(activity, stock);
    }
}
