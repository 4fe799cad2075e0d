/*
 * Public-field bean; all four strings are null until set.
 */
package com.qualeno.meepo.bean.search;

/**
 * A hot search word: name is shown, realName (or name) is searched, url is opened instead when
 * set.
 */
public class SearchHotWord {
    public String id;
    public String name;
    public String realName;
    public String url;
}
