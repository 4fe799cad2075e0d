/*
 * Data holder for an ad entry, made of an item id, an image and a url string.
 */
package com.qualeno.meepo.bean.tuoshui;

public class TsExtraAD {
    public String item_id;
    public String image;
    public String url;
}
