/*
 * Describes one media item by id, url, type and size.
 */
package com.qualeno.meepo.bean.message;

public class MessageMedia {

    public String id;
    public String masgId;
    public String url;
    public int type;
    public long size;
    //后端不会返回的字段
    public String validUrl;
}
