/*
 * Extends the Umeng base intent service. Each message goes through the default handling first, and
 * then the feedback SDK is asked whether it is a feedback push. Only then is the observer keyed
 * "uemng_feedback_status" told, with the push intent as its argument.
 */
package com.qualeno.meepo.thirdpart.umeng;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.UmengBaseIntentService;
import com.qualeno.meepo.observer.ObserverManger;

/**
 * Receives Umeng push messages; a feedback reply badges the feedback entry of the profile tab
 * (MeFragment observes "uemng_feedback_status").
 */
public class UmengPushService extends UmengBaseIntentService {

    @Override
    protected void onMessage(Context context, final Intent intent) {
        super.onMessage(context, intent);
        if (FeedbackPush.getInstance(context).onFBMessage(intent)) {
            // Posting to the main looper makes the observers run on the main thread, where they
            // can touch views.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ObserverManger.getInstance("uemng_feedback_status").notifyObserver(intent);
                }
            });
        }
    }
}
