/*
 * Reports whether a response names a saved news item, returning true only for a non-empty newsId.
 */
package com.qualeno.meepo.parsers.event;

import android.text.TextUtils;

import com.qualeno.lib.parsers.BaseParser;

import org.json.JSONObject;

public class EventFavStatusParser extends BaseParser<Boolean> {
    @Override
    public Boolean parse(String t) throws Exception {

        Boolean saveNews = false;
        JSONObject object = new JSONObject(t);
        // A missing newsId makes getString throw and yields false, but malformed JSON throws
        // before the try and is not caught.
        try {
            String newsId = object.getString("newsId");
            if (!TextUtils.isEmpty(newsId)) {
                saveNews = true;
            }
        } catch (Exception e) {
            return false;
        }

        return saveNews;
    }
}
