/*
 * Account authenticator that the system reaches through the binder AccountService returns. It
 * serves only tokens already cached in AccountManager and never asks for credentials or contacts a
 * server. Feature queries always answer false, and adding, confirming, updating or editing
 * accounts and token labels all return null.
 */
package com.qualeno.framework.account.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class Authenticator extends AbstractAccountAuthenticator {

    /**
     * Taken from the constructor's context and used only to read cached tokens in getAuthToken.
     */
    private AccountManager accountManager;

    public Authenticator(Context context) {
        super(context);
        accountManager = AccountManager.get(context);
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws
            NetworkErrorException {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
        return null;
    }

    /**
     * Returns the token only when a cached token exists. With no stored token it returns an error
     * bundle and never asks for credentials, so callers get no token in that case.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        // peekAuthToken reads the cache only; an empty or missing value falls through to the error
        // bundle below.
        final String authToken = accountManager.peekAuthToken(account, authTokenType);
        if (!TextUtils.isEmpty(authToken)) {
            final Bundle result = new Bundle();
            // A success result carries the account name and type next to the token, as
            // AccountManager expects from an authenticator.
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        final Bundle error = new Bundle();
        // Reported as a bad request with a fixed message, so callers can tell a missing token from
        // a network failure.
        error.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_REQUEST);
        error.putString(AccountManager.KEY_ERROR_MESSAGE, "No stored auth token");
        return error;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    /*This call is used to query whether the Authenticator supports specific features.
    No features are supported.*/
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }


    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

}
