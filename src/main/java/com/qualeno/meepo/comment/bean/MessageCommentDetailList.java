package com.qualeno.meepo.comment.bean;

import com.qualeno.business.net.common.ListRespResult;
import com.qualeno.meepo.bean.comment.CommentContent;

/**
 * A comment's replies as a page, plus the root comment itself and the total reply count.
 */
public class MessageCommentDetailList extends ListRespResult<CommentContent> {

    public CommentContent comment;

    public int totalCount;

}
