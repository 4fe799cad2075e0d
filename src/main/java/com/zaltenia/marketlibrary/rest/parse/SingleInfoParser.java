/*
 * Parses quote snapshots from a response in which data.fields names the columns and
 * data.candle.<key>.lines holds rows of values in that order. Each row is paired with the field
 * names in a map and read into a SingleInfoEntity, with numbers converted through toString and
 * parse*. The single-item method never returns null, while the list method returns every row
 * parsed before any failure.
 */
package com.zaltenia.marketlibrary.rest.parse;

import com.zaltenia.marketlibrary.model.single.SingleInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleInfoParser {
    /**
     * 单票接口解析
     */

    public static SingleInfoEntity parseSingleInfo(String prod_code, String jsonString) {
        // Only the first row under candle.<prod_code> is read; any further rows are ignored.
        List<SingleInfoEntity> mList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject = jsonObject.getJSONObject("data");
            JSONObject candle = jsonObject.getJSONObject("candle");
            JSONArray fields = jsonObject.getJSONArray("fields");
            JSONObject prod_code_object = candle.getJSONObject(prod_code);
            JSONArray lines = prod_code_object.getJSONArray("lines");
            Map<String, Object> map;
            if (lines.length() > 0) {
                map = new HashMap<>();
                JSONArray line_data = lines.getJSONArray(0);
                for (int j = 0; j < line_data.length(); j++) {
                    // fields and the row are matched by index, so with fields
                    // ["prod_code","tick_at"] and row ["X",100] the map holds prod_code→"X" and
                    // tick_at→100, which is later parsed as 100L.
                    map.put(fields.get(j).toString(), line_data.get(j));
                }
                SingleInfoEntity singleInfo = new SingleInfoEntity();
                // A missing column gives null and a NullPointerException, which is caught; mList
                // then stays empty, because the entity is added only after all its fields are set.
                singleInfo.code = map.get("prod_code").toString();
                singleInfo.timestamp = Long.parseLong(map.get("tick_at").toString());
                // last_px is filled from close_px, and further down finance_type comes from
                // securities_type, day_2_last from last_2day_value and day_3_last from
                // last_3day_value.
                singleInfo.last_px = Double.parseDouble(map.get("close_px").toString());
                singleInfo.prod_name = map.get("prod_name").toString();
                singleInfo.finance_type = map.get("securities_type").toString();
                singleInfo.price_precision = Integer.parseInt(map.get("price_precision").toString());
                singleInfo.px_change = Double.parseDouble(map.get("px_change").toString());
                singleInfo.px_change_rate = Double.parseDouble(map.get("px_change_rate").toString());
                singleInfo.preclose_px = Double.parseDouble(map.get("preclose_px").toString());
                singleInfo.day_2_last = Double.parseDouble(map.get("last_2day_value").toString());
                singleInfo.day_3_last = Double.parseDouble(map.get("last_3day_value").toString());
                mList.add(singleInfo);
            }
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }
        // With no rows or any failure, a default-constructed entity is returned instead, so
        // callers can tell an empty result only by its field values.
        if (mList.size() > 0) {
        } else {
            mList.add(new SingleInfoEntity());
        }
        return mList.get(0);
    }


    /**
     * 单票列表解析
     */
    public static List<SingleInfoEntity> parseSingleInfoList(String jsonString, String stockListStr) {
        List<SingleInfoEntity> mList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject = jsonObject.getJSONObject("data");
            JSONObject candle = jsonObject.getJSONObject("candle");
            JSONArray fields = jsonObject.getJSONArray("fields");
            // stockListStr is used as a single key under candle, and every row under it becomes an
            // entity; a failure keeps the entities already added.
            JSONObject prod_code_object = candle.getJSONObject(stockListStr);
            JSONArray lines = prod_code_object.getJSONArray("lines");
            Map<String, Object> map;
            if (lines.length() > 0) {
                map = new HashMap<>();
                for (int i = 0; i < lines.length(); i++) {
                    JSONArray line_data = lines.getJSONArray(i);
                    for (int j = 0; j < line_data.length(); j++) {
                        map.put(fields.get(j).toString(), line_data.get(j));
                    }
                    // Each row gets its own entity, appended only once every field converts, so a
                    // row that fails is not added and no later rows are read.
                    SingleInfoEntity singleInfo = new SingleInfoEntity();
                    singleInfo.code = map.get("prod_code").toString();
                    singleInfo.timestamp = Long.parseLong(map.get("tick_at").toString());
                    singleInfo.last_px = Double.parseDouble(map.get("close_px").toString());
                    singleInfo.prod_name = map.get("prod_name").toString();
                    singleInfo.finance_type = map.get("securities_type").toString();
                    singleInfo.price_precision = Integer.parseInt(map.get("price_precision").toString());
                    singleInfo.px_change = Double.parseDouble(map.get("px_change").toString());
                    singleInfo.px_change_rate = Double.parseDouble(map.get("px_change_rate").toString());
                    singleInfo.preclose_px = Double.parseDouble(map.get("preclose_px").toString());
                    singleInfo.day_2_last = Double.parseDouble(map.get("last_2day_value").toString());
                    singleInfo.day_3_last = Double.parseDouble(map.get("last_3day_value").toString());
                    mList.add(singleInfo);
                }
            }
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }
        return mList;
    }
}
