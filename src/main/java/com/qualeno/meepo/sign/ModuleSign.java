/*
 * Initializes the one-key login SDK and reports which sign-in backend the current account uses.
 * Other sign classes call isWscnSignType to choose between the WSCN endpoints and the legacy
 * account endpoints.
 */
package com.qualeno.meepo.sign;

import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.app.AppProvider;
import com.qualeno.robin.annotation.Module;

@Module("ModuleSign")
public class ModuleSign {

    public static void initOneKeyLogin() {
        // The app id comes from a string resource. The listener only logs the status code and
        // result, so a failed init is not reported to callers.
        OneKeyLoginManager.getInstance().init(AppProvider.getContext(), AppProvider.getContext().getString(R.string.shanyan_appid), new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.e("OneKeySign", "init Code= " + code + " result=" + result);
            }
        });
    }

    public static boolean isWscnSignType() {
        // TextUtils.equals treats null safely, so an account with no stored sign type counts as
        // not WSCN.
        return TextUtils.equals("WSCN", AccountAdmin.getUserData("ACCOUNT_SIGN_TYPE"));
    }
}
