/*
 * Lets a user reset a forgotten password by phone number. One button requests a verification code;
 * the other validates mobile, code and new password and passes them to AuthPresenter. Clicks reach
 * requestCode and resetPassword through throttled RxView streams feeding SendCodeAction and
 * ResetAction. The presenter answers through the AuthView callbacks: onCountdownTick drives the
 * resend button's countdown, onSuccess closes the screen and onError shows a mapped message. One
 * lazily created ProgressDialog covers the reset request and is hidden on either outcome.
 */
package com.qualeno.meepo.ui.account;

import android.app.ProgressDialog;
import android.content.Intent;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;

import butterknife.Bind;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.R;
import com.qualeno.meepo.error.ErrorMessages;
import com.qualeno.meepo.presenter.AuthPresenter;
import com.qualeno.meepo.presenter.AuthView;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.ui.BaseActivity;
import com.qualeno.meepo.widget.IOSButton;

import java.util.concurrent.TimeUnit;

public class ForgetPasswordActivity extends BaseActivity implements AuthView {
    @Bind(R.id.txt_sign_mobile)
    AppCompatEditText txt_sign_mobile;
    @Bind(R.id.edtTxt_sign_code)
    AppCompatEditText txt_sign_code;
    @Bind(R.id.edtTxt_sign_password)
    AppCompatEditText txt_sign_password;
    @Bind(R.id.btn_send_code)
    IOSButton btn_send_code;
    @Bind(R.id.btn_sign_login)
    IOSButton btn_sign_login;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    private AuthPresenter presenter;

    private ProgressDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    /**
     * Uses the bound toolbar and buttons, so view binding must already have run. throttleFirst
     * lets the first click in each window through and drops the rest: a send-code tap blocks
     * further requests for 3 seconds, a reset tap for 300 ms.
     */
    @Override
    protected void readStatFromIntent() {
        super.readStatFromIntent();
        toolbar.setTitle("忘记密码");
        setupToolbar(toolbar);
        presenter = new AuthPresenter(this, activityScope);
        com.jakewharton.rxbinding.view.RxView.clicks(btn_send_code).throttleFirst(3000L, TimeUnit.MILLISECONDS).subscribe(new SendCodeAction(this));

        com.jakewharton.rxbinding.view.RxView.clicks(btn_sign_login).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribe(new ResetAction(this));
    }

    @Override
    public boolean resetsPassword() {
        return true;
    }

    /**
     * All three inputs are trimmed. The checks run in order and stop at the first failure with a
     * toast, so each tap reports only one problem.
     */
    final void resetPassword() {
        String mobile = txt_sign_mobile.getText().toString().trim();
        String verifyCode = txt_sign_code.getText().toString().trim();
        String pwd = txt_sign_password.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ScreenUtils.showToast(this, getString(R.string.mobile_not_null));
            return;
        }

        // Accepts an optional leading 0, then 11 digits starting 13x, 15x, 17x, 18x, 145 or 147.
        // For example, 13812345678 is "138" plus eight digits and passes, while 16612345678 fails.
        if (!mobile.matches("^0?(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[57])[0-9]{8}$")) {
            ScreenUtils.showToast(this, R.string.mobile_is_error);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ScreenUtils.showToast(this, getString(R.string.verify_code_not_null));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ScreenUtils.showToast(this, getString(R.string.password_not_null));
            return;
        }
        if (pwd.length() < 6) {
            ScreenUtils.showToast(this, getString(R.string.password_is_less_six));
            return;
        }
        // Allows 6 to 20 printable ASCII characters from '!' to '~', so spaces and non-ASCII
        // letters are rejected: "abc123" passes, but "abc 123" and a 21-character string fail.
        if (!pwd.matches("^([!-~]{6,20})$")) {
            ScreenUtils.showToast(this, getString(R.string.password_is_illegitimacy));
            return;
        }
        // The dialog is shown before the request is sent, so that onSuccess and onError can both
        // hide it.
        showProgress("正在修改。。。");
        presenter.resetPassword(mobile, verifyCode, pwd);
    }

    final void requestCode() {
        String mobile = txt_sign_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ScreenUtils.showToast(this, getString(R.string.mobile_not_null));
            return;
        }

        if (!mobile.matches("^0?(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[57])[0-9]{8}$")) {
            ScreenUtils.showToast(this, R.string.mobile_is_error);
            return;
        }
        presenter.sendCode(mobile);

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void onSuccess(Intent intent) {
        presenter.stopCountdown();
        hideProgress();
        EventTracker.trackEvent("登录-忘记密码完成按钮", "状态", "true");
        AVAnalytics.onEvent(this, "登录-忘记密码完成按钮", "true");
        ScreenUtils.showToast(this, "密码修改成功");
        finish();
    }

    @Override
    public void onError(int code, String message) {
        // Shows the text looked up for code in ErrorMessages.messages rather than the message
        // argument, then records the failed attempt in both analytics trackers.
        ScreenUtils.showToast(this, ErrorMessages.messages.get(code));
        hideProgress();
        EventTracker.trackEvent("登录-忘记密码完成按钮", "状态", "false");
        AVAnalytics.onEvent(this, "登录-忘记密码完成按钮", "false");
    }

    @Override
    public void onCodeReceived(String code) {

    }

    /**
     * numOfSec counts elapsed seconds, so the label shows the time left. At 15 it reads "45秒" and
     * the button is disabled. At 60 or more the button is re-enabled, the countdown is stopped and
     * the hint text is restored. The null check skips updates once the views are unbound.
     */
    @Override
    public void onCountdownTick(long numOfSec) {

        if (btn_send_code != null) {
            btn_send_code.setText((60 - numOfSec) + "秒");
            if (numOfSec >= 60) {
                btn_send_code.setEnabled(true);
                presenter.stopCountdown();
                btn_send_code.setText(getString(R.string.btn_verify_code_hint));
            } else {
                btn_send_code.setEnabled(false);
            }
        }
    }

    /**
     * The first call creates a user-cancelable dialog; later calls reuse it with the new message.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", message, false, true);
        } else {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    /**
     * Forwards each throttled click to requestCode; ResetAction below does the same for
     * resetPassword.
     */
    static final class SendCodeAction implements rx.functions.Action1<Void> {
        private final ForgetPasswordActivity activity;

        SendCodeAction(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Void click) {
            activity.requestCode();
        }
    }

    static final class ResetAction implements rx.functions.Action1<Void> {
        private final ForgetPasswordActivity activity;

        ResetAction(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Void click) {
            activity.resetPassword();
        }
    }
}
