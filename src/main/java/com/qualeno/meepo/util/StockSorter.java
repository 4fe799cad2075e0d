/*
 * Sorts stocks in place by one of four string fields, each parsed to a double, with a flag that
 * chooses descending order. The four public methods differ only in which field they pass to the
 * shared sort.
 */
package com.qualeno.meepo.util;

import com.qualeno.lib.util.StringUtil;
import com.qualeno.meepo.bean.stock.Stock;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts stocks in place by change rate, turnover, volume or price, highest first or lowest first.
 */
public final class StockSorter {
    private StockSorter() {
    }

    /**
     * Each method sorts by px_change_rate, turnover_value, turnover_volume or last_px. true puts
     * the largest value first.
     */
    public static void sortByChange(List<Stock> stocks, boolean highestFirst) {
        sort(stocks, highestFirst, stock -> stock.px_change_rate);
    }

    public static void sortByAmount(List<Stock> stocks, boolean highestFirst) {
        sort(stocks, highestFirst, stock -> stock.turnover_value);
    }

    public static void sortByVolume(List<Stock> stocks, boolean highestFirst) {
        sort(stocks, highestFirst, stock -> stock.turnover_volume);
    }

    public static void sortByPrice(List<Stock> stocks, boolean highestFirst) {
        sort(stocks, highestFirst, stock -> stock.last_px);
    }

    /**
     * The interface picks which string field of a Stock the sort compares.
     */
    private interface Value {
        String of(Stock stock);
    }

    private static void sort(List<Stock> stocks, boolean highestFirst, Value value) {
        // The field is parsed on every comparison. For example, "3.2" and "-1.5" compare as 3.2
        // and -1.5.
        Comparator<Stock> byValue = Comparator.comparingDouble(stock -> StringUtil.parseDouble(value.of(stock)));
        // reversed() gives descending order. Collections.sort is stable, so stocks with equal
        // values keep their order in both directions.
        Collections.sort(stocks, highestFirst ? byValue.reversed() : byValue);
    }
}
