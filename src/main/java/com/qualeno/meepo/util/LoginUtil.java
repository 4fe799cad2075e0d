/*
 * Derives login state from the "user_id" value in the DbLocation key-value store, sends callers
 * either to the login screen or straight to their callback, and clears stored account fields on
 * logout. loginOut runs that clearing on the handler it is given, then signals completion with an
 * empty message whose what is 0.
 */
package com.qualeno.meepo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qualeno.meepo.callback.LoginCallBack;
import com.qualeno.meepo.sqllite.DbLocation;
import com.qualeno.meepo.view.profile.UserLoginActivity;

public class LoginUtil {

    private static LoginUtil instance;

    public static synchronized LoginUtil getInstance(Activity mActivity) {
        if (instance == null) {
            instance = new LoginUtil();
        }
        return instance;
    }

    public static String getUserId() {
        return DbLocation.getInstance().getKeyValue("user_id");
    }
    public static String getUserMobile() {
        return DbLocation.getInstance().getKeyValue("account");
    }

    public static void executeAfterLogin(Context context, LoginCallBack loginStatus) {
        if (loginStatus == null) {
            throw new NullPointerException("LoginStatus  cannot be null");
        }
        if (!isLogin()) {//未登录
            // When logged out the callback is not called; the login screen is shown instead.
            Intent i = new Intent(context, UserLoginActivity.class);
            // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity))
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            loginStatus.loginSuccess();
        }
    }

    public static boolean isLogin() {
        // Logged in means a non-empty stored user id; both null and "" count as logged out.
        return !TextUtils.isEmpty(getUserId());
    }
    private Handler handler;

    public void loginOut(Handler mHandler) {

        // The handler is kept in an instance field so the runnable can reach it; a second call
        // before the post runs replaces it.
        handler = mHandler;
        handler.removeCallbacks(outLoginRunnable);
        handler.post(outLoginRunnable);
    }

    Runnable outLoginRunnable = new Runnable() {

        @Override
        public void run() {
            // Clears password, user_id, name and avatar; "account" is left, so getUserMobile still
            // returns it afterwards.
            DbLocation.getInstance().setKeyValue("password", "");
            DbLocation.getInstance().setKeyValue("user_id", "");
            DbLocation.getInstance().setKeyValue("name", "");
            DbLocation.getInstance().setKeyValue("avatar", "");
            // Sent after the fields are cleared, so code handling message 0 already sees isLogin()
            // as false.
            handler.sendEmptyMessage(0);
            handler.removeCallbacks(outLoginRunnable);
        }
    };
}
