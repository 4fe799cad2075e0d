package com.qualeno.meepo.market.bean;

import java.util.List;

/**
 * Generic page wrapper; next_mark is the cursor for the following page.
 */
public class WowsList<T>
{
    public List<T> items;
    public long    next_mark;
}
