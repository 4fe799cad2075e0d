/*
 * Builds one FundSurfaceModel of money-flow figures from the "results" object. The "today" array
 * is read by position into that model's flow fields. Each entry of "fiveDays" becomes its own
 * dated model in a list, and the sum of their rates is stored on the top-level model. A missing
 * section leaves the matching fields unset.
 */
package com.qualeno.meepo.parsers.shares;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.meepo.module.shares.FundSurfaceModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资金面
 */
public class FundSurfaceParser extends BaseParser<FundSurfaceModel> {

    @Override
    public FundSurfaceModel parse(String content) throws Exception {
        JSONObject jsonObject = new JSONObject(content);
        FundSurfaceModel fundSurfaceModel = new FundSurfaceModel();
        if (jsonObject.has("results")) {
            JSONObject results_json = jsonObject.optJSONObject("results");
            if (results_json.has("today")) {
                JSONArray jsonArray = results_json.getJSONArray("today");
                // Only positions 0, 1, 2, 5 and 6 are read. Positions 3 and 4, and any past 6, are
                // skipped, and optDouble gives NaN for a non-numeric entry.
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i == 0) {//股票编号
                        fundSurfaceModel.setShares_no(jsonArray.optString(i));
                    } else if (i == 1) {//买入金额
                        fundSurfaceModel.setMain_inflow(jsonArray.optDouble(i));
                    } else if (i == 2) {//卖出金额
                        fundSurfaceModel.setMain_outflow(jsonArray.optDouble(i));
                    } else if (i == 5) {//散户买入
                        fundSurfaceModel.setRetail_inflow(jsonArray.optDouble(i));
                    } else if (i == 6) {//散户卖出
                        fundSurfaceModel.setRetail_outflow(jsonArray.optDouble(i));
                    }
                }
            }

            if (results_json.has("fiveDays")) {
                JSONArray fiveDaysArray = results_json.optJSONArray("fiveDays");
                if (fiveDaysArray != null) {
                    double totalInflow = 0;
                    List<FundSurfaceModel> fiveDaysInflows = new ArrayList<>();
                    for (int i = 0; i < fiveDaysArray.length(); i++) {
                        FundSurfaceModel fundSurfaceModel1 = new FundSurfaceModel();
                        JSONObject fiveDay_json = fiveDaysArray.optJSONObject(i);
                        // The "day" string is reformatted by DateUtil to the MM-dd pattern, so
                        // each entry keeps only month and day.
                        String create_time = DateUtil.getDateStringByTimeStr(fiveDay_json.optString("day"), "MM-dd");
                        fundSurfaceModel1.setDay(create_time);
                        // The rate is the absolute inflow divided by 100, so -250 and 250 both
                        // give 2.5. An absent or non-numeric inflow counts as 0.
                        Double inflow = Math.abs(fiveDay_json.optDouble("inflow", 0)) / 100;
                        fundSurfaceModel1.setInflowRate(inflow);
                        // The total adds these unsigned rates: inflows 300 and -200 give 3.0 + 2.0
                        // = 5.0. setInflow below keeps the signed original value.
                        totalInflow += inflow;
                        fundSurfaceModel1.setInflow(fiveDay_json.optDouble("inflow", 0));
                        fiveDaysInflows.add(fundSurfaceModel1);
                    }
                    // The total is set only after the loop, so it covers every entry. An empty
                    // "fiveDays" array gives 0 and an empty list.
                    fundSurfaceModel.setTotalInflowRate(totalInflow);
                    fundSurfaceModel.setFiveDaysInflow(fiveDaysInflows);
                }
            }
        }
        return fundSurfaceModel;
    }
}
