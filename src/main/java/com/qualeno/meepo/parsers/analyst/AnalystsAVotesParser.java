/*
 * Reads four counters from a JSON object and returns them joined by "==" in the order face, fast,
 * accuracy, up, each defaulting to "0"; e.g. {"face":"3","up":"5"} gives "3==0==0==5".
 */
package com.qualeno.meepo.parsers.analyst;

import com.qualeno.lib.parsers.BaseParser;

import org.json.JSONObject;

public class AnalystsAVotesParser extends BaseParser<String> {
    @Override
    public String parse(String t) throws Exception {


        String up_down = "";
        JSONObject jsonObject = new JSONObject(t);
        String facc = jsonObject.optString("face","0");
        String fast = jsonObject.optString("fast","0");
        String accuracy = jsonObject.optString("accuracy","0");
        String upNum = jsonObject.optString("up","0");

        up_down = facc + "==" + fast + "==" + accuracy + "==" + upNum;

        return up_down;
    }
}
