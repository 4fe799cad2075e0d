/*
 * Models one comment on a message: its author and reply target, its like state, its status and
 * type strings, and its nested replies. Two comments count as equal when they share the same id.
 */
package com.qualeno.meepo.bean.comment;

import java.util.List;

public class MessageComment {

    public long id;
    public long uid;
    public String messageId;
    public String commentType;
    public String content;
    public long rootCommentId;
    public long replyToUid;
    public boolean featured;
    public String status;
    public long createdAt;
    public int likeCount;
    public boolean liked;
    public CommentUser userInfo;
    public CommentUser commentLikeUserInfo;
    public CommentUser replyToUserInfo;
    public MessageComment replyTo;
    public boolean isAuthor;

    public ReplyToMessage relatedMessage;

    public List<MessageComment> repliedBy;

    @Override public boolean equals(Object obj) {
        // Identity or a matching id decides equality, so list lookups such as contains or indexOf
        // find a comment by id even when its other fields differ.
        return super.equals(obj) || (obj instanceof MessageComment && ((MessageComment) obj).id == id);
    }

    /**
     * Holds the string values found in status, from the default state through pending and deleted
     * states.
     */
    public @interface CommentStatus {
        String DELETE_ADMIN = "deleted_admin";
        String DEFAULT = "default";
        String PENDING = "pending";
        String PENDING_REVIEWED = "pending_reviewed";
        String DELETED_USER = "deleted_user";
    }

    /**
     * commentType holds TYPE_COMMENT for a top-level comment and TYPE_REPLY for a reply.
     */
    public @interface CommentType {
        String TYPE_COMMENT = "comment";
        String TYPE_REPLY = "comment-reply";
    }
}
