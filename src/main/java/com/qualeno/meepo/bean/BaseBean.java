/*
 * Response base with errcode and errmsg, which subclasses such as DiscoverMessages inherit.
 */
package com.qualeno.meepo.bean;

public class BaseBean {
    public int errcode;
    public String errmsg;
}
