/*
 * Plain holder with public mutable fields and no logic; any field may be null.
 */
package com.qualeno.taotie.internal;

/**
 * One visited page in {@link PageManager}'s stack.
 */
public class PageInfo {
    public String pageUrn;
    public String trackingId;
    public long time;
    public String innerPageName;
    public String routeUrl;
    public String pageHashName;
}
