/*
 * Builds the requests behind the analyst screens. Each public method picks a path, a parser for
 * the reply and any name-value pairs, then hands them with the caller's BusinessHandler to an
 * inherited prepareGet, preparePost, prepareDelete or prepareJsonPost. Methods that act for the
 * signed-in user first read the stored api key from DbLocation and add it as an Authorization pair
 * of the form "token <key>". The two reads of public analyst data, the detail and the vote count,
 * send no key.
 */
package com.qualeno.meepo.apihelper;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.parsers.analyst.AnalystDetailParser;
import com.qualeno.meepo.parsers.analyst.AnalystListParser;
import com.qualeno.meepo.parsers.analyst.AnalystsAVotesParser;
import com.qualeno.meepo.parsers.common.CommResultParser;
import com.qualeno.meepo.sqllite.DbLocation;

import org.apache.http.message.BasicNameValuePair;

public class AnalystApiHelper extends BaseApiHelper {
    public AnalystApiHelper() {
        super();
    }

    public AnalystApiHelper(Builder builder) {
        super(builder);
    }

    /**
     * The analyst id is appended straight after this path, so the trailing slash is part of the
     * rule: for id 42 the request path becomes /v2/policies/analyst/42.
     */
    private static String URL_ANALYST_INFO = "/v2/policies/analyst/";
    private static String URL_VOTES_INFO = "/v2/stock/votes/count";
    /**
     * One path per analyst serves three actions that differ only in HTTP method: for id 42,
     * /v2/policies/analyst/friends/42 is sent as a POST to follow, a DELETE to unfollow and a GET
     * to check.
     */
    private static String URL_ATTENTION_ANALYST = "/v2/policies/analyst/friends/";
    private static String URL_ANALYST_VOTES = "/v2/stock/votes";
    /**
     * Same text as URL_ATTENTION_ANALYST without the trailing slash, used for the whole followed
     * list rather than one analyst.
     */
    private static String URL_ANALYST_FRIENDS = "/v2/policies/analyst/friends";

    public void getAnalystInfo(BusinessHandler handler, String creator_id) {
        prepareGet(handler, new AnalystDetailParser(),
                URL_ANALYST_INFO + creator_id
        );
    }

    public void getVotesInfo(BusinessHandler handler, String creator_id) {
        // Unlike getAnalystInfo, the analyst id goes out as a uid pair rather than inside the
        // path.
        prepareGet(handler, new AnalystsAVotesParser(),
                URL_VOTES_INFO,
                new BasicNameValuePair("uid", creator_id)
        );
    }

    public void attentionAnalystInfo(BusinessHandler handler, String creator_id) {
        // The key is read again on every call, so a key stored after this helper was built is
        // still used.
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        preparePost(handler, new CommResultParser(),
                URL_ATTENTION_ANALYST + creator_id,
                new BasicNameValuePair("uid", creator_id),
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }

    public void cancleAnalystInfo(BusinessHandler handler, String creator_id) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        prepareDelete(handler, new CommResultParser(),
                URL_ATTENTION_ANALYST + creator_id,
                new BasicNameValuePair("uid", creator_id),
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }

    public void getAttentionAnalyst(BusinessHandler handler) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        prepareGet(handler, new AnalystListParser(),
                URL_ANALYST_FRIENDS,
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }

    public void checkAttention(BusinessHandler handler, String creator_id) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        prepareGet(handler, new CommResultParser(),
                URL_ATTENTION_ANALYST + creator_id,
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }

    public void addVotes(BusinessHandler handler, String target_id) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        // The vote body is fixed text with targetType face and action up; only targetId varies.
        // For id 42 it carries "targetId": "42".
        String json_data = "{\n" +
                "                \"targetId\": \"" + target_id + "\",\n" +
                "                \"targetType\": \"face\",\n" +
                "                \"action\": \"up\"\n" +
                "        }";
        prepareJsonPost(handler, new CommResultParser(),
                URL_ANALYST_VOTES,
                json_data,
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }
}
