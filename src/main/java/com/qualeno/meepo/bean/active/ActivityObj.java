/*
 * Activity record with a title, its Details, and begin, end, create and update times stored as
 * longs.
 */
package com.qualeno.meepo.bean.active;

public class ActivityObj {
    public int id;
    public int authorId;
    public String title;
    public Details details;
    public long beginAt;
    public long endAt;
    public long createAt;
    public long updatedAt;
}
