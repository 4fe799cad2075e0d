/*
 * Serves the live news feed: paged listing, unread count, detail, vote counts, votes and the
 * user's saved (starred) news. The feed reads send no key. Calls for stars and for voting read the
 * stored api key from DbLocation and add it as a "token <key>" Authorization pair. Stars use two
 * path forms: the collection path for adding and listing, and /v2/livenews/<id>/stars for removing
 * one item and checking its status. Each request goes with a new parser and the caller's
 * BusinessHandler to an inherited prepare method.
 */
package com.qualeno.meepo.apihelper;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.lib.util.StringUtil;
import com.qualeno.meepo.parsers.common.CommResultParser;
import com.qualeno.meepo.parsers.event.EventAddFavParser;
import com.qualeno.meepo.parsers.event.EventDetailParser;
import com.qualeno.meepo.parsers.event.EventFavStatusParser;
import com.qualeno.meepo.parsers.event.EventListFavParser;
import com.qualeno.meepo.parsers.event.EventListParser;
import com.qualeno.meepo.parsers.event.EventUpDownParser;
import com.qualeno.meepo.sqllite.DbLocation;

import java.util.Calendar;

import org.apache.http.message.BasicNameValuePair;

public class EventApiHelper extends BaseApiHelper {
    public EventApiHelper() {
        super();
    }

    public EventApiHelper(Builder builder) {
        super(builder);
    }

    private final String URL_EVENT_LIST = "/v2/livenews";
    private final String URL_EVENT_VOTES = "/v2/stock/votes";
    private final String URL_EVENT_STARS = "/v2/livenews/stars";
    private final String URL_EVENT_FAV_STATUS="";

    public void listEventData(BusinessHandler handler, int page) {
        // The page number is formatted with StringUtil.formateNumString, the page size is fixed at
        // 10 and the channel at 2.
        prepareGet(handler, new EventListParser(),
                URL_EVENT_LIST,
                new BasicNameValuePair("page", StringUtil.formateNumString(page)),
                new BasicNameValuePair("limit", "10"),
                new BasicNameValuePair("status", "published"),
                new BasicNameValuePair("order", "-created_at"),
                new BasicNameValuePair("channelId", "2")
        );
    }

    public void unreadCount(BusinessHandler handler, String top_id) {
        // The caller's id goes out as latestNid, with the same channelId 2 that listEventData
        // uses, so the count refers to that same feed.
        prepareGet(handler, new CommResultParser(),
                "/v2/livenews/unread-count",
                new BasicNameValuePair("latestNid", top_id),
                new BasicNameValuePair("channelId", "2")
        );
    }

    public void detailEventData(BusinessHandler handler, String id) {
        prepareGet(handler, new EventDetailParser(),
                "/v2/livenews/" + id
        );
    }

    public void eventUpDown(BusinessHandler handler, String id) {
        // Both up and down counts are asked for in one request through the comma list "up,down",
        // with targetType event.
        prepareGet(handler, new EventUpDownParser(), URL_EVENT_VOTES,
                new BasicNameValuePair("targetId", id),
                new BasicNameValuePair("targetType", "event"),
                new BasicNameValuePair("action", "up,down")
        );
    }

    //收藏事件
    public void favEvent(BusinessHandler handler, String id) {
        Calendar calendar = Calendar.getInstance();
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        // The body wraps a single star in a stars array, like {"stars": [{"newsId": "7",
        // "createdAt": "..."}]}, with createdAt taken from DateUtil.getDate2Unix().
        String json_data = "{\n" +
                "  \"stars\": [\n" +
                "    {\n" +
                "      \"newsId\": \"" + id + "\",\n" +
                "      \"createdAt\": \"" + DateUtil.getDate2Unix() + "\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        prepareJsonPost(handler, new EventAddFavParser(),
                URL_EVENT_STARS,
                json_data,
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }

    //获取收藏事件列表
    public void listFavEvent(BusinessHandler handler) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        prepareGet(handler, new EventListFavParser(),
                URL_EVENT_STARS,
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }

    //删除收藏事件
    public void delFavEvent(BusinessHandler handler, String id) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        // Removal targets the per-item path rather than URL_EVENT_STARS, and its reply goes to
        // CommResultParser.
        prepareDelete(handler, new CommResultParser(),
                "/v2/livenews/" + id + "/stars",
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }

    public void addVotes(BusinessHandler handler, String target_id, String action) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        // The body marks targetType as event and sends the caller's action unchanged. It posts to
        // the same votes path that eventUpDown reads.
        String json_data = "{\n" +
                "                \"targetId\": \"" + target_id + "\",\n" +
                "                \"targetType\": \"event\",\n" +
                "                \"action\": \"" + action + "\"\n" +
                "        }";
        prepareJsonPost(handler, new CommResultParser(),
                URL_EVENT_VOTES,
                json_data,
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }

    //获取新闻收藏状态
    public void getFavEventStatus(BusinessHandler handler,String nid) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        // Same per-item path as delFavEvent but sent as a GET, with the reply read by
        // EventFavStatusParser.
        prepareGet(handler, new EventFavStatusParser(),
                "/v2/livenews/" + nid + "/stars",
                new BasicNameValuePair("Authorization", "token " + api_key));
    }
}
