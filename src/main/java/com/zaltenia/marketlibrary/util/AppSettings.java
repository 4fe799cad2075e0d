/*
 * Static setters that store the app type and token as strings in PreferenceStore under its fixed
 * keys.
 */
package com.zaltenia.marketlibrary.util;

public class AppSettings {

    private AppSettings() {}

    public static void setAppType(String type) {
        PreferenceStore.getInstance().putString(PreferenceStore.appTypeKey, type);
    }

    public static void setToken(String token) {
        PreferenceStore.getInstance().putString(PreferenceStore.tokenKey, token);
    }
}
