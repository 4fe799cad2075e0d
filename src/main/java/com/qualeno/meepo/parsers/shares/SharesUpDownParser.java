/*
 * Reads a JSON array of up/down counts and returns them as one "up==down" string; up 12 and down 5
 * give "12==5". Each element overwrites the previous one, so only the last counts, and an empty
 * array gives "".
 */
package com.qualeno.meepo.parsers.shares;

import com.qualeno.lib.parsers.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大盘指数
 */
public class SharesUpDownParser extends BaseParser<String> {

    @Override
    public String parse(String content) throws Exception {
        JSONArray jsonArray = new JSONArray(content);
        String quick_right = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            quick_right = jsonObject.optString("up", "0") + "==" + jsonObject.optString("down", "0");
        }
        return quick_right;
    }
}
