/*
 * Groups a plate's id, name and description with two Stock lists and a float core_pcp. The fully
 * qualified longTouStocks type is the same imported Stock.
 */
package com.qualeno.meepo.plate.bean;

import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

public class StockSets {
    public String id;// -> 板块id
    public String name;// -> 板块名称
    public String desc;// -> 板块描述
    public List<com.qualeno.meepo.bean.stock.Stock> longTouStocks;
    public List<Stock> allStocks;

    public float core_pcp;// -> 核心领涨股票平均涨跌幅
}
