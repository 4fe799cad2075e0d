/*
 * Turns a JSON response into a list of StrategyModule objects, one per element of its "results"
 * array. For each element it copies the plain fields, then builds the stock list, the analyst from
 * "user", the tag labels and the strategy returns, and finally formats the creation time into two
 * date strings. Optional sections whose key is absent, or which are not an object or array, are
 * skipped, so those parts of the module are left unset. A missing "results" array or an
 * unparseable "createdAt" throws, which ends the whole parse instead of dropping one element.
 */
package com.qualeno.meepo.parsers.strategy;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.meepo.module.analysts.AnalystsModule;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.module.strategy.StrategyLabelModule;
import com.qualeno.meepo.module.strategy.StrategyModule;
import com.qualeno.meepo.util.StockUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyParser extends BaseParser<List<StrategyModule>>
{
    @Override
    public List<StrategyModule> parse(String content) throws Exception
    {
        JSONObject jsonObject=new JSONObject(content);
        // getJSONArray throws when "results" is missing or is not an array, so the caller gets an
        // exception rather than an empty list.
        JSONArray jsonArrayresult=jsonObject.getJSONArray("results");
        List<StrategyModule> list_strategys=new ArrayList<StrategyModule>();
        for (int i=0;i<jsonArrayresult.length();i++)
        {
            StrategyModule strategyModule=new StrategyModule();
            JSONObject jsonObjectStrategyDetail=jsonArrayresult.getJSONObject(i);

            String id = jsonObjectStrategyDetail.optString("id");
            strategyModule.setStrateId(id);
            // An absent count is stored as the text "0".
            strategyModule.setCount(jsonObjectStrategyDetail.optString("count", "0"));
            String strategyTitle = jsonObjectStrategyDetail.optString("title");
            String strategyContent = jsonObjectStrategyDetail.optString("content");
            String importance = jsonObjectStrategyDetail.optString("importance");
            String duration = jsonObjectStrategyDetail.optString("duration");

            strategyModule.setImportance(importance);
            // replace removes every occurrence of the text "null", so a duration that arrives as
            // "null" is stored as an empty string.
            strategyModule.setDuration(duration.replace("null",""));

            strategyModule.setStrategyTitle(strategyTitle);
            strategyModule.setStrategyContent(strategyContent);
            strategyModule.setStrategyTitle(strategyTitle);
            // isNew is false when the key is absent.
            strategyModule.setIsNew(jsonObjectStrategyDetail.optBoolean("isNew", false));

            ArrayList<SharesGainsModel> list_gains = new ArrayList<SharesGainsModel>();
            // Collects each stock's StockUtil.getSymbol result followed by "_"; two stocks give
            // "X_Y_" with a trailing underscore, and no stocks give "".
            StringBuilder stock_no_append = new StringBuilder();
            if (jsonObjectStrategyDetail.has("stocks"))
            {
                // If "stocks" is present but is not an array, this is null and the loop below
                // reads no stocks.
                JSONArray gains_jsonArray = jsonObjectStrategyDetail.optJSONArray("stocks");
                for (int j = 0; gains_jsonArray != null && j < gains_jsonArray.length(); j++)
                {
                    // getJSONObject throws if an element of "stocks" is not an object, which
                    // aborts the whole parse.
                    JSONObject json_gains = gains_jsonArray.getJSONObject(j);
                    SharesGainsModel sharesGainsModel = new SharesGainsModel();

                    sharesGainsModel.setShares_suggest_price(json_gains.optString("suggestPrice"));
                    sharesGainsModel.setShares_startPrice(json_gains.optString("startPrice"));
                    sharesGainsModel.setShares_name(json_gains.optString("stockName"));
                    String symbol = json_gains.optString("symbol");
                    stock_no_append.append(StockUtil.getSymbol(symbol)).append("_");
                    // The raw symbol is stored here, while only the StockUtil form goes into the
                    // joined string.
                    sharesGainsModel.setShares_no(symbol);
                    sharesGainsModel.setShares_postion(json_gains.optString("position"));
                    sharesGainsModel.setShares_target_price(json_gains.optString("targetPrice"));
                    sharesGainsModel.setShares_stopLoss_price(json_gains.optString("stopLossPrice"));
                    sharesGainsModel.setIsToday(json_gains.optBoolean("isToday"));

                    if (json_gains.has("returns"))
                    {

                        // The four return periods are copied only when "returns" is an object.
                        JSONObject json_returns = json_gains.optJSONObject("returns");
                        if (json_returns != null)
                        {
                            sharesGainsModel.setFar_earnings(json_returns.optString("farReturn"));
                            sharesGainsModel.setDay_earnings(json_returns.optString("dailyReturn"));
                            sharesGainsModel.setWeek_earnings(json_returns.optString("weeklyReturn"));
                            sharesGainsModel.setMonth_earnings(json_returns.optString("monthlyReturn"));
                        }
                    }
                    list_gains.add(sharesGainsModel);
                }
            }

            // Both are set even when "stocks" is absent, so the module always gets a list,
            // possibly empty, and a string, possibly "".
            strategyModule.setShares_no_append(stock_no_append.toString());
            strategyModule.setList_gains(list_gains);
            // setAnalystsModule is called only when the element has a "user" key.
            if (jsonObjectStrategyDetail.has("user"))
            {
                JSONObject user_json = jsonObjectStrategyDetail.optJSONObject("user");
                AnalystsModule analystsModule = new AnalystsModule();
                analystsModule.setId(user_json.optString("id"));
                analystsModule.setAnalystsAvatar(user_json.optString("avatar"));
                if (user_json.has("profile"))
                {
                    JSONObject profile_json = user_json.optJSONObject("profile");
                    if (profile_json != null)
                    {
                        analystsModule.setAnalystsCompany(profile_json.optString("company"));
                        analystsModule.setAnalystsJobTitle(profile_json.optString("jobTitle"));
                    }
                }

                if (user_json.has("returns"))
                {
                    // The analyst's returns carry only the weekly and far figures, unlike the four
                    // periods read per stock.
                    JSONObject json_returns = user_json.optJSONObject("returns");
                    if (json_returns != null)
                    {
                        analystsModule.setWeek_earnings(json_returns.optString("weeklyReturn"));
                        analystsModule.setFar_earnings(json_returns.optString("farReturn"));
                    }
                }

                // Last name comes first with no separator: lastName "Li" and firstName "Ming" give
                // "LiMing".
                analystsModule.setAnalystsName(user_json.optString("lastName") + user_json.optString("firstName"));
                analystsModule.setAnalystsFirstName(user_json.optString("firstName"));
                analystsModule.setAnalystsLastName(user_json.optString("lastName"));
                strategyModule.setAnalystsModule(analystsModule);
            }

            // Each tag becomes a label with id, name and type; the list is attached even when it
            // is empty.
            List<StrategyLabelModule> strategyLabelModules = new ArrayList<StrategyLabelModule>();
            if (jsonObjectStrategyDetail.has("tags"))
            {
                JSONArray tags_jsonArray = jsonObjectStrategyDetail.optJSONArray("tags");
                for (int j = 0; tags_jsonArray != null && j < tags_jsonArray.length(); j++)
                {
                    JSONObject tag_json = tags_jsonArray.getJSONObject(j);
                    StrategyLabelModule labelModule = new StrategyLabelModule();
                    labelModule.setLabel_id(tag_json.optString("id"));
                    labelModule.setLabel_name(tag_json.optString("name"));
                    labelModule.setLabel_type(tag_json.optString("type"));
                    strategyLabelModules.add(labelModule);
                }
            }

            if (jsonObjectStrategyDetail.has("returns"))
            {
                // Strategy-level returns read weeklyReturn and averageReturn.
                JSONObject json_returns = jsonObjectStrategyDetail.optJSONObject("returns");
                if (json_returns != null)
                {
                    strategyModule.setWeek_earnings(json_returns.optString("weeklyReturn"));
                    strategyModule.setAvg_earnings(json_returns.optString("averageReturn"));
                }
            }
            strategyModule.setStrategyLabelModules(strategyLabelModules);

            // createdAt is read as seconds and multiplied by 1000 into milliseconds for DateUtil;
            // a missing value gives "" and new Long then throws NumberFormatException.
            String compareTime = DateUtil.getDateStringByLong(new Long(jsonObjectStrategyDetail.optString("createdAt")) * 1000, "yyyy-MM-dd");
            strategyModule.setCompareTime(compareTime);
            // Same timestamp, formatted as month and day only.
            String titleTime = DateUtil.getDateStringByLong(new Long(jsonObjectStrategyDetail.optString("createdAt")) * 1000, "MM-dd");
            strategyModule.setTitleTime(titleTime);

            // The raw createdAt and updatedAt texts are kept as well.
            strategyModule.setCreatedAt(jsonObjectStrategyDetail.optString("createdAt"));
            strategyModule.setUpdatedAt(jsonObjectStrategyDetail.optString("updatedAt"));

            list_strategys.add(strategyModule);
        }
        return list_strategys;
    }
}
