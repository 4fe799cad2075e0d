// Stand-in for Umeng feedback (com.umeng:fb), not served: no feedback reply ever comes by push.
package com.umeng.fb.push;

import android.content.Context;
import android.content.Intent;

public class FeedbackPush {
    private static FeedbackPush instance;

    public static synchronized FeedbackPush getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackPush();
        }
        return instance;
    }

    public void init(boolean openFeedbackActivity) {
    }

    /** Whether the push message is a feedback reply; none is here. */
    public boolean onFBMessage(Intent intent) {
        return false;
    }
}
