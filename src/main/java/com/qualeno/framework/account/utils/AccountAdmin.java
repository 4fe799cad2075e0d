/*
 * Static front end to AccountManager for one account type. init must run before any other method,
 * since the account type and manager stay null until then. The current account is always the first
 * account of that type, and every read, write, rename and removal goes through it. Being logged in
 * means getAccessToken yields a non-empty token. requireLogin parks a Runnable in
 * AccountComingHandler while the sign-in screen is open, and login later runs it; status callbacks
 * report login, logout and user data changes.
 */
package com.qualeno.framework.account.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.qualeno.framework.app.AppProvider;
import com.qualeno.framework.utilities.encrypt.EncryptUtil;

import java.io.IOException;

public class AccountAdmin {

    private static String accountType;
    /**
     * Only one status listener is held; each setStatusCallBack replaces the previous one.
     */
    private static AccountStatusCallBack statusCallBack;
    private static AccountManager accountManager;

    public static void init(Context context, String accountType) {
        AccountAdmin.accountType = accountType;
        accountManager = AccountManager.get(context);
    }

    public static void setStatusCallBack(AccountStatusCallBack statusCallBack) {
        AccountAdmin.statusCallBack = statusCallBack;
    }

    /**
     * Stores the account with its password and user data, notifies the status listener, then runs
     * any action parked by requireLogin. runPendingAction leaves the action stored, and only
     * clearPendingAction removes it.
     */
    public static void login(Account account, String password, Bundle userdata) {
        accountManager.addAccountExplicitly(account, password, userdata);
        if (statusCallBack != null) {
            statusCallBack.onLogin();
        }
        AccountComingHandler.getInstance().runPendingAction();
    }

    public static void setAuthToken(Account account, String authTokenType, String authToken) {
        accountManager.setAuthToken(account, authTokenType, authToken);
    }

    /**
     * Removal is asynchronous with a null handler, so AccountManager runs the callback on the main
     * thread; onRemoved fires only when the result is true, and errors are just printed.
     */
    public static void removeAccountWithCallback(final IAccountRemove callback) {
        Account account = getCurrentAccount();
        if (account == null) {
            return;
        }
        accountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {
            @Override
            public void run(AccountManagerFuture<Boolean> future) {
                try {
                    Boolean removed = future.getResult();
                    if (removed && callback != null) {
                        callback.onRemoved();
                    }
                } catch (OperationCanceledException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Same removal as removeAccountWithCallback, but success is reported as onLogout on the status
     * listener.
     */
    public static void removeAccountAndNotify() {
        Account account = getCurrentAccount();
        if (account == null) {
            return;
        }
        accountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {
            @Override
            public void run(AccountManagerFuture<Boolean> future) {
                try {
                    Boolean removed = future.getResult();
                    if (removed && statusCallBack != null) {
                        statusCallBack.onLogout();
                    }
                } catch (OperationCanceledException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Renames only while logged in. Success is judged by comparing the returned account name with
     * newName; a mismatch or any exception gives the same error message.
     */
    public static void renameAccount(final String newName, final AccountCallBack callback) {
        if (TextUtils.isEmpty(getAccessToken())) {
            return;
        }
        accountManager.renameAccount(getCurrentAccount(), newName, new AccountManagerCallback<Account>() {
            @Override
            public void run(AccountManagerFuture<Account> future) {
                try {
                    Account account = future.getResult();
                    if (account.name.equals(newName)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onError("昵称修改失败,请稍后重试");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("昵称修改失败,请稍后重试");
                    }
                }
            }
        }, null);
    }

    /**
     * No account means no write and no notification; otherwise the listener learns the key and new
     * value.
     */
    public static void setUserInfo(String key, String info) {
        Account account = getCurrentAccount();
        if (account == null) {
            return;
        }
        accountManager.setUserData(account, key, info);
        if (statusCallBack != null) {
            statusCallBack.onUserDataChanged(key, info);
        }
    }

    @Nullable
    public static String getUserData(String key) {
        Account account = getCurrentAccount();
        if (account == null) {
            return null;
        }
        return accountManager.getUserData(account, key);
    }

    public static String getMobile() {
        return getUserData(KeyParams.mobileKey);
    }

    public static String getUserId() {
        return getUserData(KeyParams.userIdKey);
    }

    /**
     * An empty current id never matches, so with no one logged in even a null userId gives false;
     * with current id "42", passing "42" gives true.
     */
    public static boolean isCurrentUser(@Nullable String userId) {
        String currentUser = getUserId();
        return !TextUtils.isEmpty(currentUser) && TextUtils.equals(userId, currentUser);
    }

    @Nullable
    public static String getAuthToken(String authTokenType) {
        Account account = getCurrentAccount();
        if (account == null) {
            return null;
        }
        return accountManager.peekAuthToken(account, authTokenType);
    }

    /**
     * Returns null when no account of the type exists; when several exist the array's first entry
     * wins.
     */
    @Nullable
    public static Account getCurrentAccount() {
        Account[] accounts = accountManager.getAccountsByType(accountType);
        if (accounts.length > 0) {
            return accounts[0];
        }
        return null;
    }

    /**
     * The compat token is preferred and returned as stored. The full-access token is kept Base64
     * encrypted and is decrypted with the app's local AES key. No account or no token yields an
     * empty string, never null.
     */
    public static String getAccessToken() {
        Account account = getCurrentAccount();
        if (account == null) {
            return "";
        }

        String compatToken = accountManager.peekAuthToken(account, KeyParams.compatAccessLabel);
        String fullToken = accountManager.peekAuthToken(account, KeyParams.fullAccessLabel);
        if (!TextUtils.isEmpty(compatToken)) {
            return compatToken;
        } else if (!TextUtils.isEmpty(fullToken)) {
            return EncryptUtil.decryptFromBase64(fullToken, AppProvider.INSTANCE.getLocalAESKey());
        } else {
            return "";
        }
    }

    public static void clearPendingAction() {
        AccountComingHandler.getInstance().clearPendingAction();
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Opens the sign-in screen through an implicit action built from the package name; an
     * Application context has no task of its own, so NEW_TASK is added for it.
     */
    public static boolean checkLogin(Context context) {
        if (isLoggedIn()) {
            return true;
        }
        Intent intent = new Intent();
        intent.setAction(context.getApplicationInfo().packageName + ".SignActivity");
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        return false;
    }

    /**
     * Only one action can wait: a second call while logged out replaces the first one parked in
     * AccountComingHandler.
     */
    public static void requireLogin(Context context, Runnable runnable) {
        if (isLoggedIn()) {
            runnable.run();
        } else {
            Intent intent = new Intent();
            intent.setAction(context.getApplicationInfo().packageName + ".SignActivity");
            if (context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            AccountComingHandler.getInstance().setPendingAction(runnable);
        }
    }

    /**
     * Unlike requireLogin, the runnable is dropped when no mobile is bound; nothing runs it after
     * binding.
     */
    public static void requireBindMobile(Context context, Runnable runnable) {
        if (isMobileBound()) {
            runnable.run();
        } else {
            Intent intent = new Intent();
            intent.setAction(context.getApplicationInfo().packageName + ".AccountBindMobileActivity");
            if (context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }


    public static boolean checkBindMobile(Context context) {
        if (isMobileBound()) {
            return true;
        }
        Intent intent = new Intent();
        intent.setAction(context.getApplicationInfo().packageName + ".AccountBindMobileActivity");
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        return false;
    }


    /**
     * A mobile counts as bound when the user data under mobileKey is non-empty; the value is also
     * written to the debug log.
     */
    public static boolean isMobileBound() {
        String mobile = getUserData(KeyParams.mobileKey);
        Log.d("AccountAdmin", "Mobile = " + mobile);
        return !TextUtils.isEmpty(mobile);
    }

    public interface AccountStatusCallBack {
        void onLogin();

        void onLogout();

        void onUserDataChanged(String key, String value);
    }

    public interface AccountCallBack {
        void onSuccess();

        void onError(String msg);
    }
}
