// Stand-in for Umeng feedback (com.umeng:fb), not served: one local conversation, nothing is sent.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private static final Conversation DEFAULT = new Conversation("default");

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return DEFAULT;
    }

    public void sync() {
    }

    public void closeAudioFeedback() {
    }

    public void openFeedbackPush() {
    }

    public boolean updateUserInfo() {
        return false;
    }
}
