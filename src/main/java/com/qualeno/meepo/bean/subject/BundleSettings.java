/*
 * Serializable settings for one carousel entry: a type code, a tag, a subject, a URL, a background
 * and a description.
 */
package com.qualeno.meepo.bean.subject;

import java.io.Serializable;

/**
 * 轮盘设置
 */
public class BundleSettings implements Serializable {
    /**
     * Page codes 1, 2 and 3 for the type field.
     */
    public static final int PAGE_SUBJECT = 1;
    public static final int PAGE_COLLECTION = 2;
    public static final int PAGE_WEB = 3;


    public int type;
    public SubjectTag tag;
    public Subject subject;
    public String url;
    public String background; //背景
    public String desc;
}
