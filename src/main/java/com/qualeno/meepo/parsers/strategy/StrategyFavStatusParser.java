/*
 * Reports whether a strategy is favourited. It returns true for a non-empty policyId and false
 * when policyId is empty or getString throws. Malformed JSON still throws from the JSONObject
 * constructor.
 */
package com.qualeno.meepo.parsers.strategy;

import android.text.TextUtils;

import com.qualeno.lib.parsers.BaseParser;

import org.json.JSONObject;

/**
 * 投资策略 收藏状态
 */
public class StrategyFavStatusParser extends BaseParser<Boolean> {

    @Override
    public Boolean parse(String content) throws Exception {
        JSONObject object = new JSONObject(content);
        Boolean b;
        try {
            String newsId = object.getString("policyId");
            b = !TextUtils.isEmpty(newsId) ? true : false;
        } catch (Exception e) {
            b = false;
        }
        return b;
    }
}
