/*
 * Turns a favourites response into a list of StrategyModule, one per "results" item that holds a
 * "policy" object. Each policy supplies summary fields, its recommended stocks with returns, and
 * an optional analyst. These are read the same way StrategyDetailParser reads a detail object, but
 * without tags or history, and createdAt stays the raw string. A missing or non-array "results"
 * gives an empty list.
 */
package com.qualeno.meepo.parsers.strategy;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.meepo.module.analysts.AnalystsModule;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.module.strategy.StrategyModule;
import com.qualeno.meepo.util.StockUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏的投资策略列表
 */
public class StrategyListFavParser extends BaseParser<List<StrategyModule>> {

    @Override
    public List<StrategyModule> parse(String content) throws Exception {
        JSONObject jsonObject = new JSONObject(content);
        JSONArray jsonArrayresult = jsonObject.optJSONArray("results");
        List<StrategyModule> list_strategys = new ArrayList<>();
        if (jsonArrayresult != null) {
            for (int i = 0; i < jsonArrayresult.length(); i++) {
                StrategyModule strategyModule = new StrategyModule();
                JSONObject item_json = jsonArrayresult.getJSONObject(i);
                JSONObject policy_json = item_json.optJSONObject("policy");
                // Items without a policy object are dropped, not added as empty models, so the
                // returned list can be shorter than "results".
                if (policy_json != null) {
                    String importance = policy_json.optString("importance");
                    String duration = policy_json.optString("duration");
                    strategyModule.setImportance(importance);
                    // Every occurrence of the text null is removed from duration, so a value of
                    // "null" is stored as an empty string.
                    strategyModule.setDuration(duration.replace("null", ""));
                    String id = policy_json.optString("id");
                    strategyModule.setStrateId(id);
                    // count is stored as a string without any numeric conversion, as are
                    // importance and duration above.
                    strategyModule.setCount(policy_json.optString("count"));
                    String strategyTitle = policy_json.optString("title");
                    strategyModule.setStrategyTitle(strategyTitle);
                    strategyModule.setIsNew(policy_json.optBoolean("isNew", false));
                    ArrayList<SharesGainsModel> list_gains = new ArrayList<>();
                    // Holds each converted symbol followed by an underscore, so stocks A and B
                    // give "A_B_". It stays empty when there are no stocks.
                    StringBuilder stock_no_append = new StringBuilder();
                    if (policy_json.has("stocks")) {
                        JSONArray gains_jsonArray = policy_json.optJSONArray("stocks");
                        // A "stocks" value that is not an array gives null here and reads no stocks.
                        for (int j = 0; gains_jsonArray != null && j < gains_jsonArray.length(); j++) {
                            JSONObject json_gains = gains_jsonArray.getJSONObject(j);
                            SharesGainsModel sharesGainsModel = new SharesGainsModel();
                            sharesGainsModel.setShares_suggest_price(json_gains.optString("suggestPrice"));
                            sharesGainsModel.setShares_startPrice(json_gains.optString("startPrice"));
                            sharesGainsModel.setShares_name(json_gains.optString("stockName"));
                            String symbol = json_gains.optString("symbol");
                            // The joined string takes the symbol after StockUtil.getSymbol, while
                            // setShares_no keeps the raw symbol from the response.
                            stock_no_append.append(StockUtil.getSymbol(symbol)).append("_");
                            sharesGainsModel.setShares_no(symbol);
                            sharesGainsModel.setShares_postion(json_gains.optString("position"));
                            sharesGainsModel.setShares_target_price(json_gains.optString("targetPrice"));
                            sharesGainsModel.setShares_stopLoss_price(json_gains.optString("stopLossPrice"));
                            // optBoolean without a default gives false when isToday is absent.
                            sharesGainsModel.setIsToday(json_gains.optBoolean("isToday"));
                            // The four earnings fields are filled only when "returns" holds an
                            // object; otherwise they stay unset on this stock.
                            if (json_gains.has("returns")) {
                                JSONObject json_returns = json_gains.optJSONObject("returns");
                                if (json_returns != null) {
                                    sharesGainsModel.setFar_earnings(json_returns.optString("farReturn"));
                                    sharesGainsModel.setDay_earnings(json_returns.optString("dailyReturn"));
                                    sharesGainsModel.setWeek_earnings(json_returns.optString("weeklyReturn"));
                                    sharesGainsModel.setMonth_earnings(json_returns.optString("monthlyReturn"));
                                }
                            }
                            list_gains.add(sharesGainsModel);
                        }
                    }
                    // This is set after the stocks loop so the full joined string is stored. A
                    // policy without stocks gets an empty string and an empty list.
                    strategyModule.setShares_no_append(stock_no_append.toString());
                    strategyModule.setList_gains(list_gains);
                    //分析师
                    JSONObject user_json = policy_json.optJSONObject("user");
                    // A missing or non-object user is caught by this null check, and the analyst
                    // stays unset on this strategy.
                    if (user_json != null) {
                        AnalystsModule analystsModule = new AnalystsModule();
                        analystsModule.setId(user_json.optString("id"));
                        analystsModule.setAnalystsAvatar(user_json.optString("avatar"));
                        if (user_json.has("profile")) {
                            JSONObject profile_json = user_json.optJSONObject("profile");
                            if (profile_json != null) {
                                analystsModule.setAnalystsCompany(profile_json.optString("company"));
                                analystsModule.setAnalystsJobTitle(profile_json.optString("jobTitle"));
                            }
                        }
                        // Analyst returns are read only when "returns" is an object. Only weekly
                        // and far returns are copied for the analyst, not daily or monthly.
                        if (user_json.has("returns")) {
                            JSONObject json_returns = user_json.optJSONObject("returns");
                            if (json_returns != null) {
                                analystsModule.setWeek_earnings(json_returns.optString("weeklyReturn"));
                                analystsModule.setFar_earnings(json_returns.optString("farReturn"));
                            }
                        }
                        // The display name is lastName followed directly by firstName, so A and B
                        // give "AB". An absent part adds an empty string.
                        analystsModule.setAnalystsName(user_json.optString("lastName") + user_json.optString("firstName"));
                        analystsModule.setAnalystsFirstName(user_json.optString("firstName"));
                        analystsModule.setAnalystsLastName(user_json.optString("lastName"));
                        strategyModule.setAnalystsModule(analystsModule);
                    }
                    // Both timestamps are copied as received. Unlike StrategyDetailParser,
                    // createdAt is not converted from seconds or formatted.
                    strategyModule.setCreatedAt(policy_json.optString("createdAt"));
                    strategyModule.setUpdatedAt(policy_json.optString("updatedAt"));
                    list_strategys.add(strategyModule);
                }
            }
        }
        return list_strategys;
    }
}
