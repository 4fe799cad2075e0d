/*
 * Builds one EventInfoModule from an event detail response. Scalar fields are copied as raw
 * strings. Stock tokens of the form $name(code)$ in contentHtml are parsed into SharesGainsModel
 * entries and cut from the HTML before paragraph tags are stripped.
 */
package com.qualeno.meepo.parsers.event;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.meepo.module.event.EventInfoModule;
import com.qualeno.meepo.module.shares.SharesGainsModel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class EventDetailParser extends BaseParser<EventInfoModule> {
    @Override
    public EventInfoModule parse(String t) throws Exception {

        EventInfoModule eventInfoBean = new EventInfoModule();

        JSONObject jsonObjectEventDetail = new JSONObject(t);
        String id = jsonObjectEventDetail.optString("id");
        eventInfoBean.setId(id);

        String event_content = jsonObjectEventDetail.optString("contentHtml");
        ArrayList<SharesGainsModel> list_gains = new ArrayList<>();
        //匹配 $名称(代码)$ 形式的股票
        String regex = "\\$[^\\$]*\\$";
        Pattern pattern = Pattern.compile(regex);
        // The matcher works on the original content, so removing tokens from event_content inside
        // the loop does not disturb the scan.
        Matcher match = pattern.matcher(event_content);

        while (match.find()) {

            SharesGainsModel sharesGainsModel = new SharesGainsModel();
            // For "$Apple(AAPL)$", the lookbehind pattern yields the code AAPL, and the name
            // pattern, which skips the leading $ and stops at "(", yields Apple.
            Pattern pattern_no = Pattern.compile("(?<=\\()[^\\)]+");
            Matcher mat_no = pattern_no.matcher(match.group());
            Pattern pattern_name = Pattern.compile("([^\\$][^\\(]+)");
            Matcher mat_name = pattern_name.matcher(match.group());

            if (mat_no.find()) {
                sharesGainsModel.setShares_no(mat_no.group(0));
            }

            if (mat_name.find()) {
                sharesGainsModel.setShares_name(mat_name.group(0));
            }

            list_gains.add(sharesGainsModel);

            event_content = event_content.replace(match.group(), "");
        }

        // Runs after the tokens are removed and strips paragraph tags such as <p> and </p> from
        // the remaining HTML.
        String pRegex = "<[\\\\/]?(p)(:?\\\\s+(:?class|style)=(['\\\"])[^'\\\"]*['\\\"])*>";
        event_content = event_content.replaceAll(pRegex, "");

        eventInfoBean.setTitle(jsonObjectEventDetail.optString("title"));
        eventInfoBean.setImportance(jsonObjectEventDetail.optString("importance"));
        eventInfoBean.setContentHtml(event_content);
        eventInfoBean.setUpdatedAt(jsonObjectEventDetail.optString("updatedAt"));
        eventInfoBean.setCreatedAt(jsonObjectEventDetail.optString("createdAt"));
        eventInfoBean.setList_gains(list_gains);

        return eventInfoBean;
    }
}
