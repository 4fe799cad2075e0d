/*
 * Read-only access to the library's private SharedPreferences file, through one instance created
 * lazily from the BaseApplication context.
 */
package com.qualeno.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualeno.lib.BaseApplication;

/**
 * The library's own settings (force_http, proxy_ip, proxy_port, open_chrome_inspect).
 */
public class BasePreferenceUtil {

    private static final String NAME = "base_preference";
    private static BasePreferenceUtil instance;
    private final SharedPreferences preferences;

    private BasePreferenceUtil(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot create two instances. The first call takes its context
     * from BaseApplication.getInstance().
     */
    public static synchronized BasePreferenceUtil getInstance() {
        if (instance == null) {
            instance = new BasePreferenceUtil(BaseApplication.getInstance());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Returns defValue when the key is absent; a key stored with another type makes the platform
     * throw ClassCastException.
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
