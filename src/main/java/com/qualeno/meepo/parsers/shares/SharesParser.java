/*
 * Converts a quote response into a list of SharesGainsModel, one per element of the "results"
 * array. Price, change and range fields are copied as strings. Fields on the element itself get
 * defaults when absent. A nested "stock" object, when present and an object, adds valuation,
 * volume, turnover and share-count fields.
 */
package com.qualeno.meepo.parsers.shares;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.util.StockUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharesParser extends BaseParser<ArrayList<SharesGainsModel>> {

    @Override
    public ArrayList<SharesGainsModel> parse(String content) throws Exception {
        JSONArray results_json = new JSONObject(content).optJSONArray("results");
        ArrayList<SharesGainsModel> sharesGainsModels = new ArrayList<>();
        for (int i = 0; i < results_json.length(); i++) {
            SharesGainsModel sharesGainsModel = new SharesGainsModel();
            JSONObject json_obj = results_json.getJSONObject(i);
            // Absent keys fall back to these values: diffPercent becomes an empty string, type
            // becomes "stock", both day-range bounds become "0" and suspended becomes false. The
            // other fields use optString's own default.
            sharesGainsModel.setShares_gains(json_obj.optString("diffPercent", ""));
            sharesGainsModel.setShares_name(json_obj.optString("title"));
            // The stored number is the symbol after StockUtil.getSymbol, not the raw value from
            // the response.
            sharesGainsModel.setShares_no(StockUtil.getSymbol(json_obj.optString("symbol")));
            sharesGainsModel.setShares_prevClose(json_obj.optString("prevClose"));
            sharesGainsModel.setShares_open(json_obj.optString("open"));
            sharesGainsModel.setShares_diff(json_obj.optString("diff"));//涨跌额diff
            sharesGainsModel.setShares_type(json_obj.optString("type", "stock"));
            sharesGainsModel.setShares_dayRangeHigh(json_obj.optString("dayRangeHigh", "0"));
            sharesGainsModel.setShares_dayRangeLow(json_obj.optString("dayRangeLow", "0"));
            sharesGainsModel.setShares_suspended(json_obj.optBoolean("suspended", false));
            if (json_obj.has("stock")) {
                JSONObject json_stock = json_obj.optJSONObject("stock");
                if (json_stock != null) {
                    sharesGainsModel.setShares_earningsMultiple(json_stock.optString("pe"));
                    sharesGainsModel.setShares_price(json_stock.optString("dealPrice", ""));
                    sharesGainsModel.setShares_eps(json_stock.optString("eps"));
                    sharesGainsModel.setShares_volume(json_stock.optString("volume"));
                    sharesGainsModel.setShares_turnover_rate(json_stock.optString("turnover_rate"));
                    // This second setShares_eps call replaces the value taken from "eps". The
                    // model ends with eps_true, or "0" when eps_true is absent.
                    sharesGainsModel.setShares_eps(json_stock.optString("eps_true", "0"));
                    sharesGainsModel.setShares_count(json_stock.optString("shares", "0"));
                }
            }
            sharesGainsModels.add(sharesGainsModel);
        }
        return sharesGainsModels;
    }
}
