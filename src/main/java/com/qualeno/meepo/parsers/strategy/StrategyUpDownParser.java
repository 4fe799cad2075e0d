/*
 * Returns the up, down and face values of a JSON array's last element joined by "==", for example
 * "3==1==0".
 */
package com.qualeno.meepo.parsers.strategy;

import com.qualeno.lib.parsers.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyUpDownParser extends BaseParser<String>
{
    @Override
    public String parse(String content) throws Exception
    {
    	JSONArray jsonArray=new JSONArray(content);
    	String quick_right = "";
    	for (int i=0;i<jsonArray.length();i++)
    	{
    		JSONObject jsonObject=jsonArray.getJSONObject(i);
    		// Each pass overwrites the result; an absent key becomes "0", and an empty array
    		// returns "".
    		quick_right=jsonObject.optString("up", "0")+"=="+jsonObject.optString("down", "0")+"=="+jsonObject.optString("face", "0");
    	}
    	return quick_right;
    }
    
}
