/*
 * Reads and writes int, string and long values in one SharedPreferences file, opened anew on every
 * call through Taotie.getContext(). The key constants name the stored entries. Saves use apply,
 * which updates the in-memory values at once and writes to disk in the background, so a read right
 * after a save sees the new value.
 */
package com.qualeno.taotie.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualeno.taotie.Taotie;

public class TPreferenceUtil {

    public static String KEY_DEVICE_ID = "key_device_id";
    public static String KEY_SESSION_TIME = "key_session_time";
    public static String KEY_SESSION_LAST_TIME = "key_session_last_time";
    public static String KEY_SESSION_RANDOM = "key_session_random";

    /**
     * Opened with MODE_PRIVATE, so the file is private to the app.
     */
    public static String SHARED_PREFS_FILE_NAME = "taotie_shared_preference";


    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }


    private static SharedPreferences getPrefs() {
        // Needs Taotie.getContext() to return a context; a null one throws when
        // getSharedPreferences is called.
        return getPrefs(Taotie.getContext());
    }


    public static void saveInt(String name, int wert) {
        getPrefs().edit().putInt(name, wert).apply();
    }

    public static int getInt(String name, int defaultValue) {
        // Returns defaultValue when the key is absent; a key saved under another type makes
        // SharedPreferences throw ClassCastException, as in the string and long getters.
        return getPrefs().getInt(name, defaultValue);

    }


    public static void saveString(String name, String wert) {
        getPrefs().edit().putString(name, wert).apply();
    }

    public static String getString(String name, String defaultValue) {
        return getPrefs().getString(name, defaultValue);

    }


    public static void saveLong(String name, long wert) {
        getPrefs().edit().putLong(name, wert).apply();
    }

    public static long getLong(String name, long defaultValue) {
        return getPrefs().getLong(name, defaultValue);
    }

}
