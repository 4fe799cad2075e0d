// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), not served. There is no QQ here: it
// keeps what it was handed (lastShare, lastLogin) and answers nothing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static Bundle lastShare;
    public static String lastLogin;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = new Bundle(params);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        lastLogin = scope;
        return 0;
    }

    /**
     * Always false, and the listener is never called. In the QQ SDK this call hands a QQ login or
     * share result to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
