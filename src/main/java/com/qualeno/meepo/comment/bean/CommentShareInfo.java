/*
 * Plain holder of the strings used to build a shared comment, with no logic or validation.
 */
package com.qualeno.meepo.comment.bean;

public class CommentShareInfo {

    public String subjImage;

    public String subjTitle;

    public String portrait;

    public String commentContent;

    public String shareUrl;

    public String nickName;
    public String messageTitle;
}
