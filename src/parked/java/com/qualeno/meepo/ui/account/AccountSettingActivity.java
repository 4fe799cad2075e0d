/*
 * Second step of sign-up: collects a nickname, a password and an optional avatar for a mobile
 * number, registers through AuthPresenter, and stores the resulting account with the system
 * AccountManager. The starting intent carries the mobile number and a JSON response holding a
 * register token and avatar upload credentials. SignUp validates the input and calls
 * isNetworkConnected, which either uploads the chosen avatar first or calls register at once;
 * onCodeReceived also calls register after saving its code. On success the account is added, its
 * auth token saved, and both this screen and SignActivity are closed.
 */
package com.qualeno.meepo.ui.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.qualeno.library.photo.PhotoSelector;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountHelper;
import com.qualeno.meepo.app.AppActivityTracker;
import com.qualeno.meepo.bean.UploadInfo;
import com.qualeno.meepo.presenter.AuthPresenter;
import com.qualeno.meepo.presenter.AuthView;
import com.qualeno.framework.app.DeviceHelper;
import com.qualeno.meepo.density.LoadingHelper;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.ui.BaseActivity;
import com.qualeno.meepo.widget.IOSButton;

public class AccountSettingActivity extends BaseActivity implements AuthView {
    public final static String RESPONSE_EXTRA = "RESPONSE";
    public final static String MOBILE_EXTRA = "MOBILE";
    @Bind(R.id.btn_add_avatar)
    ImageView btn_add_avatar;
    @Bind(R.id.edtTxt_sign_username)
    AppCompatEditText txt_sign_username;
    @Bind(R.id.edtTxt_sign_password)
    AppCompatEditText txt_sign_password;
    @Bind(R.id.btn_sign_login)
    IOSButton btn_sign_login;
    @Bind(R.id.img_show_password)
    ImageView img_show_password;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    private boolean passwordVisible = false;
    private String nickname;
    private String password;
    private String avatarPath;
    private AuthPresenter presenter;

    private ProgressDialog progressDialog;
    private String mobile;
    private String registerToken;
    private String verifyCode;
    private UploadInfo uploadInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_setting;
    }

    /**
     * Parses RESPONSE as JSON twice: once for the RegisterToken string, and once to turn the
     * PortraitUploadToken object into UploadInfo by re-serialising it. These values and MOBILE
     * must be set before register or the avatar upload runs.
     */
    @Override
    protected void readStatFromIntent() {
        super.readStatFromIntent();
        toolbar.setTitle("账号设置");
        setupToolbar(toolbar);
        String response = getIntent().getStringExtra(RESPONSE_EXTRA);
        registerToken = JSON.parseObject(response).getString("RegisterToken");
        uploadInfo = JSON.parseObject(JSON.parseObject(response).getJSONObject("PortraitUploadToken").toJSONString(), UploadInfo.class);
        mobile = getIntent().getStringExtra(MOBILE_EXTRA);
        presenter = new AuthPresenter(this, activityScope);
    }

    @Override
    public void showToast(String message) {
        ScreenUtils.showToast(this, message);
    }

    /**
     * Reads account name, type, password, auth token and user-data bundle from the intent. The
     * account is added explicitly with that password and data, and the token is stored under the
     * type "Full access" before both screens close.
     */
    @Override
    public void onSuccess(Intent intent) {
        ScreenUtils.showToast(this, "注册成功");
        hideProgress();

        String authAccount = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        String password = intent.getStringExtra(AccountManager.KEY_PASSWORD);
        Account account = new Account(authAccount,
                intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
        String authToken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);
        AccountHelper.addAccountExplicitly(account, password,
                intent.getBundleExtra(AccountManager.KEY_USERDATA));
        AccountHelper.setAuthToken(account, "Full access", authToken);

        finish();
        AppActivityTracker.getInstance().finishActivity(SignActivity.class);
    }

    @Override
    public void onError(int code, String message) {
        ScreenUtils.showToast(this, message);
        hideProgress();
    }

    /**
     * Hides the progress dialog, keeps the code as verifyCode and starts registration with it.
     */
    @Override
    public void onCodeReceived(String code) {
        hideProgress();
        verifyCode = code;
        register();
    }

    @Override
    public void onCountdownTick(long numOfSec) {

    }


    /**
     * 绑定SignUp按钮事件
     */
    @OnClick(R.id.btn_sign_login)
    void SignUp() {
        nickname = txt_sign_username.getText().toString().trim();
        password = txt_sign_password.getText().toString().trim();

        // Checks stop at the first failure, in this order: empty nickname, empty password, fewer
        // than 6 characters, then anything other than 6 to 20 printable ASCII characters from '!'
        // to '~'.
        if (TextUtils.isEmpty(nickname)) {
            ScreenUtils.showToast(this, getString(R.string.nickname_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ScreenUtils.showToast(this, getString(R.string.password_not_null));
            return;
        }
        if (password.length() < 6) {
            ScreenUtils.showToast(this, getString(R.string.password_is_less_six));
            return;
        }
        if (!password.matches("^([!-~]{6,20})$")) {
            ScreenUtils.showToast(this, getString(R.string.password_is_illegitimacy));
            return;
        }
        isNetworkConnected();
    }

    /**
     * 绑定show按钮事件
     */
    @OnClick(R.id.img_show_password)
    public void show() {

        // Toggles between plain and masked text and swaps the icon to match; the selection is set
        // to the text length so the cursor stays at the end after the switch.
        if (!passwordVisible) {
            passwordVisible = true;
            img_show_password.setImageResource(R.mipmap.ic_visibility_password);
            txt_sign_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            txt_sign_password.setSelection(txt_sign_password.length());
        } else {
            passwordVisible = false;
            img_show_password.setImageResource(R.mipmap.ic_visibility_off_password);
            txt_sign_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txt_sign_password.setSelection(txt_sign_password.length());
        }
    }

    @OnClick(R.id.btn_add_avatar)
    public void setUserAvatar(ImageView iv) {
        // Opens the photo picker in single-image mode with camera and preview enabled; the chosen
        // path is read back in onActivityResult.
        new PhotoSelector.Builder(this).showCamera(true).setMode(PhotoSelector.MODE_SINGLE_IMAGE).setMaxCount(9).setCrop(false).setPreview(true).setFreeCrop(true).setToolbarColor(R.color.colorPrimary).start();
    }

    private void showProgress(String message) {
        if (progressDialog == null) {
            // setCancelable(false) overrides the cancelable flag just passed, so Back cannot
            // dismiss the dialog; the code closes it through hideProgress.
            progressDialog = ProgressDialog.show(this, "", message, false, true);
            progressDialog.setCancelable(false);
        } else {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10011 with RESULT_OK is handled: the "avatar" extra becomes avatarPath
        // and is loaded into the avatar button. Other codes or a cancelled pick leave avatarPath
        // unchanged.
        switch (requestCode) {
            case 10011:
                /**
                 * 选头像
                 */
                if (resultCode == RESULT_OK) {
                    avatarPath = data.getStringExtra("avatar");
                    ImageLoader.load(avatarPath, btn_add_avatar, R.mipmap.ic_avartar_add);
                    break;
                }

        }
    }

    /**
     * 选了头像时先上传头像，否则直接注册
     */
    private void isNetworkConnected() {
        // When an avatar was chosen, the upload runs first with the credentials from the intent,
        // and register is not called here; otherwise registration starts immediately.
        if (!TextUtils.isEmpty(avatarPath)) {
            presenter.uploadAvatar(avatarPath, uploadInfo);
            LoadingHelper.show(this);
            showProgress("头像上传中...");
        } else {
            register();
        }
    }

    /**
     * 注册
     */
    private void register() {
        // Sends the device id as the key, along with whatever verifyCode holds, which stays null
        // until onCodeReceived sets it. Nothing is sent if presenter has not been created.
        String key = DeviceHelper.getInstance().getDeviceId();
        if (presenter != null) {
            showProgress("注册中...");
            presenter.register(mobile, registerToken, nickname, password, verifyCode, key);
        }
    }

    private void hideProgress() {
        // Only a visible dialog is dismissed, so calling this with no dialog or a hidden one does
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }
}
