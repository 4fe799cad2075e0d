/*
 * Splash screen. initView shows the layout and applies custom push tags, and each onResume resumes
 * JPush and updates the online config. Each onResume also schedules a jump to HomeTabsActivity
 * after 2000 ms, copying any non-empty "type" and "nid" push extras, and then finishes this
 * activity. onPause pauses JPush to match onResume.
 */
package com.qualeno.meepo.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.util.MeepoPushUtil;

public class SplashActivity extends BaseActivity {
	private Handler handler = new Handler();
	private Intent intent;

	@Override
	public Object initAnalyticsScreenName() {
		return "SplashActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {

		setContentView(R.layout.splash_layout);

		MeepoPushUtil dxlPushUtil = new MeepoPushUtil(SplashActivity.this);
		dxlPushUtil.setCustomTags();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);

		MobclickAgent.updateOnlineConfig(this);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				intent = new Intent(SplashActivity.this, HomeTabsActivity.class);
				if (getIntent() != null) {
					// Only non-empty values are copied, so HomeTabsActivity sees a missing type
					// and treats the start as a normal launch.
					if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
						intent.putExtra("type", getIntent().getStringExtra("type"));
					}
					if (!TextUtils.isEmpty(getIntent().getStringExtra("nid"))) {
						intent.putExtra("nid", getIntent().getStringExtra("nid"));
					}
				}
				// Home is started before this screen finishes.
				jumpActivity(intent);
				finishActivity();
			}
		}, 2000);

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
