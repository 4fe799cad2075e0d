/*
 * Reads the "time" number from a JSON string into a new TimeEntity; any parse error is printed,
 * and the entity is returned without its time set.
 */
package com.qualeno.taotie.parser;

import com.qualeno.taotie.entity.TimeEntity;

import org.json.JSONObject;

public class TimeEntityParser {
    public static TimeEntity parserTime(String response) {
        TimeEntity timeEntity = new TimeEntity();
        try {
            final JSONObject json = new JSONObject(response);
            timeEntity.time = json.getLong("time");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeEntity;
    }
}
