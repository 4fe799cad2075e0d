/*
 * Receiver for Xiaomi push SDK callbacks. None of the four overrides reads or changes the message.
 * Each writes one debug log line and then calls the superclass, so the behaviour stays that of the
 * plain PushMessageReceiver.
 */
package com.qualeno.meepo.service.push;

import android.content.Context;

import com.qualeno.library.logger.Logger;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushBroadCastReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger.d("onNotificationMessageArrived");
        // Delegating to super keeps the SDK's default handling of pass-through messages.
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger.d("onNotificationMessageArrived");
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        Logger.d("onReceiveMessage");
        super.onReceiveMessage(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger.d("onNotificationMessageClicked");
        super.onNotificationMessageClicked(context, message);
    }
}
