/*
 * Holds one raw entry: a type, its items payload as a string, a next_token and an update time.
 */
package com.qualeno.meepo.bean.index;

/**
 * 说明:首页推荐服务端bean
 */

public class RecommendResp {
    public String type;
    public String items;
    public String next_token;
    public long updated_at;
}
