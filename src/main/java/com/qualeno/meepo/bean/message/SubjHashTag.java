/*
 * A tag made of an id and a title.
 */
package com.qualeno.meepo.bean.message;

public class SubjHashTag {

    public String id;
    public String title;
}
