/*
 * A singleton wrapper around one private SharedPreferences file named after the app package,
 * offering int and string reads and writes under the key constants declared here.
 */
package com.zaltenia.marketlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltenia.marketlibrary.MarketContext;

public class PreferenceStore {

    /**
     * These are the key names as stored on disk; renaming one leaves any values saved under the
     * old name unreachable.
     */
    public static final String forexFieldIndexKey = "forex_field_index";
    public static final String forexLineTypeIndexKey = "forex_line_type_index";
    public static final String forexChartIndexKey = "forex_chart_index";
    public static final String aLineTypeIndexKey = "a_line_type_index";
    public static final String aTypeIndexKey = "a_type_index";
    public static final String aFieldIndexKey = "a_field_index";
    public static final String usChartIndexKey = "us_chart_index";
    public static final String hkChartIndexKey = "hk_chart_index";
    public static final String congMultiLineChartIndexKey = "cong_multi_line_chart_index";
    public static final String aChartIndexKey = "a_chart_index";
    public static final String appTypeKey = "app_type";
    public static final String tokenKey = "token";

    private static SharedPreferences preferences;

    /**
     * The holder class delays construction until the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final PreferenceStore instance = new PreferenceStore();
    }

    public static PreferenceStore getInstance() {
        return SingletonHolder.instance;
    }


    private PreferenceStore() {
        // MarketContext must already hold a context before the first getInstance call, because it
        // is read here.
        Context context = MarketContext.getInstance().getContext();
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }


    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // apply writes to disk in the background, while a read right after it already sees the new
        // value from memory.
        editor.apply();
    }
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

}
