/*
 * Movement type entry: numeric id, title, and a flag saying whether it is followed.
 */
package com.qualeno.meepo.market.bean;

public class MarketYiDongType {
    public int id;
    public String title;
    public boolean following;
}
