/*
 * Holds one carousel slide and exposes its fields through the BiuBiuBanner accessors, with url as
 * ticketUrl and background as backgroundUrl.
 */
package com.qualeno.meepo.bean.index;

import com.qualeno.meepo.bean.BiuBiuBanner;

/**
 * 说明:首页轮播图bean
 */

public class SlideBanner implements BiuBiuBanner{

    public String id;
    public String title;
    public String background;
    public String url;
    public String desc;
    public boolean openExternally;

    /**
     * Returns the primitive flag boxed as a Boolean, so the result is never null.
     */
    @Override
    public Boolean openExternally(){
        return openExternally;
    }
    @Override
    public String ticketUrl() {
        return url;
    }

    @Override
    public String getId() {
        return id;
    }
    @Override
    public String backgroundUrl() {
        return background;
    }
    
}
