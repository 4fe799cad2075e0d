/*
 * An image share. The image comes from setImage or, for a file, from the constructor, which leaves
 * title, content and link null.
 */
package com.qualeno.framework.sns.core.shareparam;

import java.io.File;

public class ShareParamImage extends BaseShareParam {
    private ShareImage image;

    /**
     * This constructor leaves the image null until setImage is called.
     */
    public ShareParamImage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    public ShareParamImage(File file) {
        image = new ShareImage(file);
    }

    public ShareImage getImage() {
        return image;
    }

    public void setImage(ShareImage image) {
        this.image = image;
    }

    /** The text posted with the image (Weibo). */
    public void setText(String text) {
        setContent(text);
    }
}
