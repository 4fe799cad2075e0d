/*
 * Latest-comment list response with a separate hot list and paging flag alongside the inherited
 * items.
 */
package com.qualeno.meepo.comment.bean;

import androidx.annotation.Keep;

import com.qualeno.business.net.common.ListRespResult;
import com.qualeno.meepo.bean.comment.CommentContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新评论列表实体
 */
@Keep
public class MessageCommentList extends ListRespResult<CommentContent>  {

    public int articleDisplayCount;

    /**
     * Starts as an empty list, so it stays non-null unless something assigns null to it.
     */
    public List<CommentContent> hotItems = new ArrayList<>();

    public boolean hasMore;

}
