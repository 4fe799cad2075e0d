/*
 * Public-field bean whose field names match the reply's keys as written, hot_searches included.
 * Each list is null until filled.
 */
package com.qualeno.meepo.bean.search;

import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

/**
 * The hot searches: words, stocks and plates.
 */
public class SearchHotResult {
    public List<SearchHotWord> hot_searches;
    public List<Stock> stocks;
    public List<BasePlate> plates;
}
