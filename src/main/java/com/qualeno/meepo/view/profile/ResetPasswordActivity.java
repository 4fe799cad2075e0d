/*
 * Shows the password reset web page in a WebView. initView sets the layout, finds the WebView and
 * calls refreshView, which loads a fixed page address.
 */
package com.qualeno.meepo.view.profile;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.LoadingLayout;

public class ResetPasswordActivity extends BaseActivity {

	private LoadingLayout mLoadingLayout;
	private Handler handler = new Handler();
	private WebView webView;
	/**
	 * Fixed page address for the reset page, with a theme query parameter.
	 */
	private static final String load_url="https://m.app.example/users/password?theme=xgb";

	@Override
	public Object initAnalyticsScreenName() {
		return "ResetPasswordActivity";
	}

	@Override
	public void initView(Bundle bundle) {
		setContentView(R.layout.user_resetpassword_layout);
		webView=(WebView) findViewById(R.id.webView);
		refreshView();
	}

	public void refreshView() {
		webView.loadUrl(load_url);
	}

}
