/*
 * Process-wide holder for the transaction access token, stored under thoth_access_token in a
 * private SharedPreferences file named after the package. The holder class creates the instance
 * lazily on the first getInstance call, so TransContext must already hold a context by then.
 */
package com.qualeno.meepo.transaction.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualeno.meepo.transaction.TransContext;

public class TransactionPreference {


    /**
     * Static, but assigned in the private constructor, which the holder class runs once.
     */
    private static SharedPreferences preferences;
    private static final String ACCESS_TOKEN_KEY = "thoth_access_token";
    private static final String PHONE_KEY = "thoth_phone";

    private String prefsName = "";

    private Context context;

    private TransactionPreference() {
        context = TransContext.getInstance().getContext();
        prefsName = context.getPackageName();
        preferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
    }

    private static class PreferenceInstance {
        private static final TransactionPreference INSTANCE = new TransactionPreference();
    }


    public static TransactionPreference getInstance() {
        return PreferenceInstance.INSTANCE;
    }

    public void saveAccessToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ACCESS_TOKEN_KEY, token);
        // apply updates memory at once and writes to disk in the background, so a following
        // getAccessToken already sees the new value.
        editor.apply();
    }

    public String getAccessToken() {
        // An empty string, not null, means no token; clearAccessToken stores exactly that.
        return preferences.getString(ACCESS_TOKEN_KEY, "");
    }

    public void clearAccessToken() {
        saveAccessToken("");
    }

}
