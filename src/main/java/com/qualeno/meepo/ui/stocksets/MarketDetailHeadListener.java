/*
 * On a tap, turns the stock set's full list into a JSON string with fastjson and opens the stock
 * list screen with it in the "stocks" extra, so that screen receives the list as text rather than
 * as objects.
 */
package com.qualeno.meepo.ui.stocksets;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;

/**
 * The stock set's "see all stocks" footer: opens the list of all its stocks.
 */
class MarketDetailHeadListener implements View.OnClickListener {
    private final StockSetsActivity activity;

    MarketDetailHeadListener(StockSetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, StockListActivity.class);
        intent.putExtra("stocks", JSON.toJSONString(activity.allStocks));
        activity.startActivity(intent);
    }
}
