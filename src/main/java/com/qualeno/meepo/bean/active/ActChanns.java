/*
 * One activity-channel record that links a ChannelObj to an ActivityObj, with author, url, image
 * and timestamps.
 */
package com.qualeno.meepo.bean.active;

public class ActChanns {
    public int id;
    public int authorId;
    public String url;
    public String image;
    public long createAt;
    public long updatedAt;
    public ChannelObj channelObj;
    public ActivityObj activityObj;
}
