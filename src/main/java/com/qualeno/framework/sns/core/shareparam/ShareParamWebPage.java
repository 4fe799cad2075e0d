/*
 * A link share with an optional thumbnail, which WeChat, QQ and Weibo all use as its picture.
 */
package com.qualeno.framework.sns.core.shareparam;

public class ShareParamWebPage extends BaseShareParam {
    private ShareImage thumb;

    public ShareParamWebPage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    public ShareImage getThumb() {
        return thumb;
    }

    public void setThumb(ShareImage thumb) {
        this.thumb = thumb;
    }

    /**
     * Alias that sets the thumbnail.
     */
    public void setImage(ShareImage image) {
        setThumb(image);
    }
}
