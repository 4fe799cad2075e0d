/*
 * Converts the comments array of a response into CommentsModule objects, each with an id, an
 * upvote count, a formatted creation time, an optional author AnalystsModule, and the stock
 * references found in the content. Tokens of the form $name(code)$ become SharesGainsModel
 * entries, are cut from the text, and their codes are joined with underscores. A response without
 * comments yields an empty list.
 */
package com.qualeno.meepo.parsers.comments;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.meepo.module.analysts.AnalystsModule;
import com.qualeno.meepo.module.comment.CommentsModule;
import com.qualeno.meepo.module.shares.SharesGainsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentParser extends BaseParser<List<CommentsModule>> {
    @Override
    public List<CommentsModule> parse(String t) throws Exception {

        List<CommentsModule> list_comments = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(t);

        if (jsonObject.has("comments")) {
            JSONArray comments_json = jsonObject.getJSONArray("comments");

            for (int i = 0; i < comments_json.length(); i++) {

                CommentsModule commentsModule = new CommentsModule();

                JSONObject json_item = comments_json.getJSONObject(i);
                String comment_content = json_item.optString("content");

                commentsModule.setCommentId(json_item.optString("id"));
                commentsModule.setUpVotes(json_item.optString("upVotes"));

                // createdAt is read as epoch seconds and scaled to milliseconds before formatting,
                // so 1500000000 becomes 1500000000000 ms. A missing or non-numeric value makes new
                // Long throw, and the whole parse fails.
                String createdAt = DateUtil.getDateStringByLong(new Long(json_item.optString("createdAt")) * 1000, "MM-dd HH:mm");
                commentsModule.setCreatedAt(createdAt);


                if (json_item.has("user")) {
                    JSONObject user_json = json_item.optJSONObject("user");
                    AnalystsModule analystsModule = new AnalystsModule();
                    analystsModule.setId(user_json.optString("id"));
                    analystsModule.setAnalystsAvatar(user_json.optString("avatar"));

                    if (user_json.has("profile")) {
                        // Unlike user, profile is read with getJSONObject, so a profile that is
                        // not an object throws; an absent company or jobTitle falls back to an
                        // empty string.
                        JSONObject profile_json = user_json.getJSONObject("profile");
                        analystsModule.setAnalystsCompany(profile_json.optString("company", ""));
                        analystsModule.setAnalystsJobTitle(profile_json.optString("jobTitle", ""));
                    }

                    analystsModule.setAnalystsName(user_json.optString("lastName") + user_json.optString("firstName"));
                    analystsModule.setAnalystsFirstName(user_json.optString("firstName"));
                    analystsModule.setAnalystsLastName(user_json.optString("lastName"));
                    commentsModule.setAnalystsModule(analystsModule);
                }


                List<SharesGainsModel> list_gains = new ArrayList<>();
                //匹配 $名称(代码)$ 形式的股票
                String regex = "\\$[^\\$]*\\$";
                Pattern pattern = Pattern.compile(regex);
                // The matcher scans the original content string, so reassigning comment_content
                // inside the loop does not change which tokens are found.
                Matcher match = pattern.matcher(comment_content);

                StringBuilder symbol_append = new StringBuilder();
                while (match.find()) {

                    SharesGainsModel sharesGainsModel = new SharesGainsModel();

                    // The code is the text after "(" up to the next ")", and the name runs from
                    // the first non-$ character up to "("; "$Apple(AAPL)$" gives code AAPL and
                    // name Apple.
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
                    symbol_append.append(sharesGainsModel.getShares_no()).append("_");
                    list_gains.add(sharesGainsModel);

                    // replace removes every occurrence of this token, yet the matcher still finds
                    // a repeated token again, so each duplicate adds another entry and another
                    // code.
                    comment_content = comment_content.replace(match.group(), "");
                }
                commentsModule.setCommentContent(comment_content);
                // Only the first four stocks are kept in the list, while symbol_append still holds
                // every code found.
                if (list_gains.size() > 4) {
                    list_gains = list_gains.subList(0, 4);
                }
                commentsModule.setList_gains(list_gains);
                commentsModule.setSymbol_append(symbol_append.toString());
                list_comments.add(commentsModule);
            }
        }

        return list_comments;
    }
}
