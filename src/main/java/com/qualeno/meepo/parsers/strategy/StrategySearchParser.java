/*
 * Builds a list of StrategyLabelModule from the "result" array of a search response, giving each
 * label the fixed type "hotWords". A missing or non-array "result" gives an empty list instead of
 * an error, while malformed content or a non-object element throws.
 */
package com.qualeno.meepo.parsers.strategy;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.meepo.module.strategy.StrategyLabelModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategySearchParser extends BaseParser<List<StrategyLabelModule>>
{
    @Override
    public List<StrategyLabelModule> parse(String content) throws Exception
    {
        List<StrategyLabelModule> list_search=new ArrayList<StrategyLabelModule>();
        JSONObject jsonObject=new JSONObject(content);
        if (jsonObject.has("result"))
        {
            JSONArray jsonArray=jsonObject.optJSONArray("result");
            if (jsonArray!=null)
            {
                for (int i=0;i<jsonArray.length();i++)
                {
                    JSONObject json_tag=jsonArray.getJSONObject(i);
                    StrategyLabelModule strategyLabelModule=new StrategyLabelModule();
                    strategyLabelModule.setLabel_id(json_tag.optString("id"));
                    strategyLabelModule.setLabel_name(json_tag.optString("name"));
                    // Every search result gets this one type, whereas the labels StrategyParser
                    // reads from "tags" take their type from the JSON.
                    strategyLabelModule.setLabel_type("hotWords");
                    list_search.add(strategyLabelModule);
                }
            }
        }
        return list_search;
    }
}
