/*
 * Holds one investor question-and-answer item for a stock; getStock copies stock_symbol and
 * stock_name into a new Stock on each call, so changing the result leaves this item untouched.
 */
package com.qualeno.meepo.bean.feeds;

import com.qualeno.meepo.bean.stock.Stock;

public class XGBStockQA{

    public String answer;
    public long answer_date;
    public long created_at;
    public int crawler_id;
    public int id;
    public String question;
    public long question_date;
    public String questioner_name;
    public String questioner_uid;
    public String stock_name;
    public String stock_symbol;

    public Stock getStock() {
        Stock stock = new Stock();
        stock.symbol = stock_symbol;
        stock.name = stock_name;
        return stock;
    }
}
