/*
 * Collects a mobile number and a verification code, asks AuthPresenter to send or verify the code,
 * and opens AccountSettingActivity once verification succeeds. Clicks arrive through throttled
 * RxView streams, each of which checks the input before calling the presenter. The presenter
 * answers through the AuthView callbacks. onCountdown drives the send-code button, and onError or
 * onVerifySuccess closes the progress dialog that submitSignUp opened. The mobile field holds the
 * last number read and is passed on to the next screen.
 */
package com.qualeno.meepo.ui.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.R;
import com.qualeno.meepo.error.ErrorMessages;
import com.qualeno.meepo.presenter.AuthPresenter;
import com.qualeno.meepo.presenter.AuthView;
import com.qualeno.meepo.ui.BaseFragment3;
import com.qualeno.framework.app.ToastUtil;
import com.qualeno.meepo.widget.IOSButton;

import java.util.concurrent.TimeUnit;

public class SignUpFragment extends BaseFragment3 implements AuthView {


    @Bind(R.id.btn_sign_next) IOSButton btn_sign_next;

    @Bind(R.id.btn_send_code) IOSButton btn_send_code;

    @Bind(R.id.txt_sign_mobile) AppCompatEditText txt_sign_mobile;
    @Bind(R.id.edtTxt_sign_code) AppCompatEditText txt_sign_code;

    private AuthPresenter presenter;
    private ProgressDialog progressDialog;
    private String mobile;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tag = "SignUpFragment";
        View rootView = inflater.inflate(R.layout.fragment_signup, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before the buttons are bound, because the click handlers call
        // it.
        presenter = new AuthPresenter(this, subscriptions);
        bindButtons();
    }

    private void bindButtons() {
        // Send-code clicks pass only the first within each 3000 ms window, and next-step clicks
        // only the first within each 500 ms. Repeated taps therefore do not repeat the request.
        com.jakewharton.rxbinding.view.RxView.clicks(btn_send_code).throttleFirst(3000, TimeUnit.MILLISECONDS)
                .subscribe(new SendCodeClickAction(this));
        com.jakewharton.rxbinding.view.RxView.clicks(btn_sign_next).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextClickAction(this));
    }

    final void submitSignUp() {
        // Kept in the field rather than a local because onVerifySuccess later passes it on as the
        // MOBILE extra.
        mobile = txt_sign_mobile.getText().toString().trim();
        String edtTxt = txt_sign_code.getText().toString().trim();
        // Each failed check shows a toast and records a false event. Only input that passes every
        // check opens the dialog and reaches the presenter.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(activity, R.string.mobile_not_null);
            EventTracker.trackWithDetail("注册-下一步按钮", "状态", "false", "错误提示", "手机号码不可以空");
            AVAnalytics.onEvent(activity, "注册-下一步按钮", "false");
        } else if (!mobile.matches("^0?(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[57])[0-9]{8}$")) {
            ToastUtil.show(activity, R.string.mobile_is_error);
            EventTracker.trackWithDetail("注册-下一步按钮", "状态", "false", "错误提示", "手机号码不正确");
            AVAnalytics.onEvent(activity, "注册-下一步按钮", "false");
        } else if (TextUtils.isEmpty(edtTxt)) {
            ToastUtil.show(activity, R.string.verify_code_not_null);
            EventTracker.trackWithDetail("注册-下一步按钮", "状态", "false", "错误提示", "验证码不可以空");
            AVAnalytics.onEvent(activity, "注册-下一步按钮", "false");
        } else {
            showProgress("正在验证...");
            presenter.verify(mobile, edtTxt);
        }
    }

    final void requestVerifyCode() {
        mobile = txt_sign_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(activity, R.string.mobile_not_null);
        } else if (!mobile.matches("^0?(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[57])[0-9]{8}$")) {
            ToastUtil.show(activity, R.string.mobile_is_error);
        } else {
            presenter.sendCode(mobile);
        }
    }

    @Override public void showMessage(String message) {
    }

    @Override public void handleIntent(Intent intent) {
    }

    @Override public void onError(int code, String message) {
        // The dialog is closed first, so a failed send or verify does not leave it open. The toast
        // text is looked up by the error code.
        dismissProgress();
        ToastUtil.show(activity, ErrorMessages.MESSAGES.get(code));
    }

    @Override public void onVerifySuccess(String accountProfile) {
        dismissProgress();
        EventTracker.track("注册-下一步按钮", "状态", "true");
        AVAnalytics.onEvent(activity, "注册-下一步按钮", "true");
        Intent intent = new Intent();
        intent.setClass(activity, AccountSettingActivity.class);
        intent.putExtra("RESPONSE", accountProfile);
        intent.putExtra("MOBILE", mobile);
        startActivity(intent);
    }

    @Override public void onResume() {
        // Coming back to this fragment stops any running countdown and re-enables the send-code
        // button, even before 60 seconds have passed.
        super.onResume();
        if (presenter != null)
            presenter.stopCountdown();
        if (btn_send_code != null) {
            btn_send_code.setEnabled(true);
            btn_send_code.setText(getString(R.string.btn_verify_code_hint));
        }
    }

    // The send-code button stays disabled for 60 seconds after a code was requested
    @Override public void onCountdown(long time) {
        if (btn_send_code != null) {
            // With time 10 the label shows 50 plus the unit and the button stays disabled. At 60
            // or more the button is enabled, the countdown is stopped and the hint text returns.
            btn_send_code.setText(60 - time + "秒");
            if (time >= 60) {
                btn_send_code.setEnabled(true);
                presenter.stopCountdown();
                btn_send_code.setText(getString(R.string.btn_verify_code_hint));
            } else {
                btn_send_code.setEnabled(false);
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }


    private void showProgress(String msg) {
        // Created once with an empty title, not indeterminate and cancellable. Later calls reuse
        // it and only swap the message.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(activity, "", msg, false, true);
        } else {
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        // Does nothing when no dialog has been shown yet, as when onError follows a send-code
        // request.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    /**
     * Forwards each throttled click to the fragment's check-and-request method. NextClickAction
     * does the same for submitting.
     */
    static final class SendCodeClickAction implements rx.functions.Action1<Void> {
        private final SignUpFragment fragment;

        SendCodeClickAction(SignUpFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void call(Void click) {
            fragment.requestVerifyCode();
        }
    }

    static final class NextClickAction implements rx.functions.Action1<Void> {
        private final SignUpFragment fragment;

        NextClickAction(SignUpFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void call(Void click) {
            fragment.submitSignUp();
        }
    }
}
