/*
 * Serializable record of one announcement or report entry: its publication timestamp, id, stock
 * code, issuing company, title, body text and a type code stored as a string.
 */
package com.qualeno.meepo.market.bean;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MarketAnnouncementData implements Serializable
{
    /**
     * Source retention means these int codes are compile-time markers only and leave nothing in
     * the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnnoType
    {
        int TYPE_REPORT = 1000001;
        int TYPE_ANNOUNCEMENT = 1000002;
    }

    /* 时间戳 */
    public long pub_date;
    /* ID */
    public long   id;
    /* 股票 */
    public String prod_code;
    /* 发布公告公司 */
    public String org_name_disc;
    /* 公告标题 */
    public String title;
    /* 公告内容 */
    public String content;
    /* 类型：1000001：年报&季报&研报 , 1000002：公告 */
    public String type;

}
