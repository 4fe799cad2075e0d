/*
 * Holds one icon entry with a title, link, image, subject id and type.
 */
package com.qualeno.meepo.bean.index;

public class SlideIcon {

    public String title;
    public String url;
    public String image;
    public String subjectId;
    public int type;
}
