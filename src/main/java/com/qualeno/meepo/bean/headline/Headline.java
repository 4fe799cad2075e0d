/*
 * Holds one headline with its subject, media and comments, and formats the subject name according
 * to subject_type.
 */
package com.qualeno.meepo.bean.headline;

import java.io.Serializable;
import java.util.List;

public class Headline implements Serializable {
    public static final int TYPE_SUBJECT = 1;
    public static final int TYPE_COLUMN = 2;

    public String id;
    public String subject_id;
    public String subject_title;
    public String editor_id;
    public String title;
    public String subject_image;
    public String summary;
    public String image;
    public int background_color;
    public long created_at;
    public long time_order;
    public int subject_type;
    public List<Comment> headline_comment_items;
    public String jump_url;

    /**
     * Comment implements Serializable too, because serializing a Headline also writes the objects
     * held in headline_comment_items.
     */
    public static class Comment implements Serializable {

        public String id;
        public String headline_id;
        public String user_id;
        public String user_name;
        public String content;
        public long created_at;
    }

    /**
     * Prefixes # only for TYPE_SUBJECT; e.g. type 1 with title X gives #X, while type 2 or any
     * other value returns subject_title unchanged.
     */
    public String getNameByType() {
        if (subject_type == TYPE_SUBJECT) {
            return "#" + subject_title;
        }
        return subject_title;
    }

}
