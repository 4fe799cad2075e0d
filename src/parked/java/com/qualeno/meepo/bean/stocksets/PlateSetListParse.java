package com.qualeno.meepo.bean.stocksets;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.qualeno.meepo.bean.stock.Stock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds plates from a JSON object whose values are each one plate, in key iteration order.
 */
public class PlateSetListParse {

    public static List<BasePlate> parse(String result) {

        List<BasePlate> plateSets = new ArrayList<>();

        try {
            JSONObject data = new JSONObject(result);
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String item = data.optString(key);
                plateSets.add(JSON.parseObject(item, BasePlate.class));
            }
        } catch (Exception e) {
            // On a parse error the plates parsed so far are still returned.
            Log.e("PlateSetListParse", e.getMessage());
        }

        return plateSets;
    }

    /*
     * 获取板块组信息
     */
    public static List<Stock> getPlateSetsList(String result) {
        // Wraps each entry of "bankuaijis" in a Stock marked as a plate set, copying only name and
        // id.
        List<Stock> list = new ArrayList<>();
        com.alibaba.fastjson.JSONObject responseJson = JSON.parseObject(result);
        // A missing "bankuaijis" array makes this throw.
        JSONArray bankuaijis = responseJson.getJSONArray("bankuaijis");
        // The id goes straight into the field, bypassing setId, so plate_id and bkj_id stay unset.
        int length = bankuaijis.size();
        for (int i = 0; i < length; i++) {
            Stock tempStock=new Stock();
            BasePlate item=new BasePlate();
            com.alibaba.fastjson.JSONObject object = bankuaijis.getJSONObject(i);
            item.name = object.getString("name");
            item.id = object.getString("id");
            tempStock.isPlateSets=true;
            tempStock.basePlate=item;
            list.add(tempStock);
        }
        return list;
    }

}
