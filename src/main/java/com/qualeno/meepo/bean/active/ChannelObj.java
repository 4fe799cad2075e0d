/*
 * Public-field bean; id is 0 and name null until set.
 */
package com.qualeno.meepo.bean.active;

/**
 * The channel an activity entry belongs to.
 */
public class ChannelObj {
    public int id;
    public String name;
}
