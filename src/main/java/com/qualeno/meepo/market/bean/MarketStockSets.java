/*
 * Extends BasePlate with two Stock lists, top_stocks and long_tou_stocks, so a plate record also
 * carries its stocks.
 */
package com.qualeno.meepo.market.bean;

import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

public class MarketStockSets extends BasePlate
{
    // 龙头7股
    public List<Stock> top_stocks;
    // 其他龙头股
    public List<Stock> long_tou_stocks;
}
