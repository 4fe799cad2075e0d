/*
 * Summary of a message that a comment relates to: title, subject fields, image, counts and
 * timestamps, with no logic.
 */
package com.qualeno.meepo.bean.comment;

public class ReplyToMessage
{
    public String id;
    public String title;
    public String subjTitle;
    public String image;
    public String subjId;
    public String summary;
    public int impact;
    public long createdAt;
    public long updatedAt;
    public int paid_count;
}
