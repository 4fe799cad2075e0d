/*
 * Builds the client requests for the strategy (policy) screens: listings with optional filters,
 * detail, votes, favourites, search and hot words. Each public method hands an endpoint path, a
 * parser for the reply and name/value pairs to an inherited prepareGet, preparePost, prepareDelete
 * or prepareJsonPost, passing the caller's BusinessHandler along so the result is delivered
 * through it. Methods that touch the user's favourites or votes first read the stored "apikey"
 * value from DbLocation and send it as an Authorization pair prefixed with "token ". No state is
 * kept between calls apart from the shared path constants.
 */
package com.qualeno.meepo.apihelper;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.lib.util.StringUtil;
import com.qualeno.meepo.module.strategy.StrategyLabelModule;
import com.qualeno.meepo.parsers.common.CommResultParser;
import com.qualeno.meepo.parsers.strategy.StrategyAddFavParser;
import com.qualeno.meepo.parsers.strategy.StrategyDetailParser;
import com.qualeno.meepo.parsers.strategy.StrategyFavStatusParser;
import com.qualeno.meepo.parsers.strategy.StrategyListFavParser;
import com.qualeno.meepo.parsers.strategy.StrategyParser;
import com.qualeno.meepo.parsers.strategy.StrategySearchParser;
import com.qualeno.meepo.parsers.strategy.StrategyUpDownParser;
import com.qualeno.meepo.sqllite.DbLocation;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StrategyHelper extends BaseApiHelper {

    public StrategyHelper() {
    }

    public StrategyHelper(Builder builder) {
        super(builder);
    }


    /**
     * Paths are relative; the index and votes paths are each shared by more than one method below.
     */
    private static String URL_POLICIES_INDEX = "/v2/policies/index";
    private static String URL_POLICIES_DETAIL = "/v2/policies/get";
    private static String URL_POLICIES_VOTES = "/v2/stock/votes";
    private static String URL_GET_POLICIES_FAV = "/v2/policies/stars";
    private static String URL_POLICIES_TAG_SEARCH = "/v2/policies/search";
    private static String URL_POLICIES_HOTWORDS = "/v2/policies/hotwords";

    /**
     *  策略首页
     * @param businessHandler
     * @param currentPage
     */
    public void listStrategy(BusinessHandler businessHandler, int currentPage) {
        // Unfiltered first screen: fixed type 1 and page size 10, with only the page number
        // changing between calls.
        prepareGet(businessHandler, new StrategyParser(), URL_POLICIES_INDEX,
                new BasicNameValuePair("page", StringUtil.formateNumString(currentPage)),
                new BasicNameValuePair("type", "1"),
                new BasicNameValuePair("limit","10"));
    }

    /**
     * 策略首页
     * @param businessHandler
     * @param strategyLabelModule 标签筛选
     * @param currentPage
     */
    public void listStrategy(BusinessHandler businessHandler, StrategyLabelModule strategyLabelModule, int currentPage) {
        // Filter values default to empty strings, so a null module or an unrecognised label type
        // still sends all three keys, each empty.
        String tagId = "";
        String importance = "";
        String duration = "";
        if (strategyLabelModule != null) {
            // The label type decides where the id goes: "hotWords" or a numeric type (the regex
            // accepts forms like "12" or "-3.5") make it the tag id; "fixed" with id "2" makes it
            // the importance, and any other fixed id, say "5", the duration. getLabel_type() and,
            // for fixed labels, getLabel_id() are dereferenced directly, so both must be non-null.
            if (strategyLabelModule.getLabel_type().equals("hotWords") ||
                    strategyLabelModule.getLabel_type().matches("^-?\\d+(\\.\\d+)?$")) {
                tagId = strategyLabelModule.getLabel_id();
            } else if (strategyLabelModule.getLabel_type().equals("fixed")) {
                if (strategyLabelModule.getLabel_id().equals("2")) {
                    importance = strategyLabelModule.getLabel_id();
                } else {
                    duration = strategyLabelModule.getLabel_id();
                }
            }
        }

        // After the branch above, at most one of tagId, importance and duration is non-empty.
        prepareGet(businessHandler, new StrategyParser(), URL_POLICIES_INDEX,
                new BasicNameValuePair("page", StringUtil.formateNumString(currentPage)),
                new BasicNameValuePair("tagId", tagId),
                new BasicNameValuePair("importance", importance),
                new BasicNameValuePair("duration", duration),
                new BasicNameValuePair("type", "1"),
                new BasicNameValuePair("limit", "10"));
    }

    /**
     *  未读策略
     * @param businessHandler
     * @param policyId
     *
     * sinceUpdatedAt
     */
    public void unreadCount(BusinessHandler businessHandler, String policyId) {
        // The argument is the sinceUpdatedAt value the server counts from.
        prepareGet(businessHandler, new CommResultParser(),
                "/v2/policies/unread-count",
                new BasicNameValuePair("sinceUpdatedAt", policyId));

    }

    /**
     * 查询分析师筛选
     * @param businessHandler
     * @param currentPage
     * @param userId
     */
    public void listAnalystStrategy(BusinessHandler businessHandler, int currentPage, String userId) {
        // Same listing as the first screen, narrowed by the userId pair.
        prepareGet(businessHandler, new StrategyParser(), URL_POLICIES_INDEX,
                new BasicNameValuePair("page", StringUtil.formateNumString(currentPage)),
                new BasicNameValuePair("type","1"),
                new BasicNameValuePair("userId", userId),
                new BasicNameValuePair("limit","10")

        );
    }

    /**
     * 策略详情
     * @param businessHandler
     * @param policyId
     */
    public void detailStrategy(BusinessHandler businessHandler, String policyId) {
        // The id is appended as a path segment, so "42" gives "/v2/policies/get/42"; no name/value
        // pairs are sent.
        prepareGet(businessHandler, new StrategyDetailParser(), URL_POLICIES_DETAIL + "/" + policyId);
    }


    /**
     * 策略点赞
     * @param businessHandler
     * @param policyId
     */
    public void strategyUpDown(BusinessHandler businessHandler, String policyId) {
        // A GET on the same votes path that addVotes posts to; the action value names three kinds
        // in one comma-separated string.
        prepareGet(businessHandler, new StrategyUpDownParser(), URL_POLICIES_VOTES,
                new BasicNameValuePair("targetId", policyId),
                new BasicNameValuePair("targetType", "strategy"),
                new BasicNameValuePair("action", "up,down,face"));
    }

    /**
     * 我的收藏
     * @param businessHandler
     */
    public void listFavStrategy(BusinessHandler businessHandler) {
        // No id or page is sent; the request carries only the token pair.
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        prepareGet(businessHandler, new StrategyListFavParser(), URL_GET_POLICIES_FAV,
                new BasicNameValuePair("Authorization", "token " + api_key));
    }

    /**
     * 收藏策略
     * @param businessHandler
     */
    public void favStrategy(BusinessHandler businessHandler, String policyId) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        // Adding uses POST here and removal uses DELETE in delStrategy, both on the same
        // "/v2/policies/{id}/star" path.
        preparePost(businessHandler, new StrategyAddFavParser(),
                "/v2/policies/" + policyId + "/star",
                new BasicNameValuePair("Authorization", "token " + api_key));
    }

    /**
     * 取消收藏
     * @param businessHandler
     * @param policyId
     */
    public void delStrategy(BusinessHandler businessHandler, String policyId) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        BasicNameValuePair params = new BasicNameValuePair("Authorization", "token " + api_key);
        prepareDelete(businessHandler, new CommResultParser(),
                "/v2/policies/" + policyId + "/star", params);
    }

    /**
     * Posts one vote as a JSON body to the votes path. The three values are spliced between quotes
     * verbatim, not passed through JSONObject.quote as in UserApiHelper, so callers must pass
     * values without quotes or backslashes; for targetId "7", targetType "strategy" and action
     * "up" the body is {"targetId": "7", "targetType": "strategy", "action": "up"} with extra
     * whitespace.
     */
    public void addVotes(BusinessHandler businessHandler, String targetId, String targetType,
                         String action) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        String json_data = "{\n" +
                "                \"targetId\": \"" + targetId + "\",\n" +
                "                \"targetType\": \"" + targetType + "\",\n" +
                "                \"action\": \"" + action + "\"\n" +
                "        }";
        prepareJsonPost(businessHandler, new CommResultParser(), URL_POLICIES_VOTES, json_data,
                new BasicNameValuePair("Authorization", "token " + api_key));
    }

    /**
     * 查看收藏状态
     * @param businessHandler
     * @param policyId
     */
    public void getFavStrategyStatus(BusinessHandler businessHandler, String policyId) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        // The status path adds "/check" after the star path and is read with
        // StrategyFavStatusParser.
        prepareGet(businessHandler, new StrategyFavStatusParser(), "/v2/policies/" + policyId + "/star/check",
                new BasicNameValuePair("Authorization", "token " + api_key));
    }

    public void searchStrategy(BusinessHandler businessHandler, String search_key) {
        // The search_key is sent unchanged as the "key" pair.
        prepareGet(businessHandler, new StrategySearchParser(), URL_POLICIES_TAG_SEARCH,
                new BasicNameValuePair("key", search_key));
    }

    public void searchHotwords(BusinessHandler businessHandler) {
        // Hot words are read with the same StrategySearchParser as a search, with no parameters.
        prepareGet(businessHandler, new StrategySearchParser(), URL_POLICIES_HOTWORDS);
    }
}
