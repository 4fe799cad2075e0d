/*
 * Turns the JSON text of related plates into a list of MarketStockSets, one for each top-level
 * key. Each value is first bound to the bean by field name. After that, the key overrides
 * plate_id, and the stocks and description are set by hand.
 */
package com.qualeno.meepo.market.business.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.market.bean.MarketStockSets;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a stock's related plates: an object keyed by plate id whose values hold the requested fields; each plate's
 * top_n_stocks become its stocks (and its leading stocks), its reason its description.
 */
public class MarketRelatesPlatesParse {

    public static List<MarketStockSets> parsePlates(String data) {
        List<MarketStockSets> plates = new ArrayList<>();
        JSONObject body = JSON.parseObject(data);
        // Text that parses to null yields an empty list, so callers get a list rather than null.
        if (body == null) {
            return plates;
        }
        for (String id : body.keySet()) {
            JSONObject item = body.getJSONObject(id);
            MarketStockSets plate = item.toJavaObject(MarketStockSets.class);
            plate.setPlate_id(id);
            JSONArray stocks = item.getJSONArray("top_n_stocks");
            if (stocks != null) {
                plate.stocks = stocks.toJavaList(Stock.class);
                // Both fields point at the same list object, so changing one changes the other. A
                // plate without the array keeps whatever the binding gave it.
                plate.long_tou_stocks = plate.stocks;
            }
            if (item.containsKey("reason")) {
                plate.setDesc(item.getString("reason"));
            }
            plates.add(plate);
        }
        return plates;
    }
}
