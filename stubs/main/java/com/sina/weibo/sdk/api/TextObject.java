// Stand-in for the Weibo SDK text part (com.sina.weibo.sdk.api.TextObject), not served.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
