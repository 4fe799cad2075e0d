/*
 * Broadcast receiver that, on any intent, reports app start to the Umeng push agent and routes
 * push intents to UmengPushService.
 */
package com.qualeno.meepo.thirdpart.umeng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;

public class UmengStartReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		
		mPushAgent.setPushIntentServiceClass(UmengPushService.class);
		mPushAgent.getMessageHandler();
	}

}
