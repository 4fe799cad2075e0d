/*
 * Holds one investor-relations summary for a stock.
 */
package com.qualeno.meepo.bean.feeds;

import com.qualeno.meepo.bean.stock.Stock;

public class XGBStockResearchSummary {

    public long date;
    public int id;
    public String info_title;
    public String link_address;
    public String main_content;
    public String participants;
    public long pub_time;
    public String reception_times;
    public String stock_name;
    public String symbol;
    public String title;
    public String url;

    /**
     * Unlike the other feed items, the symbol comes from the field named symbol, not stock_symbol;
     * the Stock is built anew on each call.
     */
    public Stock getStock() {
        Stock stock = new Stock();
        stock.symbol = symbol;
        stock.name = stock_name;
        return stock;
    }
}
