/*
 * Comment detail response that adds the root comment and a reply count to the inherited list.
 */
package com.qualeno.meepo.comment.bean;

import com.qualeno.business.net.common.ListRespResult;
import com.qualeno.meepo.bean.comment.CommentContent;

public class MessageCommentDetailList extends ListRespResult<CommentContent> {

    public CommentContent comment;

    public int totalCount;

    /** The server sends the reply count as total_count. */
    public void setTotal_count(int total_count) {
        // Sets the inherited field and totalCount together, so readers of either one see the same
        // count.
        this.total_count = total_count;
        this.totalCount = total_count;
    }

}
