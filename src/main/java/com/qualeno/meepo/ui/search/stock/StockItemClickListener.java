/*
 * Opens a stock's market detail page, both for a tapped search row and, through the static
 * openStock, for a hot keyword. onItemClick reads the stock from the activity's adapter by
 * position.
 */
package com.qualeno.meepo.ui.search.stock;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.listener.ChannelView;
import com.qualeno.meepo.market.ui.MarketDetailActivity;

/**
 * A tapped row of the stock search opens that stock's page.
 */
class StockItemClickListener implements ChannelView {
    private final SearchStockActivity activity;

    StockItemClickListener(SearchStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        openStock(activity, activity.adapter.getItem(position));
    }

    static void openStock(Context context, Stock stock) {
        Intent intent = new Intent(context, MarketDetailActivity.class);
        // The stock set listeners send the same two extras, symbol and stock_name.
        intent.putExtra("symbol", stock.symbol);
        intent.putExtra("stock_name", stock.name);
        context.startActivity(intent);
    }
}
