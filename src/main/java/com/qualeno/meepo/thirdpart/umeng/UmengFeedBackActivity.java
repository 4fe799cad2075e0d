/*
 * Hosts the Umeng feedback screen in a fragment and sets up feedback syncing and push delivery.
 * initView places or recovers the FeedbackFragment and then configures the FeedbackAgent and the
 * push agent. onNewIntent refreshes that same fragment, so it relies on initView having run first.
 */
package com.qualeno.meepo.thirdpart.umeng;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.fragment.FeedbackFragment;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.fb.util.Log;
import com.umeng.message.PushAgent;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;

public class UmengFeedBackActivity extends BaseActivity {
	FeedbackAgent feedbackAgent;
	private FeedbackFragment mFeedbackFragment;

	@Override
	public Object initAnalyticsScreenName() {
		return "UmengFeedBackActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.umeng_feedback_layout);

		// The fragment is added only on first creation; after recreation it is looked up
		// from the fragment manager.
		if (savedInstanceState == null) {
			String conversation_id = getIntent()
					.getStringExtra("conversation_id");
			mFeedbackFragment = FeedbackFragment.newInstance(conversation_id);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, mFeedbackFragment).commit();
		} else {
			mFeedbackFragment = (FeedbackFragment) getSupportFragmentManager()
					.findFragmentById(R.id.container);
		}
		// Turns on the feedback library's logging through a static flag, so it stays on for the
		// whole process.
		Log.LOG=true;
		setUpUmengFeedback();
	}

	private void setUpUmengFeedback() {
		feedbackAgent = new FeedbackAgent(this);
		feedbackAgent.sync();
		feedbackAgent.closeAudioFeedback();

		feedbackAgent.openFeedbackPush();

		// Push is enabled and pointed at UmengPushService, the same class UmengStartReceiver
		// registers.
		PushAgent.getInstance(this).enable();

		FeedbackPush.getInstance(this).init(true);

		PushAgent.getInstance(this).setPushIntentServiceClass(
				UmengPushService.class);

		// updateUserInfo runs on its own thread so initView returns without waiting for it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				feedbackAgent.updateUserInfo();
			}
		})

		.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 使FeedbackFragment刷新数据
		mFeedbackFragment.refresh();
	}
}
