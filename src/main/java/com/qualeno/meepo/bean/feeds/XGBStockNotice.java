/*
 * Holds one stock announcement item from a feed and derives a Stock and an exchange label from its
 * fields.
 */
package com.qualeno.meepo.bean.feeds;

import android.text.TextUtils;

import com.qualeno.meepo.bean.stock.Stock;

public class XGBStockNotice {

    public String class_code;
    public String class_text;
    public String content;
    public String crawler_id;
    public long created_at;
    public long date_time;
    public String id;
    public boolean important;
    public String stock_name;
    public String stock_symbol;
    public String title;
    public String uri;
    public String market;

    public Stock getStock() {
        Stock stock = new Stock();
        stock.symbol = stock_symbol;
        stock.name = stock_name;
        return stock;
    }

    /**
     * Returns 上交所 only when market is exactly shanghai; any other value, null included, gives 深交所.
     */
    public String getFiancePlatform() {
        return TextUtils.equals(market, "shanghai")?"上交所":"深交所";
    }
}
