/*
 * Turns bubble and plate JSON from the server into beans. parseBubbles reads a top-level object
 * whose items are arrays of [timestamp, stock rows, plate rows]. It resolves display names through
 * the plate_names and stock_names objects and hands the row arrays to parseDataEntities and
 * parsePlates. Row fields are read by position, so any shift in column order moves every field
 * after it. Each parser catches its own exceptions and returns what it had built so far, never
 * null.
 */
package com.qualeno.meepo.bubble.logic;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bubble.bean.BubblePlates;
import com.qualeno.meepo.bubble.bean.BubblePlayBack;
import com.zaltenia.marketlibrary.model.hs.BubbleDataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BTransform {

    public static Map<Long, BubblePlayBack> parseBubbles(String response) {
        long start = System.currentTimeMillis();
        Map<Long, BubblePlayBack> result = new HashMap<>();

        try {
            JSONObject obj = new JSONObject(response);
            JSONArray fields = obj.optJSONArray("fields");
            JSONArray items = obj.optJSONArray("items");
            JSONObject plateNames = obj.optJSONObject("plate_names");
            JSONObject stockNames = obj.optJSONObject("stock_names");

            if (null != items && items.length() > 0) {
                int length = items.length();
                for (int i = 0; i < length; i++) {
                    JSONArray element = items.optJSONArray(i);
                    BubblePlayBack bubbles = new BubblePlayBack();
                    // Index 1 holds stock rows and index 2 plate rows; an item that is not an
                    // array throws and ends the loop, keeping the items before it.
                    bubbles.entities = parseDataEntities(element.optJSONArray(1), plateNames, stockNames);
                    bubbles.plates = parsePlates(element.optJSONArray(2), plateNames, stockNames);
                    // The frame is keyed by the item's first value read as an int, so items with
                    // the same timestamp keep only the last one.
                    result.put(new Long(element.optInt(0)), bubbles);
                }

                Log.e("BUbble", "解析数据耗时: " + (System.currentTimeMillis() - start) + " ms");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Each row is [code, lastPx, pcp, pcr, traddVolumeRatio, plate id]. For example, ["X", 10.5,
     * 1.2, 0.3, 2.1, 42] yields code X named stockNames["X"], linked to plate 42 named
     * names["42"].
     */
    public static List<BubbleDataEntity> parseDataEntities(JSONArray element, JSONObject names, JSONObject stockNames) {
        List<BubbleDataEntity> result = new ArrayList<>();

        if (null != element) {
            try {
                if (element.length() > 0) {
                    int length = element.length();
                    for (int j = 0; j < length; j++) {
                        //股票代码
                        JSONArray record = element.optJSONArray(j);
                        int i = 0;
                        BubbleDataEntity entity = new BubbleDataEntity();
                        entity.setCode(record.optString(i));
                        entity.setProdName(stockNames.optString(record.optString(i)));
                        // optDouble with no fallback yields NaN for a missing slot, while pcp and
                        // pcr fall back to 0.
                        entity.setLastPx(record.optDouble(++i));
                        entity.setPcp(record.optDouble(++i, 0D));
                        entity.setPcr(record.optDouble(++i, 0D));
                        entity.setTraddVolumeRatio(record.optDouble(++i));
                        Long plateId = (long) record.optInt(++i, 0);
                        // A plate id of 0 or a missing one leaves the related plate unset.
                        if (plateId > 0) {
                            entity.setRelatedPlateId(plateId);
                            entity.setRelatedPlateName(names.optString(String.valueOf(plateId)));
                        }
                        result.add(entity);
                    }
                }
            } catch (Exception ex) {
                // A bad row stops the loop; rows already added are kept.
                ex.printStackTrace();
                Log.e("BUbble", "解析泡泡数据异常: " + ex.getMessage());
            }
        }

        return result;
    }

    /**
     * Each row is [plate_id, pcp_normal, pcp_core, stocks], and each stock is parsed by fastjson
     * from its JSON text.
     */
    public static List<BubblePlates> parsePlates(JSONArray element, JSONObject names, JSONObject stockNames) {
        List<BubblePlates> result = new ArrayList<>();
        if (null != element) {
            try {
                if (element.length() > 0) {
                    int length = element.length();
                    for (int j = 0; j < length; j++) {
                        // getJSONArray throws for a non-array row, which ends the whole list.
                        JSONArray record = element.getJSONArray(j);
                        BubblePlates entity = new BubblePlates();
                        int i = 0;
                        //板块id
                        entity.plate_id = record.optString(i);
                        // The name is looked up by the same id; pcp_core below is assigned
                        // directly and bypasses the times-100 setter.
                        entity.plate_name = names.optString(entity.plate_id);
                        //普通涨跌幅
                        entity.pcp_normal = record.optDouble(++i);
                        //核心涨跌幅
                        entity.pcp_core = record.optDouble(++i);
                        //代表性个股
                        JSONArray jsonArray = record.optJSONArray(++i);
                        List<Stock> stocks = new ArrayList<>();
                        // i is reused as the stock index after the three positional reads; a
                        // missing stocks array throws here and ends the list.
                        for (i = 0; i < jsonArray.length(); i++) {
                            Stock stock = JSON.parseObject(jsonArray.optString(i), Stock.class);
                            // name and symbol both take the stock_names entry for the code.
                            stock.name = stockNames.optString(stock.code);
                            stock.symbol = stockNames.optString(stock.code);
                            stocks.add(stock);
                        }
                        entity.stocks = stocks;
                        result.add(entity);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("BUbble", "解析泡泡异动板块异常: " + ex.getMessage());
            }
        }

        return result;
    }

    /**
     * Reads items as an object of key to array, where element 1 is an object holding its own items
     * rows, and collects the first value of each row. For example,
     * {"items":{"k":[0,{"items":[["a"],["b"]]}]}} gives k mapped to [a, b].
     */
    public static Map<String, List<String>> parsePlateNames(String response) {
        // LinkedHashMap keeps the keys in the order the iterator returned them.
        Map<String, List<String>> plateNames = new LinkedHashMap<>();
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject items = obj.optJSONObject("items");
            Iterator<String> keys = items.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject set = (JSONObject) items.optJSONArray(key).opt(1);
                JSONArray records = set.optJSONArray("items");
                int length = records.length();
                List<String> names = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONArray record = (JSONArray) records.opt(i);
                    names.add((String) record.opt(0));
                }
                plateNames.put(key, names);
            }
            Log.d("xxddxx", "size: " + plateNames.size());
        } catch (Exception ex) {
            // A malformed entry stops parsing; keys finished before it are still returned.
            ex.printStackTrace();
        }

        return plateNames;
    }
}
