/*
 * Plain data holder for an article, with public snake_case fields for text, media references,
 * timing and trial status. It nests the author profile and the like, favorite and comment state
 * objects.
 */
package com.qualeno.meepo.bean.kol;

import com.qualeno.meepo.bean.other.CommentInfo;
import com.qualeno.meepo.bean.other.FavorInfo;
import com.qualeno.meepo.bean.other.LikeInfo;

public class StarkArticle {

    public long id;
    public boolean is_trial;
    public String title;
    public long display_time;
    public long display_user_id;
    public String content;
    public String content_args;
    public String content_preview;
    public String content_parsed;
    public String content_type;
    public String files;
    public String video_uris;
    public String voice_uris;
    public String image_uri;
    public String image_uris;
    public StarkProfileInfo v_info;
    public LikeInfo like_info;
    public FavorInfo favor_info;
    public CommentInfo comment_info;

    /**
     * Groups three string constants; with no retention or target declared, the annotation checks
     * nothing and the constants are only used by value.
     */
    public @interface ContentType {
        String TYPE_ARTICLE = "article";
        String TYPE_RICHTEXT = "rich_text";
        String TYPE_GRAPHIC = "graphic";
    }
}
