/*
 * Holds only a file path, which WSCNShare hands to WeChat as an emoji object. Title, content and
 * link stay null.
 */
package com.qualeno.framework.sns.core.shareparam;

/**
 * An image file sent as a WeChat sticker.
 */
public class ShareParamsEmoji extends BaseShareParam {
    private final String path;

    public ShareParamsEmoji(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
