/*
 * Validates an email, username and password typed into three input bars and, when all pass,
 * submits them as a new account through UserApiHelper while a loading dialog shows. The register
 * button is the only wired control, and its click runs checkForm before regist. A reply carrying
 * an id counts as success: the page shows a toast, notifies the "finishi_mobile_regist_page"
 * channel so the mobile registration page also closes, and finishes itself. A reply without an id
 * but with a code message is turned into a matching toast.
 */
package com.qualeno.meepo.view.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.UserApiHelper;
import com.qualeno.meepo.module.user.UserModule;
import com.qualeno.meepo.observer.ObserverManger;
import com.qualeno.meepo.widget.EditTextBar;
import com.qualeno.meepo.widget.LoadingProgress;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserEmailRegistActivity extends BaseActivity {
	private EditTextBar user_email, user_name, user_pass;
	private Button btn_regist;

    @Override
    public Object initAnalyticsScreenName() {
        return "UserEmailRegistActivity";
    }

    @Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.user_email_regist_layout);
		user_email = (EditTextBar) findViewById(R.id.user_email);
		user_name = (EditTextBar) findViewById(R.id.user_name);
		user_pass = (EditTextBar) findViewById(R.id.user_pass);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		setOnClickListener();
	}

	private void setOnClickListener() {
		btn_regist.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_regist:
				regist();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A fresh UserApiHelper is built for each attempt, carrying a loading dialog with the
	 * registering text. The fields are passed as name, email and password, in that order.
	 */
	private void regist() {
		if (checkForm()) {
			UserApiHelper userApiHelper = new UserApiHelper(new BaseApiHelper.Builder().
					_withLoadingProgress(new LoadingProgress(this, getString(R.string.regist_ing), false))._build());
			userApiHelper.registEmailUser(new BusinessHandler() {

				@Override
				public void onSuccess(Object respones) {
					UserModule userModule = (UserModule) respones;
					if (userModule != null) {
						// An empty or missing id means the server refused the account. In that
						// case only the code message decides what is shown, and a message matching
						// none of the four cases shows nothing.
						if (!TextUtils.isEmpty(userModule.getId())) {
							showToast(getString(R.string.email_regist_success));
							// Every page registered on this channel is told to close, so the
							// mobile registration page that opened this one finishes as well.
							ObserverManger.getInstance(
									"finishi_mobile_regist_page").notifyObserver(null);
							finish();

						} else if(userModule.getCodeMsgModel()!=null) {
							if (userModule.getCodeMsgModel().getMsg()
									.equals("ERR_USER_USERNAME_ALREADY_TAKEN")) {
								showToast(getString(R.string.login_username_exist));
							}else if (userModule.getCodeMsgModel().getMsg()
									.equals("ERR_USER_MOBILE_ALREADY_TAKEN")) {
								showToast(getString(R.string.check_mobile_exist));
							}else if (userModule.getCodeMsgModel().getMsg()
									.equals("ERR_USER_MOBILE_CAPTCHA_CHECK_FAILED")) {
								showToast(getString(R.string.check_verify_right));
							}else if (userModule.getCodeMsgModel().getMsg()
									.equals("ERR_USER_EMAIL_ALREADY_TAKEN")) {
								showToast(getString(R.string.check_email_exist));
							}
						}
					}
				}

				@Override
				public void onFail(SenderStatus senderStatus) {
				}
			}, user_name.getText(), user_email.getText(), user_pass.getText());

		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so each press shows at most one
	 * toast. The name and password checks run only after the email is well-formed.
	 */
	private boolean checkForm() {
		boolean flag = true;
		String userEmail = user_email.getText();
		String userPassword = user_pass.getText();
		String userName = user_name.getText();
		if (TextUtils.isEmpty(userEmail)) {
			flag = false;
			showToast(getString(R.string.check_email_empty));
		} else {
			Pattern pattern = Pattern
					.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
			Matcher matcher = pattern.matcher(userEmail);
			if (!matcher.matches()) {
				flag = false;
				showToast(getString(R.string.check_email_nullity));
			} else if (TextUtils.isEmpty(userName)) {
				flag = false;
				showToast(getString(R.string.input_username));
			} else if (userName.length() < 4 || userName.length() > 24) {
				flag = false;
				showToast(getString(R.string.input_username_length));
			} else if (!userName.matches("^[a-zA-Z0-9\\.\\_]+$")) {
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
}
