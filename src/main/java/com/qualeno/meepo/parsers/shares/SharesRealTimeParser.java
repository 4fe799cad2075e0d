/*
 * Parses the answer text as a JSON object and builds one SharesGainsModel per element of its
 * results array, in order, filling only the symbol and the price.
 */
package com.qualeno.meepo.parsers.shares;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.util.StockUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The live prices of the quote/realTime answer: one entry per symbol of its "results", as in
 * SharesParser, with the price under "dealPrice".
 */
public class SharesRealTimeParser extends BaseParser<ArrayList<SharesGainsModel>> {
    @Override
    public ArrayList<SharesGainsModel> parse(String content) throws Exception {
        // A missing results array or invalid JSON throws, and parse passes the exception on to its
        // caller.
        JSONArray results_json = new JSONObject(content).getJSONArray("results");
        ArrayList<SharesGainsModel> sharesGainsModels = new ArrayList<>();
        for (int i = 0; i < results_json.length(); i++) {
            JSONObject json_obj = results_json.getJSONObject(i);
            SharesGainsModel sharesGainsModel = new SharesGainsModel();
            // optString gives an empty string for a missing symbol, and StockUtil.getSymbol
            // receives that as is.
            sharesGainsModel.setShares_no(StockUtil.getSymbol(json_obj.optString("symbol")));
            // A missing price becomes an empty string.
            sharesGainsModel.setShares_price(json_obj.optString("dealPrice", ""));
            sharesGainsModels.add(sharesGainsModel);
        }
        return sharesGainsModels;
    }
}
