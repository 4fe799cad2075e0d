/*
 * Handles push broadcasts. For the UPDATE_STATUS action it records an "opened app from push" event
 * with both EventTracker and AVAnalytics, logs the payload string taken from the Data extra, and
 * passes that payload with the context to PushDispatcher. Other actions and intents without an
 * action are ignored. Any exception is caught and logged, so onReceive never throws.
 */
package com.qualeno.meepo.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.analytics.EventTracker;

public class PushBroadcastReceiver extends BroadcastReceiver {
    /**
     * Extra keys for the push payload and channel; only EXTRA_DATA is read in this class.
     */
    public static final String EXTRA_DATA = "com.avos.avoscloud.Data";
    public static final String EXTRA_CHANNEL = "com.avos.avoscloud.Data.Channel";

    public static final String ACTION_UPDATE_STATUS = "com.qualeno.meepo.UPDATE_STATUS";
    public static final String ACTION_MI_NOTIFICATION = "com.avos.avoscloud.mi_notification_action";


    @Override

    public void onReceive(Context context, Intent intent) {
        try {
            Log.d("PushBroadcastReceiver", "通知来了");
            String action = intent.getAction();
            // Skips null or empty actions, because a switch on a null string would throw.
            if (!TextUtils.isEmpty(action)) {
                Log.d("PushBroadcastReceiver", action);
                switch (action) {
                    case ACTION_UPDATE_STATUS:
                        // If the intent has no extras this throws, and the catch below logs the
                        // error and skips both tracking and dispatch.
                        String data = intent.getExtras().getString(EXTRA_DATA);
                        EventTracker.onEvent("从推送打开APP");
                        AVAnalytics.onEvent(context,"从推送打开APP");
                        Logger.print(data);
                        PushDispatcher.getInstance().dispatch(context, data);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

}
