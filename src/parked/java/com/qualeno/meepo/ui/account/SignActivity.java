/*
 * Runs the sign-in screen: a two-page pager for sign-up and sign-in, buttons that start a WeChat,
 * Weibo or QQ sign-in, and one that opens WallStreetAuthActivity for a code. readStatFromIntent
 * wires the toolbar, pager, keyboard listener, AuthPresenter and throttled click handlers. A
 * provider click records loginType and asks ShareHelper for a login; ShareCallbackImpl hands the
 * returned token to presenter.login, and the presenter answers through the AuthView methods. On
 * success the account is stored through AccountHelper and the activity finishes. When
 * AccountManager started the screen, onCreate keeps its response object, and finish reports either
 * the result bundle or a cancellation to it.
 */
package com.qualeno.meepo.ui.account;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.avos.avoscloud.AVAnalytics;
import com.jakewharton.rxbinding.view.RxView;
import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountHelper;
import com.qualeno.meepo.app.AppActivityTracker;
import com.qualeno.meepo.bean.AppOption;
import com.qualeno.meepo.presenter.AuthPresenter;
import com.qualeno.meepo.presenter.AuthView;
import com.qualeno.meepo.density.PermissionHelper;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.share.ShareCallback;
import com.qualeno.meepo.ui.BaseActivity;
import com.qualeno.meepo.ui.index.IndexActivity;
import com.qualeno.meepo.util.AppOptionStore;
import com.qualeno.meepo.widget.ViewPagerIndicator;
import com.qualeno.sharelib.core.ShareHelper;
import com.qualeno.framework.sns.core.SocializeMedia;

import java.util.concurrent.TimeUnit;

public class SignActivity extends BaseActivity implements AuthView {
    /**
     * This is the page opened first; TabPagerAdapter maps index 1 to SignInFragment.
     */
    private final static int DEFAULT_PAGE_INDEX = 1;
    private final static int DEFAULT_STATE = 0;
    public static final int REQUEST_CODE_WALL_STREET_AUTH = 100;

    public final static String EXTRA_AUTH_TYPE = "ARG_AUTH_TYPE";
    public final static String EXTRA_ACCOUNT_TYPE = "ARG_ACCOUNT_TYPE";
    /**
     * When this intent extra is true, onAuthSuccess also stores user data and an auth token for
     * the new account.
     */
    public final static String EXTRA_IS_ADDING_NEW_ACCOUNT = "ARG_IS_ADDING_NEW_ACCOUNT";

    boolean flagOne;
    int countOne;
    /**
     * Created in readStatFromIntent. The click paths, onActivityResult and ShareCallbackImpl all
     * call it, so it must exist before any login starts.
     */
    AuthPresenter presenter;
    int statusBarHeight;
    private ProgressDialog progressDialog;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Set by the provider click actions and by onActivityResult before a login starts;
     * onAuthSuccess passes it to EventTracker.trackLogin.
     */
    String loginType;

    @Bind(R.id.sign_vp_indicator)
    ViewPagerIndicator pagerIndicator;

    @Bind(R.id.viewpager)
    ViewPager viewPager;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.sign_title_img)
    ImageView sign_title_img;
    @Bind(R.id.sign_title_logo)
    ImageView sign_title_logo;
    @Bind(R.id.btn_sign_weibo)
    ImageView btn_sign_weibo;
    @Bind(R.id.btn_sign_wechat)
    ImageView btn_sign_wechat;
    @Bind(R.id.btn_sign_qq)
    ImageView btn_sign_qq;
    @Bind(R.id.btn_qualeno)
    ImageView btn_qualeno;

    /**
     * Page cache filled lazily by TabPagerAdapter.getItem; its length of two is also the adapter's
     * page count.
     */
    Fragment[] fragments = new Fragment[2];

    /**
     * Non-null only when AccountManager's response extra was in the launch intent; finish answers
     * it and then clears it.
     */
    private AccountAuthenticatorResponse authenticatorResponse = null;

    /**
     * Set on a successful sign-in, here or by SignInFragment. finish sends it to the authenticator
     * response, or reports a cancel while it is still null.
     */
    private Bundle resultBundle = null;

    public final void setResultBundle(Bundle result) {
        this.resultBundle = result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void readStatFromIntent() {
        super.readStatFromIntent();

        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // From API 19 the toolbar's top margin is set to the status bar height so it sits below
        // the status bar. The cast requires the toolbar's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;//状态栏高度
            toolbar.setLayoutParams(layoutParams);
        }
        toolbar.setNavigationIcon(R.mipmap.ic_sign_cancel);
        toolbar.setTitle("");
        setupToolbar(toolbar);

        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        toolbar.setNavigationIcon(R.mipmap.ic_sign_cancel);
        pagerIndicator.setViewPager(viewPager, DEFAULT_PAGE_INDEX);

        // layoutListener is a field initialised at construction, so it is already set when this
        // runs.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        presenter = new AuthPresenter(this, lifecycleProvider);

        // throttleFirst lets through only the first click in each window. WeChat uses 5000 ms, so
        // two taps 2 s apart start one request; the other buttons use 500 ms.
        RxView.clicks(btn_sign_wechat).throttleFirst(5000, TimeUnit.MILLISECONDS).subscribe(new WechatClickAction(this));
        RxView.clicks(btn_sign_weibo).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new WeiboClickAction(this));
        RxView.clicks(btn_sign_qq).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new QqClickAction(this));
        RxView.clicks(btn_qualeno).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new WallStreetClickAction(this));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Absent on a normal launch, which leaves the response null and skips every authenticator
        // step.
        this.authenticatorResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (this.authenticatorResponse != null) {
            this.authenticatorResponse.onRequestContinued();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }

    final void startWallStreetAuth() {
        Intent intent = new Intent(this, WallStreetAuthActivity.class);
        startActivityForResult(intent, REQUEST_CODE_WALL_STREET_AUTH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from WallStreetAuthActivity starts a login. Its code extra goes to the
        // presenter with type 4 and an empty third argument, and the progress dialog is shown
        // while the login runs.
        if (requestCode == REQUEST_CODE_WALL_STREET_AUTH) {
            if (resultCode == RESULT_OK) {
                String code = data.getStringExtra("qualeno_code");
                loginType = "qualeno";
                presenter.login(4, code, "");
                showProgress("登录中...");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Open the index screen when this is the only remaining activity
        if (AppActivityTracker.getInstance().getActivityCount() == 1) {
            Intent intent = new Intent(this, IndexActivity.class);
            // Before the index screen opens, the stored first-open option is switched off and
            // saved.
            AppOption appOption = AppOptionStore.getInstance().getOption(this);
            appOption.setFirstOpen(false);
            AppOptionStore.getInstance().saveOption(this, appOption);
            startActivity(intent);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Each response is answered once: with the result bundle after a successful sign-in,
        // otherwise with ERROR_CODE_CANCELED. Nulling it afterwards keeps a repeated finish from
        // answering again.
        if (this.authenticatorResponse != null) {
            if (resultBundle != null) {
                this.authenticatorResponse.onResult(this.resultBundle);
            } else {
                this.authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            this.authenticatorResponse = null;
        }
        super.finish();
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutChangeListener(this);

    /**
     * Moves the title images, pager and indicator up by the covered height divided by 2.7; for 810
     * px covered, each view shifts by -300 px.
     */
    private void applyTitleOffset(int offset) {
        sign_title_img.setTranslationY(offset / -2.7f);
        sign_title_logo.setTranslationY(offset / -2.7f);
        viewPager.setTranslationY(offset / -2.7f);
        pagerIndicator.setTranslationY(offset / -2.7f);
    }

    final void resetTitleOffset() {
        sign_title_img.setTranslationY(0);
        sign_title_logo.setTranslationY(0);
        viewPager.setTranslationY(0);
        pagerIndicator.setTranslationY(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's navigation icon reports android.R.id.home. It is tracked as the close
        // button and then left to the superclass.
        if (id == android.R.id.home) {
            EventTracker.trackEvent("登录注册页关闭页面按钮");
            AVAnalytics.onEvent(this, "登录注册页关闭页面按钮");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onError(String s) {
        ScreenUtils.showToast(this,s);
    }

    @Override
    public void onAuthSuccess(Intent data) {
        // A null result is ignored, so nothing is stored and the activity stays open.
        if (data != null) {
            EventTracker.trackEvent("第三方登录按钮成功");
            AVAnalytics.onEvent(this, "第三方登录按钮成功");
            EventTracker.trackLogin(loginType);
            Bundle userData = data.getBundleExtra(AccountManager.KEY_USERDATA);
            Logger.d("userData --- " + userData);
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

            // An empty or missing account name is replaced by a fixed default name before the
            // Account is built.
            if (TextUtils.isEmpty(accountName)) {
                accountName = "选股宝用户";
            }

            String accountPassword = data.getStringExtra(AccountManager.KEY_PASSWORD);
            Account account = new Account(accountName, data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));

            // For a new account, the user data bundle is stored and the auth token is saved under
            // the "Full access" type. Otherwise only the name and password are added.
            if (getIntent().getBooleanExtra(EXTRA_IS_ADDING_NEW_ACCOUNT, false)) {
                String authToken = data.getStringExtra(AccountManager.KEY_AUTHTOKEN);
                AccountHelper.addAccount(account, accountPassword, userData);
                AccountHelper.setAuthToken(account, "Full access", authToken);
            } else {
                AccountHelper.addAccount(account, accountPassword);
            }

            // The bundle must be set before finish, which sends it to the authenticator response.
            setResultBundle(data.getExtras());
            setResult(RESULT_OK, data);
            dismissProgress();
            finish();
        }
    }

    @Override
    public void onAuthFailed(int authType, String errorMessage) {
        ScreenUtils.showToast(this,errorMessage);
        dismissProgress();
    }

    @Override
    public void onCodeReceived(String errorMessage) {

    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {

    }

    /**
     * Despite its name, this starts the WeChat login. With GET_ACCOUNTS granted, it asks
     * ShareHelper for a WEIXIN login answered through shareCallback; otherwise it only requests
     * the permission.
     */
    public void isNetworkConnected() {
        if (PermissionHelper.checkPermission(this, Manifest.permission.GET_ACCOUNTS)) {
            ShareHelper.share(SignActivity.this, SocializeMedia.WEIXIN, shareCallback);
        } else {
            PermissionHelper.requestPermission(SignActivity.this, Manifest.permission.GET_ACCOUNTS);
        }
    }

    /**
     * One callback is shared by all three providers; ShareCallbackImpl tells them apart by the
     * media it receives.
     */
    private ShareCallback shareCallback = new ShareCallbackImpl(SignActivity.this);

    public void authSina() {
        if (PermissionHelper.checkPermission(this, Manifest.permission.GET_ACCOUNTS)) {
            ShareHelper.share(SignActivity.this, SocializeMedia.SINA, shareCallback);
        } else {
            PermissionHelper.requestPermission(SignActivity.this, Manifest.permission.GET_ACCOUNTS);
        }

    }

    public void authQq() {
        if (PermissionHelper.checkPermission(this, Manifest.permission.GET_ACCOUNTS)) {
            ShareHelper.share(SignActivity.this, SocializeMedia.QQ, shareCallback);
        } else {
            PermissionHelper.requestPermission(SignActivity.this, Manifest.permission.GET_ACCOUNTS);
        }
    }

    /**
     * The dialog is built once, cancelable, by ProgressDialog.show and then reused. Later calls
     * update its message and show it again unless the activity is finishing.
     */
    final void showProgress(String message) {
        if (this == null) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", message, false, true);
        }

        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Cancels only a showing dialog and keeps the instance for the next showProgress. onPause
     * calls it, so no dialog stays up once the screen is paused.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /** The two pages: signing up, and signing in (the one it opens on). */
    static final class TabPagerAdapter extends FragmentPagerAdapter {
        private final SignActivity activity;

        TabPagerAdapter(SignActivity activity, androidx.fragment.app.FragmentManager fm) {
            // With this behaviour only the visible page is moved to the resumed state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.activity = activity;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are built on first request and kept in the activity's array, so later calls
            // for the same position return the same instance.
            if (activity.fragments[position] == null) {
                activity.fragments[position] = position == 0 ? new SignUpFragment() : new SignInFragment();
            }
            return activity.fragments[position];
        }

        @Override
        public int getCount() {
            return activity.fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return activity.getString(position == 0 ? R.string.p15_sign_up : R.string.p15_sign_in);
        }
    }

    /** Moves the title up while the keyboard covers the lower part of the screen. */
    static final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final SignActivity activity;

        LayoutChangeListener(SignActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGlobalLayout() {
            // covered is the root height below the visible frame, and more than a quarter of the
            // root counts as a keyboard. For example, a 1920 px root with visible bottom 1100
            // gives 820 > 480, so the views move by about -304 px; otherwise they return to 0.
            android.graphics.Rect visible = new android.graphics.Rect();
            activity.contentView.getWindowVisibleDisplayFrame(visible);
            int covered = activity.contentView.getRootView().getHeight() - visible.bottom;
            if (covered > activity.contentView.getRootView().getHeight() / 4) {
                activity.applyTitleOffset(covered);
            } else {
                activity.resetTitleOffset();
            }
        }
    }

    static final class WechatClickAction implements rx.functions.Action1<Void> {
        private final SignActivity activity;

        WechatClickAction(SignActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Void click) {
            // loginType must be set before the login starts so that onAuthSuccess reports the
            // right provider.
            activity.loginType = "weixin";
            activity.isNetworkConnected();
        }
    }

    static final class WeiboClickAction implements rx.functions.Action1<Void> {
        private final SignActivity activity;

        WeiboClickAction(SignActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Void click) {
            activity.loginType = "weibo";
            activity.authSina();
        }
    }

    static final class QqClickAction implements rx.functions.Action1<Void> {
        private final SignActivity activity;

        QqClickAction(SignActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Void click) {
            activity.loginType = "qq";
            activity.authQq();
        }
    }

    static final class WallStreetClickAction implements rx.functions.Action1<Void> {
        private final SignActivity activity;

        WallStreetClickAction(SignActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Void click) {
            activity.startWallStreetAuth();
        }
    }

    /** A third party's answer to the sign-in asked of it: signs in with what it gave. */
    static final class ShareCallbackImpl implements ShareCallback {
        private final SignActivity activity;

        ShareCallbackImpl(SignActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(SocializeMedia media, int code, java.util.Map<String, String> info) {
            // WEIXIN and SINA map to their own types; any other media is treated as QQ.
            int authType = media == SocializeMedia.WEIXIN ? AuthPresenter.TYPE_WEIXIN
                    : media == SocializeMedia.SINA ? AuthPresenter.TYPE_WEIBO : AuthPresenter.TYPE_QQ;
            // Prefers the "code" entry and falls back to "access_token"; a missing "openid" key
            // gives null.
            String token = info.containsKey("code") ? info.get("code") : info.get("access_token");
            activity.presenter.login(authType, token, info.get("openid"));
            activity.showProgress("登录中...");
        }

        @Override
        public void onError(SocializeMedia media, int code, Throwable error) {
            // The provider's error code is passed as authType, which onAuthFailed ignores; only
            // the fixed failure string is shown.
            activity.onAuthFailed(code, activity.getString(R.string.p15_auth_failed));
        }
    }
}
