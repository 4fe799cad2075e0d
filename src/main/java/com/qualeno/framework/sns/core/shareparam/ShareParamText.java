/*
 * A text share; WeChat sends its content as a text message.
 */
package com.qualeno.framework.sns.core.shareparam;

public class ShareParamText extends BaseShareParam {
    public ShareParamText(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }
}
