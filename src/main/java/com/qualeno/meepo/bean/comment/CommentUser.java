/*
 * Plain holder for a commenter's id, mobile, nickname, portrait and bannedUntil value.
 */
package com.qualeno.meepo.bean.comment;

public class CommentUser
{
    public String id;
    public String mobile;
    public String nickName;
    public String portrait;
    public int bannedUntil;
}
