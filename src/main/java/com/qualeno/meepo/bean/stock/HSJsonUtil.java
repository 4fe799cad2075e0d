/*
 * Turns a column-style quote reply into beans. Each symbol's value array is paired with the shared
 * field names and handed to NormalStockJsonUtil.toBean. getStocks keeps only the values of the map
 * that getStockWithMap builds, so both methods share one parse. The first fault is logged, parsing
 * stops there, and the rows read up to that point are returned.
 */
package com.qualeno.meepo.bean.stock;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the stock/data replies: {"fields": [names], "snapshot": {"SYMBOL": [values in field
 * order], ...}}. The names are the quote server's (stock_chi_name, change_percent, price, ...);
 * Stock's setters take them.
 */
public class HSJsonUtil {

    public static List<Stock> getStocks(String data) {
        return new ArrayList<>(getStockWithMap(data, Stock.class).values());
    }

    /**
     * Stocks keyed by symbol, in the snapshot's order; an unreadable reply gives what was read
     * before the fault.
     */
    public static <S extends Stock> Map<String, S> getStockWithMap(String data, Class<S> clz) {
        // LinkedHashMap keeps the symbols in the order the snapshot's keys are iterated.
        Map<String, S> stocks = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(data);
            JSONArray fields = json.getJSONArray("fields");
            JSONObject snapshot = json.getJSONObject("snapshot");
            Iterator<String> symbols = snapshot.keys();
            while (symbols.hasNext()) {
                String symbol = symbols.next();
                S stock = NormalStockJsonUtil.toBean(fields, snapshot.getJSONArray(symbol), clz);
                // A row without a symbol field takes its key instead. For example, key "000001.SS"
                // with no symbol value gives stock.symbol "000001.SS".
                if (stock.symbol == null) {
                    stock.symbol = symbol;
                }
                stocks.put(symbol, stock);
            }
        } catch (Exception e) {
            Log.e("HSJsonUtil", "stock data: " + e.getMessage());
        }
        return stocks;
    }
}
