/*
 * Collects the symbol of every object in a top-level JSON array into one string, each followed by
 * an underscore.
 */
package com.qualeno.meepo.parsers.chosen;

import com.qualeno.lib.parsers.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddChosenStockParser extends BaseParser<String> {

    @Override
    public String parse(String t) throws Exception {

        StringBuffer symbol = new StringBuffer();
        String s = "error";

        try {

            JSONArray jsonArray = new JSONArray(t);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                symbol.append(jsonObject.optString("symbol")).append("_");
            }
        } catch (Exception e) {
            return s;
        }

        // [{"symbol":"A"},{"symbol":"B"}] yields "A_B_", keeping the trailing underscore.
        s = symbol.toString();
        return s;
    }
}
