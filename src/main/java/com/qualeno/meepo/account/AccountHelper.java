/*
 * Static pass-throughs to AccountAdmin: every addAccount variant calls AccountAdmin.login, the
 * two-argument one with null user data, and setAuthToken forwards its arguments unchanged.
 */
package com.qualeno.meepo.account;

import android.accounts.Account;
import android.os.Bundle;

import com.qualeno.framework.account.utils.AccountAdmin;

/**
 * The v2 screens' way to the signed-in account, kept by AccountAdmin.
 */
public final class AccountHelper {
    private AccountHelper() {
    }

    public static void addAccount(Account account, String password) {
        AccountAdmin.login(account, password, null);
    }

    public static void addAccount(Account account, String password, Bundle userData) {
        AccountAdmin.login(account, password, userData);
    }

    /**
     * Makes exactly the same login call as the three-argument addAccount.
     */
    public static void addAccountExplicitly(Account account, String password, Bundle userData) {
        AccountAdmin.login(account, password, userData);
    }

    public static void setAuthToken(Account account, String authTokenType, String authToken) {
        AccountAdmin.setAuthToken(account, authTokenType, authToken);
    }
}
