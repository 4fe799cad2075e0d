/*
 * Parses column-oriented plate pool responses, in which a fields array names the columns and each
 * items row is an array of values in the same order. Both methods pair a row with the field names
 * in a map, then read named entries and convert them with toString and parse*, so a JSON number 12
 * becomes "12" and then 12L. A failure stops the loop and returns the entries built so far.
 */
package com.zaltenia.marketlibrary.rest.parse;

import com.zaltenia.marketlibrary.model.wows.PlatesPoolEntity;
import com.zaltenia.marketlibrary.model.wows.PlatesPoolTopStockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatesPoolParser {

    public static List<PlatesPoolTopStockEntity> parseTopStockList(String json) {
        List<PlatesPoolTopStockEntity> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            object = object.getJSONObject("data");
            object = object.getJSONObject("stocks");
            // Columns sit under data.stocks; a row longer than fields makes fields.getString
            // throw.
            JSONArray fields = object.getJSONArray("fields");
            JSONArray data = object.getJSONArray("items");

            PlatesPoolTopStockEntity stock;
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < data.length(); i++) {
                stock = new PlatesPoolTopStockEntity();
                JSONArray row = data.getJSONArray(i);
                for (int x = 0; x < row.length(); x++) {
                    // Given fields ["code","prod_name"] and row ["X","Y"], the map gets code→"X"
                    // and prod_name→"Y".
                    map.put(fields.getString(x), row.get(x));
                }
                // A missing column yields null from the map and a NullPointerException here; a
                // JSON null yields the string "null", which the number parsers reject.
                stock.code = map.get("code").toString();
                stock.prodName = map.get("prod_name").toString();
                stock.pcp = Double.parseDouble(map.get("pcp").toString());
                // fund_flow and circulation_value go through Long.parseLong, so a decimal such as
                // "1.5" throws and ends the parse.
                stock.fundFlow = Long.parseLong(map.get("fund_flow").toString());
                stock.lastPx = Double.parseDouble(map.get("last_px").toString());
                stock.circulationValue = Long.parseLong(map.get("circulation_value").toString());
                list.add(stock);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static List<PlatesPoolEntity> parsePlatesPoolList(String json) {
        List<PlatesPoolEntity> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            object = object.getJSONObject("data");
            JSONArray fields = object.getJSONArray("fields");
            JSONArray data = object.getJSONArray("items");

            PlatesPoolEntity plate;
            PlatesPoolTopStockEntity stock;
            Map<String, Object> map = new HashMap<>();

            for (int i = 0; i < data.length(); i++) {
                stock = new PlatesPoolTopStockEntity();
                plate = new PlatesPoolEntity();
                JSONArray row = data.getJSONArray(i);
                for (int x = 0; x < row.length(); x++) {
                    String key = fields.getString(x);
                    map.put(key, row.get(x));

                    // The top_stock column holds an object rather than a single value, so it is
                    // unpacked into the stock entity while the row is walked.
                    if (key.equals("top_stock")) {
                        // row.getJSONObject throws if top_stock is null or not an object, and
                        // that ends the whole parse.
                        JSONObject jsonStock = row.getJSONObject(x);
                        stock.code = jsonStock.getString("code");
                        stock.prodName = jsonStock.getString("prod_name");
                        stock.pcp = jsonStock.getDouble("pcp");
                        // pcp_limit takes the value of the key "pc".
                        stock.pcp_limit = jsonStock.getDouble("pc");
                    }
                }

                // The remaining plate fields are read from the map after the whole row is walked;
                // the pcp values are stored as given, with no scaling.
                plate.plateId = Long.parseLong(map.get("plate_id").toString());
                plate.plateName = map.get("plate_name").toString();
                plate.normalPcp = Double.parseDouble(map.get("normal_pcp").toString());
                plate.fundFlow = Long.parseLong(map.get("fund_flow").toString());
                plate.raiseCount = Long.parseLong(map.get("raise_count").toString());
                plate.downCount = Long.parseLong(map.get("down_count").toString());
                plate.corePcp = Double.parseDouble(map.get("core_pcp").toString());
                plate.mStockEntity = stock;
                list.add(plate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
