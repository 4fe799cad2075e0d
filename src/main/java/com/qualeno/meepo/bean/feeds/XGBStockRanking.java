/*
 * Holds one stock's trading-ranking entry: change, turnover and two detail blocks, buy_list and
 * sale_list, each with totals and a list of per-department items.
 */
package com.qualeno.meepo.bean.feeds;

import androidx.annotation.Keep;

import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

@Keep
public class XGBStockRanking {

    public int abnormal_type;
    public String abnormal_type_str;
    public String[] abnormal_type_strs;
    public XGBRankingDetail buy_list;
    public double change_pct;
    public String stock_name;
    public String stock_symbol;
    public double total_buy_sale_sum;
    public long trading_day;
    public double turnover_value;
    public XGBRankingDetail sale_list;

    /**
     * Builds a new Stock from stock_symbol and stock_name on each call.
     */
    public Stock getStock() {
        Stock stock = new Stock();
        stock.symbol = stock_symbol;
        stock.name = stock_name;
        return stock;
    }

    @Keep
    public static class XGBRankingDetail {

        public double total_buy_sum;
        public double total_sale_sum;
        public double total_turnover_prop;
        public List<XGBRankingItem> items;//分别是买一，买二，买三或卖一，卖二，卖三
    }

    @Keep
    public static class XGBRankingItem {

        public double buy_sum;
        public double sale_sum;
        public String sales_department_name;
        public double turnover_prop;
        public boolean isPlaceHolder;
    }
}
