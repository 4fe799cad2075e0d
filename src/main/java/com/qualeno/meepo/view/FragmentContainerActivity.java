/*
 * Hosts one fragment that a caller supplies through the static targetFragment field before
 * starting the activity. initView sets the container layout and places that fragment into the
 * frame layout through FragmentController. Key presses reach the hosted fragment when it is a
 * visible BaseFragment, and then still go to the default handling.
 */
package com.qualeno.meepo.view;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;

import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.BaseFragment;
import com.qualeno.meepo.R;
import com.qualeno.meepo.controller.FragmentController;

public class FragmentContainerActivity extends BaseActivity {

	private int fragmentId = R.id.framelayout_container;
	/**
	 * Static, so it must be set before this activity is created; if it is still null, only the
	 * empty container is shown. Nothing in this class resets it.
	 */
	public static BaseFragment targetFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		shutdownDefaultStatAnalytics();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {

		setContentView(R.layout.framelayout_container);
		if (targetFragment != null) {

			FragmentController.initFragment(FragmentContainerActivity.this,
					targetFragment, fragmentId);
		}

	}

	/**
	 * 系统键处理，系统回退时需在这里进行相关处理
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				fragmentId);
		// The fragment's own onKeyDown result is ignored: the event always continues to
		// super.onKeyDown afterwards.
		if (fragment != null && (fragment instanceof BaseFragment)
				&& fragment.isVisible()) {
			((BaseFragment) fragment).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String initAnalyticsScreenName() {
		return "FragmentContainerActivity";
	}
}
