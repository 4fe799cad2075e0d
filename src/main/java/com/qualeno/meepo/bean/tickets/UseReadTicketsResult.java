/*
 * Deprecated result of using read tickets: an error code and message, an end time, and the
 * subject's title and id.
 */
package com.qualeno.meepo.bean.tickets;

@Deprecated
public class UseReadTicketsResult {
    public int errcode;
    public String errmsg;
    public long subscribeEndAt;
    public String subjectTitle;
    public String subjectId;
}
