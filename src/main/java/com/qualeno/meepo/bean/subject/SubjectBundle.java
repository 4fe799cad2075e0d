/*
 * A SubjectV2 with extra display strings: titles, three coloured tags, date text, background and a
 * url.
 */
package com.qualeno.meepo.bean.subject;

import com.qualeno.meepo.bean.subject.v2.SubjectV2;

public class SubjectBundle extends SubjectV2 {

    public String vtitle;
    public String vsummary;
    public String gray_tag;
    public String red_tag;
    public String green_tag;
    public String date_str;
    public String background;
    public String url;
}
