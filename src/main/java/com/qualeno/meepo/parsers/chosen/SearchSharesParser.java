/*
 * Maps each element of the results array of a search response to a SharesGainsModel, carrying
 * type, title as the name and symbol as the number. A response without results gives an empty
 * list.
 */
package com.qualeno.meepo.parsers.chosen;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.meepo.module.shares.SharesGainsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSharesParser extends BaseParser<ArrayList<SharesGainsModel>> {
    @Override
    public ArrayList<SharesGainsModel> parse(String t) throws Exception {

        ArrayList<SharesGainsModel> list_shares = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(t);

        if (jsonObject.has("results")) {

            JSONArray shares_JsonArray = jsonObject.optJSONArray("results");

            // Elements keep the response order; getJSONObject throws if an element is not an
            // object, which aborts the whole search result.
            for (int i = 0; i < shares_JsonArray.length(); i++) {

                JSONObject sharesJson = shares_JsonArray.getJSONObject(i);
                SharesGainsModel sharesGainsModel = new SharesGainsModel();
                sharesGainsModel.setShares_type(sharesJson.optString("type"));
                sharesGainsModel.setShares_name(sharesJson.optString("title"));
                sharesGainsModel.setShares_no(sharesJson.optString("symbol"));
                list_shares.add(sharesGainsModel);
            }
        }

        return list_shares;
    }
}
