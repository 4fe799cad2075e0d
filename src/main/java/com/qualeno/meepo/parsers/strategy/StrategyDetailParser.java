/*
 * Parses one investment-strategy detail object into a StrategyModule, section by section. It reads
 * the top-level fields, then the recommended stocks with their returns, the analyst under "user",
 * the tags, and the revision history under "additions". Each section builds its own model objects
 * and attaches them to the single StrategyModule that parse returns. The stock and tag lists are
 * always set, possibly empty. The analyst is set only when "user" exists, and the history only
 * when "additions" holds a "result" array.
 */
package com.qualeno.meepo.parsers.strategy;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.meepo.module.analysts.AnalystsModule;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.module.strategy.StockChange;
import com.qualeno.meepo.module.strategy.StrategyHistoryModule;
import com.qualeno.meepo.module.strategy.StrategyLabelModule;
import com.qualeno.meepo.module.strategy.StrategyModule;
import com.qualeno.meepo.util.StockUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投资策略详情
 */
public class StrategyDetailParser extends BaseParser<StrategyModule> {

    @Override
    public StrategyModule parse(String content) throws Exception {
        JSONObject json_strategy = new JSONObject(content);
        StrategyModule strategyModule = new StrategyModule();
        strategyModule.setStrateId(json_strategy.optString("id"));
        strategyModule.setStrategyTitle(json_strategy.optString("title"));
        strategyModule.setStrategyContent(json_strategy.optString("content"));
        strategyModule.setUpdatedAt(json_strategy.optString("updatedAt"));
        // updatedAt is copied as received, but createdAt is treated as whole seconds. It is
        // multiplied by 1000 for milliseconds (60 gives 60000) and formatted as MM-dd HH:mm. A
        // missing or non-numeric value throws NumberFormatException out of parse.
        String create_time = DateUtil.getDateStringByLong(new Long(json_strategy.optString("createdAt")) * 1000, "MM-dd HH:mm");
        strategyModule.setCreatedAt(create_time);
        strategyModule.setIsNew(json_strategy.optBoolean("isNew", false));
        ArrayList<SharesGainsModel> list_gains = new ArrayList<>();
        // Collects every stock symbol, after StockUtil.getSymbol, each followed by an underscore.
        // Stocks A and B give "A_B_" with a trailing underscore, and no stocks give an empty
        // string.
        StringBuilder stock_no_append = new StringBuilder();
        // If "stocks" is present but not an array, optJSONArray gives null and no stocks are read.
        if (json_strategy.has("stocks")) {
            JSONArray gains_jsonArray = json_strategy.optJSONArray("stocks");
            for (int j = 0; gains_jsonArray != null && j < gains_jsonArray.length(); j++) {
                JSONObject json_gains = gains_jsonArray.getJSONObject(j);
                SharesGainsModel sharesGainsModel = new SharesGainsModel();
                sharesGainsModel.setShares_suggest_price(json_gains.optString("suggestPrice"));
                sharesGainsModel.setShares_startPrice(json_gains.optString("startPrice"));
                sharesGainsModel.setShares_name(json_gains.optString("stockName"));
                sharesGainsModel.setShares_postion(json_gains.optString("position"));
                String symbol = json_gains.optString("symbol");
                // The joined string uses the converted symbol, while setShares_no below stores the
                // raw symbol, so the two can differ.
                stock_no_append.append(StockUtil.getSymbol(symbol)).append("_");
                sharesGainsModel.setShares_no(symbol);
                sharesGainsModel.setShares_postion(json_gains.optString("position"));
                sharesGainsModel.setShares_target_price(json_gains.optString("targetPrice"));
                sharesGainsModel.setShares_stopLoss_price(json_gains.optString("stopLossPrice"));
                // optBoolean without a default gives false when isToday is absent.
                sharesGainsModel.setIsToday(json_gains.optBoolean("isToday"));
                // The four earnings fields are filled only when "returns" holds an object;
                // otherwise they stay unset on this stock.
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
        // This is set after the loop so the model gets the complete joined string. Without a
        // "stocks" key, both the string and the list are empty.
        strategyModule.setShares_no_append(stock_no_append.toString());
        strategyModule.setList_gains(list_gains);
        //分析师
        if (json_strategy.has("user")) {
            JSONObject user_json = json_strategy.optJSONObject("user");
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
            if (user_json.has("returns")) {
                JSONObject json_returns = user_json.optJSONObject("returns");
                if (json_returns != null) {
                    analystsModule.setWeek_earnings(json_returns.optString("weeklyReturn"));
                    analystsModule.setFar_earnings(json_returns.optString("farReturn"));
                }
            }
            // The display name is lastName followed directly by firstName with no separator, so A
            // and B give "AB". An absent part adds an empty string.
            analystsModule.setAnalystsName(user_json.optString("lastName") + user_json.optString("firstName"));
            analystsModule.setAnalystsFirstName(user_json.optString("firstName"));
            analystsModule.setAnalystsLastName(user_json.optString("lastName"));
            strategyModule.setAnalystsModule(analystsModule);
        }
        List<StrategyLabelModule> strategyLabelModules = new ArrayList<>();
        //标签
        if (json_strategy.has("tags")) {
            JSONArray tags_jsonArray = json_strategy.optJSONArray("tags");
            // Each tag keeps id, name and type as strings. The tag list is still set, empty, when
            // "tags" is missing or not an array.
            for (int j = 0; tags_jsonArray != null && j < tags_jsonArray.length(); j++) {
                JSONObject tag_json = tags_jsonArray.getJSONObject(j);
                StrategyLabelModule labelModule = new StrategyLabelModule();
                labelModule.setLabel_id(tag_json.optString("id"));
                labelModule.setLabel_name(tag_json.optString("name"));
                labelModule.setLabel_type(tag_json.optString("type"));
                strategyLabelModules.add(labelModule);
            }
        }
        strategyModule.setStrategyLabelModules(strategyLabelModules);
        // optJSONObject gives null when "additions" is absent or not an object, and that skips the
        // whole history section.
        JSONObject jsonObject = json_strategy.optJSONObject("additions");
        if (jsonObject != null){
            // total is kept as a string and is not checked against the number of history entries
            // read below.
            strategyModule.setHistory_count(jsonObject.optString("total"));
            if (jsonObject.has("result")) {
                JSONArray history_resust = jsonObject.optJSONArray("result");
                if (history_resust != null) {
                    ArrayList<StrategyHistoryModule> strategyHistoryModule = new ArrayList<>();
                    for (int i = 0; i < history_resust.length(); i++) {
                        JSONObject history_json = history_resust.getJSONObject(i);
                        StrategyHistoryModule historyModule = new StrategyHistoryModule();
                        StrategyModule hisStrategy = new StrategyModule();
                        // Each history entry reuses StrategyModule as a container. policyId
                        // becomes its id, and its createdAt goes unformatted into the updatedAt
                        // field.
                        hisStrategy.setStrateId(history_json.optString("policyId"));
                        hisStrategy.setStrategyTitle(history_json.optString("title"));
                        hisStrategy.setStrategyContent(history_json.optString("content"));
                        hisStrategy.setUpdatedAt(history_json.optString("createdAt"));
                        historyModule.setStrategyModule(hisStrategy);
                        JSONObject stockChange_json = history_json.optJSONObject("stockChange");
                        if (stockChange_json != null){
                            // stockChange is an object keyed by arbitrary names. Every key is
                            // visited, and only values that are JSON objects become StockChange
                            // entries; scalar or array values are skipped.
                            Iterator<?> keys = stockChange_json.keys();
                            ArrayList<StockChange> stockChanges = new ArrayList<>();
                            while( keys.hasNext() ) {
                                String key = (String)keys.next();
                                if (stockChange_json.get(key) instanceof JSONObject) {
                                    JSONObject stock_json = (JSONObject) stockChange_json.get(key);
                                    StockChange stockChange = new StockChange();
                                    stockChange.setSymbol(stock_json.optString("symbol"));
                                    stockChange.setStockName(stock_json.optString("stockName"));
                                    stockChange.setOperationType(stock_json.optString("type"));
                                    // Change logs are set only when "log" exists; otherwise the
                                    // StockChange carries none.
                                    if (stock_json.has("log")) {
                                        JSONArray log_jsonArray = stock_json.optJSONArray("log");
                                        ArrayList<Map<String, String>> logs_array = new ArrayList<>();
                                        for (int j = 0; j < log_jsonArray.length(); j++) {
                                            JSONObject log_json = log_jsonArray.getJSONObject(j);
                                            // Each log entry becomes a map with exactly the keys
                                            // fieldName, newNum and oldNum. A field absent from
                                            // the entry maps to an empty string.
                                            Map<String, String> map_log = new HashMap<>();
                                            map_log.put("fieldName", log_json.optString("fieldName"));
                                            map_log.put("newNum", log_json.optString("newNum"));
                                            map_log.put("oldNum", log_json.optString("oldNum"));
                                            logs_array.add(map_log);
                                        }
                                        stockChange.setChangeLogs(logs_array);
                                    }
                                    stockChanges.add(stockChange);
                                }
                            }
                            // A history entry without a stockChange object is still added below,
                            // just with no stock changes set.
                            historyModule.setStockChange(stockChanges);
                        }
                        strategyHistoryModule.add(historyModule);
                    }
                    // The history list is set whenever "result" is an array, even an empty one. If
                    // "result" is missing or not an array, no history is set at all.
                    strategyModule.setStrategyHistoryModule(strategyHistoryModule);
                }
            }
        }
        return strategyModule;
    }
}
