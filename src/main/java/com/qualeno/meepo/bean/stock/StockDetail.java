/*
 * Public-field bean; stocks is null and isFav false until set.
 */
package com.qualeno.meepo.bean.stock;

import java.util.List;

/**
 * The followed-stocks reply: the stock list, or for a single symbol whether it is followed.
 */
public class StockDetail {
    public List<Stock> stocks;
    public boolean isFav;
}
