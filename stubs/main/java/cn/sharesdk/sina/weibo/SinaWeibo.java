// Stand-in for ShareSDK (cn.sharesdk), not served: the SinaWeibo platform's name and share parameters.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Not a Platform subclass here, unlike ShareSDK's SinaWeibo.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
