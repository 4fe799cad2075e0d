/*
 * Chat user model whose isHostOrAssistant tests user_type against the UserType constants.
 */
package com.qualeno.meepo.bean.streamer;

import android.text.TextUtils;

public class StreamUser {

    public long id;
    public String display_name;
    public String image;
    public boolean is_anchor;
    public String user_type;
    public long baoer_id;
    public String gender;
    public String email;

    /**
     * Holds the string constants that user_type is compared with.
     */
    public @interface UserType {
        /**
         * 主播
         */
        String TYPE_HOST = "host";
        /**
         * 助理
         */
        String TYPE_ASSISTANT = "assistant";
    }

    public boolean isHostOrAssistant() {
        // The match is exact and case-sensitive, and a null user_type gives false.
        return TextUtils.equals(this.user_type, UserType.TYPE_HOST) || TextUtils.equals(this.user_type, UserType.TYPE_ASSISTANT);
    }
}
