/*
 * Parses quote snapshots whose field-name list sits inside the snapshot object, next to the
 * per-code value arrays. getStocks parses a data string directly. getRank first pulls the data
 * string out of a whole reply through dataOf. toBean is also used by HSJsonUtil for its
 * differently shaped replies. Parse failures are logged rather than thrown, and the caller gets an
 * empty or partial list.
 */
package com.qualeno.meepo.bean.stock;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the DDC quote replies, whose data holds a snapshot: {"snapshot": {"fields": [names],
 * "CODE": [values in field order], ...}}. Rows keep the snapshot's order.
 */
public class NormalStockJsonUtil {

    /**
     * @param data the data part of a market/real reply
     */
    public static List<NormalStock> getStocks(String data) {
        return parseSnapshot(data, NormalStock.class);
    }

    /**
     * @param json a whole market/rank reply
     */
    public static HKRankStocks getRank(String json) {
        HKRankStocks rank = new HKRankStocks();
        // A reply with no data, or one that cannot be read, gives an empty list. dataOf returns ""
        // or null, and parseSnapshot fails on that and adds nothing.
        rank.list.addAll(parseSnapshot(dataOf(json), HKStock.class));
        return rank;
    }

    /**
     * Same as getRank, for the A+H rank, whose rows carry the a_ and h_ fields.
     */
    public static HKRankStocks getRankAH(String json) {
        return getRank(json);
    }

    private static String dataOf(String json) {
        try {
            return new org.json.JSONObject(json).optString("data");
        } catch (Exception e) {
            Log.e("NormalStockJsonUtil", "rank: " + e.getMessage());
            return null;
        }
    }

    static <S> List<S> parseSnapshot(String data, Class<S> clz) {
        List<S> stocks = new ArrayList<>();
        try {
            org.json.JSONObject snapshot = new org.json.JSONObject(data).getJSONObject("snapshot");
            JSONArray fields = snapshot.getJSONArray("fields");
            Iterator<String> codes = snapshot.keys();
            while (codes.hasNext()) {
                String code = codes.next();
                // The field-name list is a key of the same object as the rows, so it must be
                // skipped or it would be parsed as a row.
                if ("fields".equals(code)) {
                    continue;
                }
                stocks.add(toBean(fields, snapshot.getJSONArray(code), clz));
            }
        } catch (Exception e) {
            Log.e("NormalStockJsonUtil", "snapshot: " + e.getMessage());
        }
        return stocks;
    }

    /**
     * Names the values of one row by the field list and lets fastjson fill the bean.
     */
    static <S> S toBean(JSONArray fields, JSONArray values, Class<S> clz) throws Exception {
        JSONObject row = new JSONObject();
        // Stops at the shorter array. If a row has fewer values than fields, the remaining fields
        // stay unset; values beyond the field list are dropped.
        for (int i = 0; i < fields.length() && i < values.length(); i++) {
            Object value = values.get(i);
            // JSON nulls are left out so the bean keeps its defaults, for example "0" in Stock's
            // text fields.
            if (value != org.json.JSONObject.NULL) {
                row.put(fields.getString(i), value);
            }
        }
        return row.toJavaObject(clz);
    }
}
