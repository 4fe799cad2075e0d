/*
 * Extracts a newsId from the stars array of a response, returning "" when stars is absent.
 */
package com.qualeno.meepo.parsers.event;

import com.qualeno.lib.parsers.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventAddFavParser extends BaseParser<String> {
    @Override
    public String parse(String t) throws Exception {
        String event_id = "";
        JSONObject jsonObject = new JSONObject(t);
        if (jsonObject.has("stars")) {
            JSONArray jsonArray = jsonObject.optJSONArray("stars");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject_event = jsonArray.getJSONObject(i);
                // Each pass overwrites event_id, so with several stars only the newsId of the last
                // element is returned.
                event_id = jsonObject_event.optString("newsId");
            }
        }
        return event_id;
    }
}
