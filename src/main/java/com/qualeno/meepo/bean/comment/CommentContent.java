/*
 * Holds one comment or reply as plain public fields, along with user, reply target and related
 * resource objects. A reply points to the comment it answers through replyTo, and a comment can
 * hold its own replies in repliedBy, so instances can form a tree.
 */
package com.qualeno.meepo.bean.comment;

import java.util.List;

public class CommentContent
{

    /**
     * commentType takes one of these string values, but nothing in the field's type enforces that.
     */
    public @interface CommentType
    {
        String TYPE_COMMENT = "comment";
        String TYPE_REPLY = "comment-reply";
    }

    public @interface CommentStatus
    {
        String DEFAULT = "default";
        String PENDING = "pending";
        String PENDING_REVIEWED = "pending_reviewed";
        String DELETED_USER = "deleted_user";
        String DELETE_ADMIN = "deleted_admin";
    }

    public long id;
    public String messageId;
    public String commentType;
    public String content;
    public long uid;
    public long createdAt;
    public boolean featured;
    public boolean isAuthor;

    // 如果此条评论是回复别人的评论，便有这个字段
    public CommentContent replyTo;
    public CommentExtra extra;
    public long replyToUid;
    public CommentUser userInfo;
    public CommentUser replyToUserInfo;
    public CommentUser commentLikeUserInfo;
    public String status;
    public int likeCount;
    public boolean liked;
    public ReplyToMessage relatedMessage;
    public ReplyToPlate relatedPlate;
    public ReplyToStarkContent relatedStarkContent;
    public long rootCommentId;
    public List<CommentContent> repliedBy;

    // Comments with the same id are treated as equal
    @Override
    public boolean equals(Object o)
    {
        // Two objects are equal if they are the same reference, or if the other is any
        // CommentContent, including a subclass, with the same id. Null fails the instanceof test.
        // Two copies with id 42 match even when their content differs.
        return super.equals(o) || (o instanceof CommentContent && ((CommentContent) o).id == id);
    }
}
