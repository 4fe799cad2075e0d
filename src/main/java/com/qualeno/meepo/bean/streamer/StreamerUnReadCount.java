/*
 * Plain holder pairing a titled resource with its unread_count and status.
 */
package com.qualeno.meepo.bean.streamer;

public class StreamerUnReadCount {
    public String title;
    public String image;
    public int unread_count;
    public int resource_id;
    public String resource_type;
    public String status;

}
