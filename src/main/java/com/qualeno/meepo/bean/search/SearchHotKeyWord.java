/*
 * Hot-search result that fastjson fills from the JSON keys All and Stocks, as a string list and a
 * stock list.
 */
package com.qualeno.meepo.bean.search;

import com.alibaba.fastjson.annotation.JSONField;
import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

public class SearchHotKeyWord {

    @JSONField(name = "All")
    public List<String> all;

    @JSONField(name = "Stocks")
    public List<Stock> stocks;
}
