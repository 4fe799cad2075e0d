/*
 * One commercial entry that also acts as a BiuBiuBanner and can be serialized. The banner methods
 * expose its fields, and ticketUrl chooses between two link fields. The KEY_ constants are fixed
 * position key strings.
 */
package com.qualeno.meepo.bean.confdata;

import android.text.TextUtils;

import com.qualeno.meepo.bean.BiuBiuBanner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Commercial implements BiuBiuBanner, Serializable
{
    public static final String KEY_APP_START = "app_start";
    public static final String KEY_APP_POP = "app_pop";
    public static final String KEY_ARTICLE_FOOTER = "html_footer";
    public static final String KEY_STOCK = "app_stock_page_text_ad";
    public static final String KEY_PLATE = "app_plate_page_text_ad";

    public String id;
    public String posId;
    public String posName;
    public String desc;
    public String name;
    public int duration;
    /**
     * plates and stocks start as empty lists, so a new instance can be iterated without a null
     * check.
     */
    public List<String> plates = new ArrayList<>();
    public List<String> stocks = new ArrayList<>();
    public long startAt;
    public long endAt;
    public String imgUrl;
    public int advertiserId;
    public String redirectUrl;
    public String url;
    public boolean enabled;
    public boolean openExternally;

    @Override
    public Boolean openExternally()
    {
        // Boxes the primitive field into a Boolean, so the result is never null.
        return openExternally;
    }

    @Override
    public String ticketUrl()
    {
        // TextUtils.isEmpty treats null and "" the same way, so url wins whenever it has text.
        // With url "" and redirectUrl "x" the result is "x". With both empty the result is ""
        // rather than null.
        if (!TextUtils.isEmpty(url))
        {
            return url;
        }
        else if (!TextUtils.isEmpty(redirectUrl))
        {
            return redirectUrl;
        }
        else
        {
            return "";
        }
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String backgroundUrl()
    {
        return imgUrl;
    }
}
