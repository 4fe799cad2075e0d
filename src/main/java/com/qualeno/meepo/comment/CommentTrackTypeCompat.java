/*
 * Maps a comment resource type constant to its tracking label, for example stark_content to stark.
 */
package com.qualeno.meepo.comment;

public class CommentTrackTypeCompat {

    public static String toTrackType(String commentResourceType) {
        switch (commentResourceType) {
            case CommentResourceType.messageType:
                return "article";

            case CommentResourceType.plateType:
                return "plate";
            case CommentResourceType.starkContentType:
                return "stark";
        }

        // Reached for any unlisted value, including an empty string. A null argument throws
        // NullPointerException at the switch instead.
        return "";
    }

}
