// Stand-in for Umeng feedback (com.umeng:fb), not served: one message of a feedback conversation.
package com.umeng.fb.model;

public class Reply {
    public static final String TYPE_DEV_REPLY = "dev_reply";
    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String CONTENT_TYPE_TEXT_REPLY = "text_reply";
    public static final String CONTENT_TYPE_IMAGE_REPLY = "image_reply";
    public static final String CONTENT_TYPE_AUDIO_REPLY = "audio_reply";

    /** Text of a text reply. */
    public String content;
    /** The reply's id; an image reply's image is stored under it. */
    public String reply_id;
    /** Who wrote it: {@link #TYPE_DEV_REPLY} or {@link #TYPE_USER_REPLY}. */
    public String type;
    public String content_type;
    /** Milliseconds since the epoch. */
    public long created_at;
    public float audio_duration;
}
