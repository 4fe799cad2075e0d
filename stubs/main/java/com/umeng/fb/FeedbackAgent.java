// Stand-in for Umeng feedback (com.umeng:fb), not served: one conversation kept on the device, nothing is sent.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Conversation getDefaultConversation() {
        // Each call builds a new object and reloads it from storage, so replies added to one
        // object are not unsent on another. The library hands back its existing default
        // conversation.
        return new Conversation(context, "default");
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
