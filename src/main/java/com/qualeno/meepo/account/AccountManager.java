/*
 * init passes the context and KeyParams.packageName to AccountAdmin.init; the two login checks are
 * one call under two names, as are the two token getters.
 */
package com.qualeno.meepo.account;

import android.content.Context;

import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.account.utils.KeyParams;

/**
 * The older screens' name for the sign-in state; it hands every call to {@link AccountAdmin},
 * whose accounts are of type {@link KeyParams#packageName}.
 */
public class AccountManager {

    public static void init(Context context) {
        AccountAdmin.init(context, KeyParams.packageName);
    }

    public static boolean isLoggedIn(Context context) {
        return AccountAdmin.isLoggedIn();
    }

    public static boolean isLogin(Context context) {
        // Same result as isLoggedIn.
        return AccountAdmin.isLoggedIn();
    }

    public static String getAccessToken() {
        return AccountAdmin.getAccessToken();
    }

    public static String getToken() {
        return AccountAdmin.getAccessToken();
    }
}
