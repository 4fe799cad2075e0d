/*
 * One news item with a url, title, id, creation time kept as a string, and source name.
 */
package com.qualeno.meepo.bean.markets;

public class Buzz {
    public String url;
    public String title;
    public String id;
    public String createdAt;
    //源
    public String sourceName;
}
