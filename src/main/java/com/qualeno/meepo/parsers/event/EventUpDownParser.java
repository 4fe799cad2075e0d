/*
 * Returns the up and down counts from a top-level JSON array as "up==down", each defaulting to
 * "0"; e.g. [{"up":"4"}] gives "4==0".
 */
package com.qualeno.meepo.parsers.event;

import com.qualeno.lib.parsers.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventUpDownParser extends BaseParser<String> {
    @Override
    public String parse(String t) throws Exception {
        String quick_right = "";
        JSONArray jsonArray = new JSONArray(t);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String up = jsonObject.optString("up","0");
            String down = jsonObject.optString("down","0");
            // Only the last element survives the overwrite; an empty array gives "".
            quick_right = up+"=="+down;
        }

        return quick_right;
    }
}
