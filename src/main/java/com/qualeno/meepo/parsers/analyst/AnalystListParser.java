/*
 * Builds a list of AnalystsModule from the results array of a response, one per element in order.
 * Each entry gets the id, the avatar, optional profile fields, an optional StrategyModule built
 * from policy, and a display name. A missing or non-array results yields an empty list rather than
 * an exception. An element that is not a JSON object makes getJSONObject throw and aborts the
 * whole parse.
 */
package com.qualeno.meepo.parsers.analyst;

import android.text.TextUtils;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.meepo.module.analysts.AnalystsModule;
import com.qualeno.meepo.module.strategy.StrategyModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalystListParser extends BaseParser<List<AnalystsModule>> {
    @Override
    public List<AnalystsModule> parse(String t) throws Exception {

        List<AnalystsModule> list_analysts = new ArrayList<>();

        JSONObject jsonObject = new JSONObject(t);
        JSONArray jsonArray = jsonObject.optJSONArray("results");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject analyst_Json = jsonArray.getJSONObject(i);

                AnalystsModule analystsModule = new AnalystsModule();
                analystsModule.setId(analyst_Json.optString("id"));
                analystsModule.setAnalystsAvatar(analyst_Json.optString("avatar"));

                //profile
                if (analyst_Json.has("profile")) {
                    JSONObject profile_json = analyst_Json.optJSONObject("profile");
                    if (profile_json != null) {
                        analystsModule.setAnalystsCompany(profile_json.optString("company"));
                        analystsModule.setAnalystsJobTitle(profile_json.optString("jobTitle"));
                        analystsModule.setAnalystsDescribed(profile_json.optString("bio"));
                    }
                }

                //policy
                if (analyst_Json.has("policy")) {
                    // Only the policy's id, title and updatedAt are copied. No StrategyModule is
                    // set on the analyst when policy is absent or is not an object.
                    JSONObject policy_json = analyst_Json.optJSONObject("policy");
                    if (policy_json != null) {

                        StrategyModule strategyModule = new StrategyModule();
                        strategyModule.setStrateId(policy_json.optString("id"));
                        strategyModule.setStrategyTitle(policy_json.optString("title"));
                        strategyModule.setUpdatedAt(policy_json.optString("updatedAt"));

                        analystsModule.setStrategyModule(strategyModule);
                    }
                }

                // A non-empty screenName wins; otherwise the name falls back to lastName followed
                // by firstName, so an empty screenName with "Li" and "Wei" gives "LiWei".
                if (TextUtils.isEmpty(analyst_Json.optString("screenName"))) {
                    analystsModule.setAnalystsName(analyst_Json.optString("lastName") + analyst_Json.optString("firstName"));
                } else {
                    analystsModule.setAnalystsName(analyst_Json.optString("screenName"));
                }

                list_analysts.add(analystsModule);
            }
        }

        return list_analysts;
    }
}
