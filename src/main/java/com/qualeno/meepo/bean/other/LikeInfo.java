/*
 * Holds a like count next to the liked flag.
 */
package com.qualeno.meepo.bean.other;

public class LikeInfo {

    public int liked_count;
    public boolean is_liked;//用户是否赞过
}
