/*
 * Sign-in page inside SignActivity's pager, taking a mobile number and a password. onCreateView
 * inflates and binds the views, and onViewCreated creates an AuthPresenter and subscribes a
 * throttled handler to the login button. A click runs validateInput, which stores the trimmed
 * inputs in fields and shows a toast for the first failed check. Only valid input reaches login,
 * which shows progress and calls the presenter. The presenter replies through the AuthView
 * methods: success stores the account and finishes the host activity with the result, while
 * failure shows the message and records the outcome.
 */
package com.qualeno.meepo.ui.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVAnalytics;
import com.jakewharton.rxbinding.view.RxView;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountHelper;
import com.qualeno.meepo.presenter.AuthPresenter;
import com.qualeno.meepo.presenter.AuthView;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.ui.BaseFragment3;
import com.qualeno.meepo.widget.IOSButton;

import java.util.concurrent.TimeUnit;

public class SignInFragment extends BaseFragment3 implements AuthView {

    /**
     * Same key as SignActivity's constant; it is read from the host activity's launch intent.
     */
    public static final String EXTRA_IS_ADDING_NEW_ACCOUNT = "ARG_IS_ADDING_NEW_ACCOUNT";

    @Bind(R.id.edtTxt_sign_username) AppCompatEditText txt_sign_username;
    @Bind(R.id.edtTxt_sign_password) AppCompatEditText txt_sign_password;

    @Bind(R.id.txt_sign_forget_password) TextView txt_sign_forget_password;
    @Bind(R.id.btn_sign_login) IOSButton btn_sign_login;

    /**
     * Written by validateInput and read by LoginClickAction straight after it.
     */
    String username;
    String password;
    private AuthPresenter presenter;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tag = "SignInFragment";
        View view = inflater.inflate(R.layout.fragment_signin, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new AuthPresenter(this, lifecycleProvider);
        bindLoginButton();
    }

    private void bindLoginButton() {
        // throttleFirst passes only the first tap in each 500 ms window, so a double tap sends one
        // login.
        RxView.clicks(btn_sign_login)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new LoginClickAction(this));
    }

    /**
     * Checks run in order, and the first failure shows its toast. The trimmed number must be 11
     * digits starting with 13, 15, 17, 18, 145 or 147, with an optional leading 0, so 13812345678
     * passes. The password must be 6 to 20 printable ASCII characters without spaces: abc12 fails
     * the length check, and a 21-character one fails the pattern.
     */
    final boolean validateInput() {
        boolean valid = false;
        username = txt_sign_username.getText().toString().trim();
        password = txt_sign_password.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ScreenUtils.showToast(hostActivity, getString(R.string.mobile_not_null));
        } else if (!username.matches("^0?(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[57])[0-9]{8}$")) {
            ScreenUtils.showToast(hostActivity, R.string.mobile_is_error);
        } else if(TextUtils.isEmpty(password)) {
            ScreenUtils.showToast(hostActivity, getString(R.string.password_not_null));
        } else if(password.length() < 6) {
            ScreenUtils.showToast(hostActivity, getString(R.string.password_is_less_six));
        } else if(!password.matches("^([!-~]{6,20})$")) {
            ScreenUtils.showToast(hostActivity, getString(R.string.password_is_illegitimacy));
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onError(String s) {
        ScreenUtils.showToast(hostActivity, s);

    }

    @Override
    public void onAuthSuccess(Intent data) {
        if (data != null) {
            EventTracker.trackEvent("登录-登录完成按钮",
                    "状态", "true");
            AVAnalytics.onEvent(hostActivity, "登录-登录完成按钮",
                    "true");

            Bundle userData = data.getBundleExtra(AccountManager.KEY_USERDATA);
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

            if(TextUtils.isEmpty(accountName)) {
                accountName = "选股宝用户";
            }

            String accountPassword = data.getStringExtra(AccountManager.KEY_PASSWORD);

            Account account = new Account(accountName, data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
            // The dialog is hidden before the host check, so it closes even when the fragment is
            // detached.
            dismissProgress();

            if (hostActivity != null) {

                // Without a host, nothing is stored or finished. The result bundle goes to
                // SignActivity so that its finish reports it to the authenticator, which requires
                // the host to be a SignActivity.
                if (hostActivity.getIntent().getBooleanExtra(EXTRA_IS_ADDING_NEW_ACCOUNT, false)) {
                    String authToken = data.getStringExtra(AccountManager.KEY_AUTHTOKEN);
                    AccountHelper.addAccount(account, accountPassword, userData);
                    AccountHelper.setAuthToken(account, "Full access", authToken);
                } else {
                    AccountHelper.addAccount(account, accountPassword);
                }

                ((SignActivity) hostActivity).setResultBundle(data.getExtras());
                hostActivity.setResult(hostActivity.RESULT_OK, data);
                hostActivity.finish();
            }
        }
    }

    @Override
    public void onAuthFailed(int authType, String errorMessage) {
        // Shows the message, records a false outcome for the login button and hides the dialog.
        ScreenUtils.showToast(hostActivity, errorMessage);
        EventTracker.trackEvent("登录-登录完成按钮",
                "状态", "false");
        AVAnalytics.onEvent(hostActivity, "登录-登录完成按钮",
                "false");
        dismissProgress();
    }

    @Override
    public void onCodeReceived(String errorMessage) {

    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {

    }

    @OnClick(R.id.txt_sign_forget_password)
    void startForgetPasswordActivity() {
        EventTracker.trackEvent("登录-忘记密码按钮");
        AVAnalytics.onEvent(hostActivity, "登录-忘记密码按钮");
        startActivity(new Intent(hostActivity, ForgetPasswordActivity.class));
    }


    public void login(String username, String password) {
        // The dialog goes up before the request, so a quick reply from the presenter can still
        // dismiss it.
        showProgress("登录中...");
        presenter.login(username, password);
    }

    @Override
    public void onDestroy() {
        // Clears the bound view fields before the fragment goes away.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void showProgress(String message) {
        // One cancelable dialog is created on first use and reused afterwards with a new message.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(hostActivity, "", message, false, true);
        } else {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        // Dismisses the dialog whenever one exists, showing or not, and keeps it for the next
        // showProgress.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    /** A login click: signs in with what was typed, once it checks out. */
    static final class LoginClickAction implements rx.functions.Action1<Void> {
        private final SignInFragment fragment;

        LoginClickAction(SignInFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void call(Void click) {
            // Failing input stops here; validateInput has already shown the reason.
            if (fragment.validateInput()) {
                fragment.login(fragment.username, fragment.password);
            }
        }
    }
}
