/*
 * Turns plate JSON into lists. parse maps each value of a top-level object to a BasePlate through
 * fastjson, and getPlateSetsList wraps each entry of the bankuaijis array in a Stock flagged as a
 * plate set.
 */
package com.qualeno.meepo.bean.plate;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.qualeno.meepo.bean.stock.Stock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PlateSetListParse {
    public static List<BasePlate> parse(String jsonString) {
        List<BasePlate> basePlates = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // optString gives the nested object as text so fastjson can bind it, calling
                // BasePlate's setters for alias keys.
                String value = jsonObject.optString(key);
                BasePlate basePlate = JSON.parseObject(value, BasePlate.class);
                basePlates.add(basePlate);
            }
        } catch (Exception e) {
            // Any parse failure is logged, and the plates parsed before it are still returned.
            Log.e("PlateSetListParse", e.getMessage());
        }
        return basePlates;
    }

    public static List<Stock> getPlateSetsList(String json) {
        List<Stock> stockList = new ArrayList<>();
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(json);
        JSONArray jsonArray = object.getJSONArray("bankuaijis");
        for (int i = 0, len = jsonArray.size(); i < len; i++) {
            Stock stock = new Stock();
            stock.isPlateSets = true;
            BasePlate plate = new BasePlate();
            com.alibaba.fastjson.JSONObject plateJson = jsonArray.getJSONObject(i);
            // The fields are set directly, so only name and id are filled; uniqueId and uniqueName
            // still find them through their fallbacks.
            plate.name = plateJson.getString("name");
            plate.id = plateJson.getString("id");
            stock.basePlate = plate;
            stockList.add(stock);
        }
        return stockList;
    }
}
