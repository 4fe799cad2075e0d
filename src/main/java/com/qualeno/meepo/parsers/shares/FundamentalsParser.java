/*
 * Reads the "result" object (singular key) of a fundamentals response into one FundamentalsModel.
 * It takes id, industry, symbol and business scope as strings, plus a list of related stocks. The
 * model is returned even when "result" is absent or not an object; its fields are then left unset.
 */
package com.qualeno.meepo.parsers.shares;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.meepo.module.shares.FundamentalsModel;
import com.qualeno.meepo.module.shares.SharesGainsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基本面数据
 */
public class FundamentalsParser extends BaseParser<FundamentalsModel> {
    @Override
    public FundamentalsModel parse(String content) throws Exception {
        JSONObject jsonObject = new JSONObject(content);
        FundamentalsModel fundamentalsModel = new FundamentalsModel();
        if (jsonObject.has("result")) {
            JSONObject result_json = jsonObject.optJSONObject("result");
            if (result_json != null) {
                fundamentalsModel.setId(result_json.optString("id"));
                fundamentalsModel.setIndustry(result_json.optString("industry"));
                fundamentalsModel.setSymbol(result_json.optString("symbol"));
                fundamentalsModel.setBusiness_scope(result_json.optString("business_scope"));
                // The list is set whenever the key exists. A "related_stock" value that is not an
                // array still gives an empty list, not none.
                if (result_json.has("related_stock")) {
                    List<SharesGainsModel> list_shares = new ArrayList<>();
                    JSONArray shares_Array = result_json.optJSONArray("related_stock");
                    if (shares_Array != null) {
                        for (int i = 0; i < shares_Array.length(); i++) {
                            // getJSONObject throws JSONException if an element is not an object,
                            // and that ends the whole parse.
                            JSONObject shares_json = shares_Array.getJSONObject(i);
                            SharesGainsModel sharesGainsModel = new SharesGainsModel();
                            sharesGainsModel.setShares_no(shares_json.optString("code"));
                            sharesGainsModel.setShares_name(shares_json.optString("name"));
                            sharesGainsModel.setShares_eps(shares_json.optString("eps"));
                            sharesGainsModel.setShares_earningsMultiple(shares_json.optString("earningsMultiple"));
                            // The stock's totalValue is stored through setShares_volume, so the
                            // volume field holds total value here. SharesParser fills the same
                            // field from "volume".
                            sharesGainsModel.setShares_volume(shares_json.optString("totalValue"));
                            list_shares.add(sharesGainsModel);
                        }
                    }
                    fundamentalsModel.setList_shares(list_shares);
                }
            }
        }
        return fundamentalsModel;
    }
}
