/*
 * Holds a live room's summary and its content items; RealRecommend parses it from zhi_bo_jian
 * entries with JSON.parseObject.
 */
package com.qualeno.meepo.bean.index;

import com.qualeno.meepo.bean.streamer.ContentArgs;

import java.util.List;

public class LiveRoomIndex {
    public long id;
    public int audience_num;
    public String host_name;
    public String zhi_bo_name;
    public String zhi_bo_type;
    public String status;
    public String image;
    public String title;
    public List<Content> contents;

    /**
     * Each content item keeps its parsed text beside its ContentArgs list.
     */
    public static class Content {
        public long id;
        public long created_at;
        public String content_parsed;
        public List<ContentArgs> content_args;
    }


}
