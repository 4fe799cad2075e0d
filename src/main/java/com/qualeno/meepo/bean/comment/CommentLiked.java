/*
 * Pairs the liking user's uid and the likedAt time with the liked comment.
 */
package com.qualeno.meepo.bean.comment;

public class CommentLiked
{
    public long id;
    public long uid;
    public long likedAt;
    public CommentContent comment;
}
