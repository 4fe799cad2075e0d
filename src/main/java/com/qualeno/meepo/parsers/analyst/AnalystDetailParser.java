/*
 * Turns a single analyst JSON object into an AnalystsModule, copying the id, the avatar, the
 * optional profile and returns sections, and the name fields. Missing scalar keys become empty
 * strings through optString. Nested sections that are absent or are not objects are skipped.
 */
package com.qualeno.meepo.parsers.analyst;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.meepo.module.analysts.AnalystsModule;

import org.json.JSONObject;

/**
 * Description :专家信息
 */
public class AnalystDetailParser extends BaseParser<AnalystsModule> {
    @Override
    public AnalystsModule parse(String t) throws Exception {

        JSONObject user_json = new JSONObject(t);
        AnalystsModule analystsModule = new AnalystsModule();

        analystsModule.setId(user_json.optString("id"));
        analystsModule.setAnalystsAvatar(user_json.optString("avatar"));

        //profile
        if (user_json.has("profile")) {
            // optJSONObject yields null when profile is present but not a JSON object, so the null
            // check, not has, is what guards the nested reads.
            JSONObject profile_json = user_json.optJSONObject("profile");
            if (profile_json != null) {
                analystsModule.setAnalystsCompany(profile_json.optString("company"));
                analystsModule.setAnalystsJobTitle(profile_json.optString("jobTitle"));
                analystsModule.setAnalystsDescribed(profile_json.optString("bio"));
            }
        }

        //returns
        if (user_json.has("returns")) {

            JSONObject json_returns = user_json.optJSONObject("returns");
            if (json_returns != null) {
                // Return figures are stored as the raw strings from the response and are not
                // parsed as numbers.
                analystsModule.setWeek_earnings(json_returns.optString("weeklyReturn"));
                analystsModule.setAvg_earnings(json_returns.optString("farReturn"));
            }
        }


        // The display name joins lastName then firstName with no separator, so "Li" and "Wei" give
        // "LiWei".
        analystsModule.setAnalystsName(user_json.optString("lastName") + user_json.optString("firstName"));
        analystsModule.setAnalystsFirstName(user_json.optString("firstName"));
        analystsModule.setAnalystsLastName(user_json.optString("lastName"));

        return analystsModule;
    }
}
