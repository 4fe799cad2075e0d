// Stand-in for ShareSDK (cn.sharesdk), not served: the failure a WeChat share reports.
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {
}
