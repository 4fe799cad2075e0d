/*
 * Parses an event list response into EventInfoModule objects in results order. For each event it
 * pulls $name(code)$ stock tokens from contentHtml into SharesGainsModel entries and removes them
 * and paragraph tags from the HTML. It copies title, importance and timestamps, and derives two
 * display dates from createdAt.
 */
package com.qualeno.meepo.parsers.event;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.meepo.module.event.EventInfoModule;
import com.qualeno.meepo.module.shares.SharesGainsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :获取事件列表
 */

public class EventListParser extends BaseParser<List<EventInfoModule>> {
    @Override
    public List<EventInfoModule> parse(String t) throws Exception {
        JSONObject jsonObject = new JSONObject(t);
        // getJSONArray throws when results is missing or not an array, so such a response fails
        // instead of giving an empty list.
        JSONArray jsonArrayresult = jsonObject.getJSONArray("results");
        List<EventInfoModule> list_event = new ArrayList<>();
        for (int i = 0; i < jsonArrayresult.length(); i++) {

            EventInfoModule eventInfoBean = new EventInfoModule();
            JSONObject jsonObjectEventDetail = jsonArrayresult.getJSONObject(i);
            String id = jsonObjectEventDetail.optString("id");
            eventInfoBean.setId(id);

            String event_content = jsonObjectEventDetail.optString("contentHtml");
            ArrayList<SharesGainsModel> list_gains = new ArrayList<>();
            //匹配 $名称(代码)$ 形式的股票
            String regex = "\\$[^\\$]*\\$";
            Pattern pattern = Pattern.compile(regex);
            // The matcher keeps scanning the original content while event_content is reassigned,
            // so each token occurrence is visited once.
            Matcher match = pattern.matcher(event_content);

            while (match.find()) {
                SharesGainsModel sharesGainsModel = new SharesGainsModel();
                // For "$Apple(AAPL)$", the code is the text between "(" and ")", AAPL, and the
                // name runs from the first non-$ character up to "(", Apple.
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

            // Strips paragraph tags such as <p> and </p> after the stock tokens are gone.
            String pRegex = "<[\\\\/]?(p)(:?\\\\s+(:?class|style)=(['\\\"])[^'\\\"]*['\\\"])*>";
            event_content = event_content.replaceAll(pRegex, "");
            eventInfoBean.setTitle(jsonObjectEventDetail.optString("title"));
            eventInfoBean.setImportance(jsonObjectEventDetail.optString("importance"));
            eventInfoBean.setList_gains(list_gains);
            eventInfoBean.setContentHtml(event_content);
            // createdAt is epoch seconds scaled to milliseconds and formatted twice, once as the
            // full date yyyy-MM-dd and once as MM-dd. A missing or non-numeric createdAt makes new
            // Long throw and fails the whole list.
            String compareTime = DateUtil.getDateStringByLong(new Long(jsonObjectEventDetail.optString("createdAt")) * 1000, "yyyy-MM-dd");
            eventInfoBean.setCompareTime(compareTime);
            String titleTime = DateUtil.getDateStringByLong(new Long(jsonObjectEventDetail.optString("createdAt")) * 1000, "MM-dd");
            eventInfoBean.setTitleTime(titleTime);
            eventInfoBean.setUpdatedAt(jsonObjectEventDetail.optString("updatedAt"));
            eventInfoBean.setCreatedAt(jsonObjectEventDetail.optString("createdAt"));

            list_event.add(eventInfoBean);
        }
        return list_event;
    }
}
