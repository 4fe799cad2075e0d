/*
 * Item listener of the stock set. It reads the tapped stock from the activity's allStocks list,
 * not from an adapter, and opens its market detail page with the symbol and name, so positions
 * must follow the order of allStocks.
 */
package com.qualeno.meepo.ui.stocksets;

import android.content.Intent;
import android.view.View;

import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.listener.ChannelView;
import com.qualeno.meepo.market.ui.MarketDetailActivity;

/**
 * A tapped stock of the stock set opens that stock's page.
 */
class StockClickListener implements ChannelView {
    private final StockSetsActivity activity;

    StockClickListener(StockSetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        Stock stock = activity.allStocks.get(position);
        Intent intent = new Intent(activity, MarketDetailActivity.class);
        intent.putExtra("symbol", stock.symbol);
        intent.putExtra("stock_name", stock.name);
        activity.startActivity(intent);
    }
}
