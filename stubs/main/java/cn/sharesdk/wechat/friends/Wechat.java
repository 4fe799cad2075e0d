// Stand-in for ShareSDK (cn.sharesdk), not served: the Wechat platform's name and share parameters.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Not a Platform subclass here, unlike ShareSDK's Wechat.
 */
public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }
}
