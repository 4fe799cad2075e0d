/*
 * Turns a JSON response into a list of news items. Each element of the "results" array becomes one
 * NewsModule with its id, title and a creation time reformatted to the MM-dd HH:mm pattern. A
 * response without "results" gives an empty list, not null.
 */
package com.qualeno.meepo.parsers.news;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.meepo.module.news.NewsModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快讯新闻列表
 */
public class ListNewsInfoParser extends BaseParser<ArrayList<NewsModule>> {

    @Override
    public ArrayList<NewsModule> parse(String content) throws Exception {
        ArrayList<NewsModule> list_news = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(content);
        if (jsonObject.has("results")) {
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject news_json = jsonArray.getJSONObject(i);
                NewsModule newsModule = new NewsModule();
                newsModule.setId(news_json.optString("id"));
                newsModule.setTitle(news_json.optString("title"));
                // createdAt is read as whole seconds and multiplied by 1000 to get milliseconds,
                // so 90 becomes 90000. An absent or non-numeric value makes the Long constructor
                // throw NumberFormatException, which ends parse.
                String createdAt = DateUtil.getDateStringByLong(new Long(news_json.optString("createdAt")) * 1000, "MM-dd HH:mm");
                newsModule.setCreatedAt(createdAt);
                list_news.add(newsModule);
            }
        }
        return list_news;
    }
}
