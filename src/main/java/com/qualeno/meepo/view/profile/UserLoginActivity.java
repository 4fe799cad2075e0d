/*
 * Signs a user in with an identifier and password and saves the returned profile locally. The
 * register, login and forgot-password controls share one listener, which opens the mobile
 * registration page, runs the login, or opens the password reset page; the title bar's left action
 * closes the page. A login must pass checkForm and is then sent through UserApiHelper behind a
 * loading dialog. On a reply with an id, the id, username, avatar, email and API key are written
 * to the DbLocation key-value store before the page finishes. A reply without an id is turned into
 * a toast based on its code message.
 */
package com.qualeno.meepo.view.profile;

import android.os.Bundle;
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
import com.qualeno.meepo.module.user.UserModule;
import com.qualeno.meepo.sqllite.DbLocation;
import com.qualeno.meepo.widget.CommonTitleView;
import com.qualeno.meepo.widget.EditTextBar;
import com.qualeno.meepo.widget.LoadingProgress;

public class UserLoginActivity extends BaseActivity {
	private Button btn_regist, btn_login;
	private TextView btn_forget;
	private EditTextBar user_identify, user_pass;
	private CommonTitleView titleView;

    @Override
    public Object initAnalyticsScreenName() {
        return "UserLoginActivity";
    }

    @Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.user_login_layout);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_forget = (TextView) findViewById(R.id.btn_forget);
		user_identify = (EditTextBar) findViewById(R.id.user_identify);
		user_pass = (EditTextBar) findViewById(R.id.user_pass);
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		setOnListener();
	}

	private void setOnListener() {
		btn_regist.setOnClickListener(onClickListener);
		btn_login.setOnClickListener(onClickListener);
		btn_forget.setOnClickListener(onClickListener);
		titleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {

			@Override
			public boolean onLeftClick() {
				finish();
				return true;
			}

			@Override
			public void onRightClick() {
			}

			@Override
			public void onRight2Click() {
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_regist:
				jumpActivity(UserMobileRegistActivity.class);
				break;
			case R.id.btn_login:
				login();
				break;
            case R.id.btn_forget:
                jumpActivity(ResetPasswordActivity.class);
                break;
			default:
				break;
			}
		}
	};

	/**
	 * The identifier and password are passed to userLogin in that order, and only after checkForm
	 * has accepted both.
	 */
	private void login() {
		if (checkForm()) {
			UserApiHelper userApiHelper = new UserApiHelper(new BaseApiHelper.Builder().
					_withLoadingProgress(new LoadingProgress(this, getString(R.string.login_ing), false))._build());

			userApiHelper.userLogin(new BusinessHandler() {
				@Override
				public void onSuccess(Object respones) {
					UserModule userModule = (UserModule) respones;
					if (userModule != null) {
						if (!TextUtils.isEmpty(userModule.getId())) {
							// All five values are written before finish(), so they are already
							// stored by the time this page closes.
							DbLocation.getInstance().setKeyValue("user_id",
									userModule.getId());
							DbLocation.getInstance().setKeyValue("name",
									userModule.getUsername());
							DbLocation.getInstance().setKeyValue("avatar",
									userModule.getAvatar());
							DbLocation.getInstance().setKeyValue("email",
									userModule.getEmail());
							DbLocation.getInstance().setKeyValue("apikey",
									userModule.getApikey());
							finish();

						} else if(userModule.getCodeMsgModel()!=null) {
							if (userModule.getCodeMsgModel().getMsg()
									.equals("ERR_USER_NOT_EXIST")) {
								showToast(getString(R.string.login_username_notexist));
							} else if (userModule.getCodeMsgModel().getMsg()
									.equals("ERR_USER_PASSWORD_WRONG")) {
								showToast(getString(R.string.login_password_notmatch));
							} else if (userModule.getCodeMsgModel().getMsg()
									.equals("Password is too short. Minimum 6 characters")) {
								showToast(getString(R.string.login_password_notmatch));
							} else if (userModule.getCodeMsgModel().getMsg()
									.equals("ERR_USER_NOT_ACTIVED")) {
								showToast(getString(R.string.login_user_not_actived));
							}
						}
					}
				}

				@Override
				public void onFail(SenderStatus senderStatus) {
				}
			}, user_identify.getText(), user_pass.getText());

		}
	}

	/**
	 * The identifier is checked only for emptiness, so any non-empty text is accepted. The
	 * password must be 6 to 26 characters inclusive: 26 passes and 27 fails.
	 */
	private boolean checkForm() {
		boolean flag = true;
		String identify = user_identify.getText();
		String password = user_pass.getText();
		if (TextUtils.isEmpty(identify)) {
			flag = false;
			showToast(getString(R.string.input_username));
		} else if (TextUtils.isEmpty(password)) {
			flag = false;
			showToast(getString(R.string.input_password));
		} else if (password.length() < 6 || password.length() > 26) {
			flag = false;
			showToast(getString(R.string.input_password_length));
		}
		return flag;
	}
}
