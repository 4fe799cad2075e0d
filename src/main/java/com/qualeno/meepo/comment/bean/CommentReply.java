/*
 * Serializable reply payload whose fields are named after the JSON keys.
 */
package com.qualeno.meepo.comment.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@Keep
public class CommentReply implements Serializable {

    public long reply_to_user_id;

    public long root_comment_id;

    public long reply_to_id;

    public String content;

    /**
     * Left out when fastjson serializes the object, so it stays client-side only.
     */
    @JSONField(serialize = false)
    public String reply_user;

}
