/*
 * Registers two comment routes, one keyed by a :{id} segment and one by :s{msgId}, :l{id} and a
 * reply query.
 */
package com.qualeno.robin.router;

import android.app.Activity;

import com.qualeno.meepo.comment.ui.CommentAllActivity;
import com.qualeno.meepo.comment.ui.CommentReplyDetailActivity;

import java.util.Map;

public class RouterTableCommentModule implements IActivityRouteTableInitializer {
    @Override
    public void addRoutes(Map<String, Class<? extends Activity>> routeTable) {
        // This :{id} segment carries no letter before the brace, unlike every other segment in
        // these tables, and the key keeps it exactly so.
        routeTable.put("https://xuangubao.cn/comments/:{id}", CommentAllActivity.class);
        routeTable.put("https://xuangubao.cn/comments/reply/:s{msgId}/:l{id}?reply={reply}", CommentReplyDetailActivity.class);
    }
}
