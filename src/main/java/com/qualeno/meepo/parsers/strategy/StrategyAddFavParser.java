/*
 * Returns the favourite-adding response body unchanged, with no JSON parsing or checks.
 */
package com.qualeno.meepo.parsers.strategy;

import com.qualeno.lib.parsers.BaseParser;

/**
 * 投资策略详情，点击收藏
 */
public class StrategyAddFavParser extends BaseParser<String> {

    @Override
    public String parse(String content) throws Exception {
        return content;
    }
}
