/*
 * Item listener of the stock list. It reads the stock at the tapped position from the activity's
 * adapter and opens its market detail page with the symbol and name, so the position must index
 * the adapter's current items.
 */
package com.qualeno.meepo.ui.stocksets;

import android.content.Intent;
import android.view.View;

import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.listener.ChannelView;
import com.qualeno.meepo.market.ui.MarketDetailActivity;

/**
 * A tapped stock of the list opens that stock's page.
 */
class ChannelItemListener implements ChannelView {
    private final StockListActivity activity;

    ChannelItemListener(StockListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        Stock stock = activity.adapter.getItems().get(position);
        Intent intent = new Intent(activity, MarketDetailActivity.class);
        intent.putExtra("symbol", stock.symbol);
        intent.putExtra("stock_name", stock.name);
        activity.startActivity(intent);
    }
}
