/*
 * Section header item that splits a comment list, carrying its section type and the comment count
 * shown in the title.
 */
package com.qualeno.meepo.comment.bean;

import androidx.annotation.Keep;
import androidx.annotation.StringDef;

/**
 * 评论分离的 title bean
 */
@Keep
public class CommentTitle {

    public int count;//标题中需要的评论量

    public String type;//分割对应的类型 是 热门还是更新 hots 或者 new

    public CommentTitle(String type, int count) {
        this.type = type;
        this.count = count;
    }

    @StringDef({
            CommentBusiTypes.ITEM_HOT_TITLE,
            CommentBusiTypes.ITEM_NEW_TITLE,
    })
    public @interface CommentBusiTypes {
        String ITEM_HOT_TITLE = "HOTS";

        String ITEM_NEW_TITLE = "NEW";
    }
}
