// Stand-in for the Xiaomi push SDK's message (MiPush_SDK_Client), not served.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Nothing sets these fields, so getters give null; the push SDK fills them.
 */
public class MiPushMessage implements Serializable {
    private String messageId;
    private String content;
    private String title;
    private String description;

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "messageId={" + messageId + "},title={" + title + "},content={" + content + "}";
    }
}
