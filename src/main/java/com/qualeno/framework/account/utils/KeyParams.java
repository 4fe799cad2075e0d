/*
 * String constants for the account code: user data keys for the user id and mobile, the two auth
 * token types that AccountAdmin.getAccessToken reads, and argument key strings.
 */
package com.qualeno.framework.account.utils;

public class KeyParams {
    public static final String userIdKey = "USER_ID";
    public static final String mobileKey = "MOBILE";
    public static final String packageName = "com.qualeno";
    /**
     * The token stored under this type is Base64 encrypted and decrypted on read, while a compat
     * token is read as plain text and takes precedence.
     */
    public static final String fullAccessLabel = "Full access";
    public static final String compatAccessLabel = "Compat access";
    public static final String encryptionKey = "YOUR_ENCRYPTION_KEY";

    public static final String accountTypeKey = "ARG_ACCOUNT_TYPE";
    public static final String authTypeKey = "ARG_AUTH_TYPE";
    public static final String addingNewAccountKey = "ARG_IS_ADDING_NEW_ACCOUNT";
    public static final String bindMobileKey = "ARG_TO_BIND_MOBILE";
}
