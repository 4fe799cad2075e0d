/*
 * Plain data holder for a splash entry with ids, URLs, an enabled flag and three long time fields.
 */
package com.qualeno.meepo.bean;

public class Splash {
    public String id;
    public String name;
    public String advertiser;
    public String redirectUrl;
    public String imgUrl;
    public String dedc;
    public boolean enabled;
    public long startAt;
    public long endAt;
    public long duration;
}
