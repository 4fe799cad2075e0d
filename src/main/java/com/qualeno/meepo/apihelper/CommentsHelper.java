/*
 * Fetches comment lists and vote counts for comments, and posts a vote on a comment. The two list
 * calls differ only in the channel pair, livenews or policies. Both ask the server to expand the
 * user's profile and name fields. Voting reads the stored api key from DbLocation and sends a JSON
 * body, while reading vote counts sends no key.
 */
package com.qualeno.meepo.apihelper;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.parsers.comments.CommentParser;
import com.qualeno.meepo.parsers.comments.CommentUpDownParser;
import com.qualeno.meepo.parsers.common.CommResultParser;
import com.qualeno.meepo.sqllite.DbLocation;

import org.apache.http.message.BasicNameValuePair;

public class CommentsHelper extends BaseApiHelper {
    public CommentsHelper() {
        super();
    }

    /**
     * Shared by both list methods; the channel pair decides which kind of item the id belongs to.
     */
    private final String URL_COMMENT_LIST = "/v2/comments";
    private static String URL_COMMENT_VOTES = "/v2/stock/votes";

    public void getEventComment(BusinessHandler handler, String id) {
        // The expand pair asks for the commenter's company, job title and names to come back with
        // each comment.
        prepareGet(handler, new CommentParser(), URL_COMMENT_LIST,
                new BasicNameValuePair("channel", "livenews"),
                new BasicNameValuePair("id", id),
                new BasicNameValuePair("expand", "user.profile.company_jobTitle,user.firstName_lastName")
        );
    }

    public void getPoliciesComment(BusinessHandler handler, String id) {
        prepareGet(handler, new CommentParser(), URL_COMMENT_LIST,
                new BasicNameValuePair("channel", "policies"),
                new BasicNameValuePair("id", id),
                new BasicNameValuePair("expand", "user.profile.company_jobTitle,user.firstName_lastName")
        );
    }

    public void addVotes(BusinessHandler handler, String target_id, String action) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        // The body marks targetType as comment and sends the caller's action unchanged, such as up
        // or down, the two actions commentUpDown asks about.
        String json_data = "{\n" +
                "                \"targetId\": \"" + target_id + "\",\n" +
                "                \"targetType\": \"comment\",\n" +
                "                \"action\": \"" + action + "\"\n" +
                "        }";
        prepareJsonPost(handler, new CommResultParser(),
                URL_COMMENT_VOTES,
                json_data,
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }

    public void commentUpDown(BusinessHandler handler, String commentId) {
        // A single request asks for both up and down counts by sending them as the comma list
        // "up,down".
        prepareGet(handler, new CommentUpDownParser(), URL_COMMENT_VOTES,
                new BasicNameValuePair("targetId", commentId),
                new BasicNameValuePair("targetType", "comment"),
                new BasicNameValuePair("action", "up,down")
        );
    }
}
