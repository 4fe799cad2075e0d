/*
 * Holds only a comment count, as an int field.
 */
package com.qualeno.meepo.bean.other;

public class CommentInfo {
    public int comment_count;
}
