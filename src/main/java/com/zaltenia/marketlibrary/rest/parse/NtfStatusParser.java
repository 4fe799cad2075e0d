/*
 * Reads notification settings from JSON: which notification codes are switched on, and the
 * thresholds and switches set under one code. Both methods return a fresh entity even when parsing
 * fails, and its values then stay at their defaults.
 */
package com.zaltenia.marketlibrary.rest.parse;

import com.zaltenia.marketlibrary.model.notification.NtfCodeStatusEntity;
import com.zaltenia.marketlibrary.model.notification.NtfSwitchStatusEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通知状态查询
 */

public class NtfStatusParser {

    /**
     * 查询所有的通知code状态
     */
    public static NtfCodeStatusEntity parseNtfCodeStatus(String jsonString, String codes) {
        NtfCodeStatusEntity ntfCodeStatusEntity = new NtfCodeStatusEntity();
        // codes is a comma-separated list; with "a,b" and items {"a":true} the map ends up as
        // {a=true}, so a code absent from items gets no entry rather than false.
        String[] code_lists = codes.split(",");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject = jsonObject.getJSONObject("data");
            jsonObject = jsonObject.getJSONObject("items");
            Map<String, Boolean> map = new HashMap<>();
            for (String code : code_lists) {
                // A code repeated in codes rewrites the same entry; a value that is neither a
                // boolean nor the string "true" or "false" throws, and the map is then never set
                // on the entity.
                if (jsonObject.has(code))
                    map.put(code, Boolean.valueOf(jsonObject.getBoolean(code)));
            }
            ntfCodeStatusEntity.setMap(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ntfCodeStatusEntity;
    }

    /**
     * 查询某个通知code下股票状态
     */
    public static NtfSwitchStatusEntity parseNtfSwitchStatus(String jsonString, String code) {
        NtfSwitchStatusEntity ntfSwitchStatusEntity = new NtfSwitchStatusEntity();
        // An empty body returns the default entity without attempting a parse.
        if (jsonString.equals("")) {
            return ntfSwitchStatusEntity;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject = jsonObject.getJSONObject("data");
            // data.<code> must exist as an object; otherwise the exception is caught and every
            // value stays at its default.
            jsonObject = jsonObject.getJSONObject(code);
            // Missing keys fall back to the opt* defaults: 0 for int fields, NaN for double fields
            // and an empty string for unit, so a NaN limit means the key was absent or not
            // numeric.
            ntfSwitchStatusEntity.getData().setAnnounce_flag(jsonObject.optInt("announce_flag"));
            ntfSwitchStatusEntity.getData().setDecline_limit_switch(jsonObject.optInt("decline_limit_switch"));
            ntfSwitchStatusEntity.getData().setPcp_limit_switch(jsonObject.optInt("pcp_limit_switch"));
            ntfSwitchStatusEntity.getData().setPcp_decline_limit_switch(jsonObject.optInt("pcp_decline_limit_switch"));
            ntfSwitchStatusEntity.getData().setRaise_limit_switch(jsonObject.optInt("raise_limit_switch"));
            ntfSwitchStatusEntity.getData().setReport_flag(jsonObject.optInt("report_flag"));
            ntfSwitchStatusEntity.getData().setFrequency(jsonObject.optInt("frequency"));
            ntfSwitchStatusEntity.getData().setDecline_limit(jsonObject.optDouble("decline_limit"));
            ntfSwitchStatusEntity.getData().setPcp_limit(jsonObject.optDouble("pcp_limit"));
            ntfSwitchStatusEntity.getData().setPcp_decline_limit(jsonObject.optDouble("pcp_decline_limit"));
            ntfSwitchStatusEntity.getData().setRaise_limit(jsonObject.optDouble("raise_limit"));
            ntfSwitchStatusEntity.getData().setRecent_day_high_price(jsonObject.optDouble("recent_day_high_price"));
            ntfSwitchStatusEntity.getData().setRecent_day_low_price(jsonObject.optDouble("recent_day_low_price"));
            ntfSwitchStatusEntity.getData().setRecent_high_price_day(jsonObject.optInt("recent_high_price_day"));
            ntfSwitchStatusEntity.getData().setRecent_low_price_day(jsonObject.optInt("recent_low_price_day"));
            ntfSwitchStatusEntity.getData().setUnit(jsonObject.optString("unit"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ntfSwitchStatusEntity;
    }
}
