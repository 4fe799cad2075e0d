/*
 * Turns a favorites response into EventInfoModule objects, taking the nested news object of each
 * results element. Stock tokens of the form $name(code)$ become SharesGainsModel entries and are
 * removed from both the content and the title. Their codes pass through StockUtil.getSymbol and
 * are joined with underscores, and paragraph tags are stripped from the content. A missing or
 * non-array results yields an empty list.
 */
package com.qualeno.meepo.parsers.event;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.meepo.module.event.EventInfoModule;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.util.StockUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :获取事件收藏列表
 */
public class EventListFavParser extends BaseParser<List<EventInfoModule>> {

    @Override
    public List<EventInfoModule> parse(String t) throws Exception {

        List<EventInfoModule> list_events = new ArrayList<>();

        JSONObject jsonObject = new JSONObject(t);
        if (jsonObject.has("results")) {
            JSONArray jsonArray = jsonObject.optJSONArray("results");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item_json = jsonArray.getJSONObject(i);

                    // Elements without news add nothing, so the returned list can be shorter than
                    // results.
                    if (item_json.has("news")) {

                        JSONObject event_json = item_json.optJSONObject("news");
                        EventInfoModule eventInfoModule = new EventInfoModule();
                        eventInfoModule.setId(event_json.optString("id"));

                        String event_content = event_json.optString("contentHtml");
                        String event_title = event_json.optString("title");
                        ArrayList<SharesGainsModel> list_gains = new ArrayList<>();
                        String regex = "\\$[^\\$]*\\$";
                        Pattern pattern = Pattern.compile(regex);
                        // Tokens are looked for only in the content; the title loses a token only
                        // when that same token also appears in the content.
                        Matcher match = pattern.matcher(event_content);


                        StringBuilder symbol_append = new StringBuilder();
                        while (match.find()) {

                            SharesGainsModel sharesGainsModel = new SharesGainsModel();
                            // For "$Apple(AAPL)$" the code pattern gives AAPL and the name pattern
                            // gives Apple; a part that is not found leaves that field unset.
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
                            event_title = event_title.replace(match.group(), "");
                            // Each code passes through StockUtil.getSymbol before it is joined, so
                            // symbol_append ends with an underscore; two stocks give the form
                            // "X_Y_".
                            symbol_append.append(StockUtil.getSymbol(sharesGainsModel.getShares_no())).append("_");
                        }

                        eventInfoModule.setSymbol_append(symbol_append.toString());

                        String pRegex = "<[\\\\/]?(p)(:?\\\\s+(:?class|style)=(['\\\"])[^'\\\"]*['\\\"])*>";
                        event_content = event_content.replaceAll(pRegex, "");
                        eventInfoModule.setContentHtml(event_content);
                        eventInfoModule.setTitle(event_title);
                        eventInfoModule.setList_gains(list_gains);
                        // Timestamps are stored raw here, with no date formatting, and the number
                        // of stocks is not capped.
                        eventInfoModule.setCreatedAt(event_json.optString("createdAt"));
                        eventInfoModule.setUpdatedAt(event_json.optString("updatedAt"));

                        list_events.add(eventInfoModule);
                    }
                }
            }
        }

        return list_events;
    }
}
