/*
 * Plain data holder for one message entry with an id, an int style, a title and the subject it
 * belongs to, given as id, title and image.
 */
package com.qualeno.meepo.market.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MarketDryMessage
{

    /**
     * Source-retained, so the codes 0 and 1 exist only at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type
    {
        int TUO_SHUI_YAN_BAO = 0;
        int TUO_SHUI_DIAO_YAN = 1;
    }

    public long id;

    public int style;

    public String title;

    public String subject_title;

    public int subject_id;

    public String subject_image;

}
