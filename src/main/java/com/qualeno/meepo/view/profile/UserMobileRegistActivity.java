/*
 * Registers an account from a mobile number, SMS verification code, username and password, and
 * runs a 60-second countdown on the send-code button. Sending a code validates the number, cancels
 * any running countdown and calls sendVerifyCode. On success it stamps
 * AppController.lastSendCodeTime and starts updateRunnable, which reschedules itself every second
 * on mHandler until the interval has passed. Registering must pass checkForm and then calls
 * registMobileUser; a reply with an id finishes the page. From initView until onDestroy the page
 * also listens on the "finishi_mobile_regist_page" channel, so a successful email registration
 * opened from here closes it too.
 */
package com.qualeno.meepo.view.profile;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.UserApiHelper;
import com.qualeno.meepo.controller.AppController;
import com.qualeno.meepo.module.user.UserModule;
import com.qualeno.meepo.observer.Observer;
import com.qualeno.meepo.observer.ObserverManger;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.meepo.widget.EditTextBar;
import com.qualeno.meepo.widget.LoadingProgress;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserMobileRegistActivity extends BaseActivity {
	/**
	 * Resend lockout in seconds; updateRunnable multiplies it by 1000 to compare it with
	 * millisecond timestamps.
	 */
	public static final int SEND_MESSAGE_DURATION = 60;
	private TextView use_email_regist;
	private EditTextBar user_mobile,user_pass,user_verify_code,user_name;
	private Button btn_login,login_get_verify_code;
	

    @Override
    public Object initAnalyticsScreenName() {
        return "UserRegistActivity";
    }

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.user_mobile_regist_layout);
		use_email_regist = (TextView) findViewById(R.id.use_email_regist);
		login_get_verify_code = (Button) findViewById(R.id.login_get_verify_code);
		btn_login = (Button) findViewById(R.id.btn_login);
		user_mobile = (EditTextBar) findViewById(R.id.login_mobile_number);
		user_verify_code = (EditTextBar) findViewById(R.id.user_verify_code);
		user_name = (EditTextBar) findViewById(R.id.user_name);
		user_pass = (EditTextBar) findViewById(R.id.user_pass);
		// Paired with the removal in onDestroy. The email registration page notifies this channel
		// after it succeeds.
		ObserverManger.getInstance(
				"finishi_mobile_regist_page")
				.registerObserver(observer);
		setOnClickListener();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.use_email_regist:
				jumpActivity(UserEmailRegistActivity.class);
				break;
			case R.id.btn_login:
				regist();
				break;
			case R.id.login_get_verify_code:
				// The number is trimmed before both the emptiness check and the pattern check, so
				// surrounding spaces neither block nor fail a request.
				String mobile = user_mobile.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)) {
					showToast(getString(R.string.check_mobile_empty));
				} else {
                    // Accepts 11-digit numbers starting 13, 14, 15, 17 or 18; the submit check in
                    // checkForm allows the same prefixes.
                    Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
                    Matcher matcher = pattern.matcher(mobile);
                    if (!matcher.matches()) {
                        showToast(getString(R.string.check_mobile_matches));
                    } else {
                        // Drops any pending countdown tick before a new request, so two ticking
                        // loops cannot both drive the button text.
                        mHandler.removeCallbacks(updateRunnable);
                        getVerifyCode();
                    }
                }
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The fields are passed as name, mobile, password and code, in that order, only after
	 * checkForm has accepted all four.
	 */
	private void regist() {
		if (checkForm()) {
			UserApiHelper userApiHelper = new UserApiHelper(new BaseApiHelper.Builder()
					._withLoadingProgress(new LoadingProgress(this, getString(R.string.regist_ing), false))._build());

			userApiHelper
					.registMobileUser(new BusinessHandler() {
						@Override
						public void onSuccess(Object respones) {
							UserModule userModule = (UserModule) respones;
							if (userModule != null) {
								// Success here only closes the page; unlike login, nothing is
								// stored locally.
								if (!TextUtils.isEmpty(userModule.getId())) {
									finish();
								} else if(userModule.getCodeMsgModel()!=null) {
									// A refused reply is matched against six server messages. The
									// too-short-password text shares the wrong-password toast, and
									// any unmatched message shows nothing.
									if (userModule.getCodeMsgModel()
											.getMsg()
											.equals("ERR_USER_NOT_EXIST")) {
										showToast(getString(R.string.login_username_notexist));
									} else if (userModule.getCodeMsgModel().getMsg()
											.equals("ERR_USER_PASSWORD_WRONG")) {
										showToast(getString(R.string.login_password_notmatch));
									} else if (userModule.getCodeMsgModel().getMsg()
											.equals("Password is too short. Minimum 6 characters")) {
										showToast(getString(R.string.login_password_notmatch));
									} else if (userModule.getCodeMsgModel()
											.getMsg()
											.equals("ERR_USER_USERNAME_ALREADY_TAKEN")) {
										showToast(getString(R.string.login_username_exist));
									}else if (userModule.getCodeMsgModel()
											.getMsg()
											.equals("ERR_USER_MOBILE_ALREADY_TAKEN")) {
										showToast(getString(R.string.check_mobile_exist));
									}else if (userModule.getCodeMsgModel()
											.getMsg()
											.equals("ERR_USER_MOBILE_CAPTCHA_CHECK_FAILED")) {
										showToast(getString(R.string.check_verify_right));
									}
								}
							}
						}

						@Override
						public void onFail(SenderStatus senderStatus) {
							// A transport failure is only logged, and the user sees no toast.
							LogUtil.e(senderStatus.toString());
						}
					}, user_name.getText(), user_mobile.getText(),
							user_pass.getText(), user_verify_code.getText());
		}
	}

	private void setOnClickListener() {
		use_email_regist.setOnClickListener(onClickListener);
		btn_login.setOnClickListener(onClickListener);
		login_get_verify_code.setOnClickListener(onClickListener);
	}

	/**
	 * Checks run in the order mobile, code, name, password and stop at the first failure. The code
	 * is checked only for emptiness.
	 */
	private boolean checkForm() {
		boolean flag = true;
		String userMobile = user_mobile.getText();
		String userPassword = user_pass.getText();
		String userVerify = user_verify_code.getText();
		String userName = user_name.getText();
		if (TextUtils.isEmpty(userMobile)) {
			flag = false;
			showToast(getString(R.string.check_mobile_empty));
		} else {
			// The same 13x, 14x, 15x, 17x and 18x prefixes that can get a code pass here.
			Pattern pattern = Pattern
					.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
			Matcher matcher = pattern.matcher(userMobile.trim());
			if (!matcher.matches()) {
				flag = false;
				showToast(getString(R.string.check_mobile_matches));
			} else if(TextUtils.isEmpty(userVerify)){
				flag = false;
				showToast(getString(R.string.input_verify));
			}else if(TextUtils.isEmpty(userName)){
				flag = false;
				showToast(getString(R.string.input_username));
			}else if(userName.length()<4 || userName.length()>26){
				flag = false;
				showToast(getString(R.string.input_username_length));
			}else if (!userName.matches("^[a-zA-Z0-9\\.\\_]+$")) {
				flag = false;
				showToast(getString(R.string.input_username_matches));
			} else if (TextUtils.isEmpty(userPassword)) {
					flag = false;
					showToast(getString(R.string.input_password));
			} else if (userPassword.length() < 6 || userPassword.length() > 24) {
				flag = false;
				showToast(getString(R.string.input_password_length));
			}
		}

		return flag;
	}

	/**
	 * Sends the trimmed number behind a loading dialog with an empty message.
	 */
	protected void getVerifyCode() {
		String mMobile = user_mobile.getText().toString().trim();
		UserApiHelper userApiHelper = new UserApiHelper(new BaseApiHelper.Builder()
				._withLoadingProgress(new LoadingProgress(this, "", false))
				._build());

		userApiHelper.sendVerifyCode(new BusinessHandler(UserMobileRegistActivity.this) {

			@Override
			public void onSuccess(Object respones) {
				// The send time is stored on AppController rather than on this activity, so it
				// outlives this page instance. The countdown measures from it.
				AppController.lastSendCodeTime = System.currentTimeMillis();
				updateBtn();
				showToast(getString(R.string.send_success));
			}

			@Override
			public void onFail(SenderStatus senderStatus) {
				dismissProgress();
				showToast(getString(R.string.send_fail));
			}
		}, mMobile);
	}
	private void updateBtn() {
		// After a successful send the stamp is nonzero, so the first tick is posted at once. A
		// zero stamp means no lockout, and nothing is scheduled.
		if (AppController.lastSendCodeTime != 0) {
			mHandler.post(updateRunnable);
		}
	}
	private Handler mHandler = new Handler();
	// Counts down the resend button once per second until the send interval has passed
	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			long curTime = System.currentTimeMillis();
			// Worked example: if 12,300 ms have passed, that is under 60,000, so the button shows
			// the retry text with 60 − 12 = 48 and the seconds text, stays disabled, and ticks
			// again in 1 s. Once 60,000 ms have passed, the stamp resets to 0 and the button
			// re-enables with the resend text.
			if ((curTime - AppController.lastSendCodeTime) < SEND_MESSAGE_DURATION * 1000) {
				login_get_verify_code.setText(getString(R.string.again_try)
						+ (SEND_MESSAGE_DURATION - (int) ((curTime - AppController.lastSendCodeTime) / 1000))
						+ getString(R.string.second));
				login_get_verify_code.setEnabled(false);
				mHandler.postDelayed(this, 1000L);
			} else {
				AppController.lastSendCodeTime = 0L;
				login_get_verify_code.setText(getString(R.string.agin_send));
				login_get_verify_code.setEnabled(true);
			}
		}
	};
	/**
	 * Runs when the email registration page reports success on the shared channel, so both
	 * registration pages close.
	 */
	Observer observer = new Observer() {
		@Override
		public void update(Object object) {
			finishActivity();
		}
	};
	@Override
	protected void onDestroy() {
		// Unregisters before the page is torn down, so later notifications on the channel no
		// longer reach this destroyed page.
		ObserverManger.getInstance(
				"finishi_mobile_regist_page")
				.removeObserver(observer);
		super.onDestroy();
	}
}
