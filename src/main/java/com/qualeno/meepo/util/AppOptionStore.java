/*
 * Stores one AppOption as JSON under a single key in a private preferences file. Reads return a
 * fresh default object when nothing is stored. getChannelOption reads the stored options and adds
 * the package's channel, with a fixed default when none is found.
 */
package com.qualeno.meepo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.qualeno.framework.utilities.PackerNg;
import com.qualeno.meepo.bean.AppOption;

/**
 * Keeps the v2 app's options (AppOption) in its preferences, as JSON.
 */
public final class AppOptionStore {
    private static final String PREFS = "app_option";
    private static final String KEY = "option";
    private static final String DEFAULT_CHANNEL = "zhuzhan";
    /**
     * The store keeps no fields, so this single instance holds no state of its own. Every call
     * opens the preferences again.
     */
    private static final AppOptionStore INSTANCE = new AppOptionStore();

    private AppOptionStore() {
    }

    public static AppOptionStore getInstance() {
        return INSTANCE;
    }

    /**
     * Using the application context means the preferences do not hold on to the caller, such as an
     * activity.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public AppOption getOption(Context context) {
        String json = prefs(context).getString(KEY, null);
        // Nothing stored leads to a null option, and so does JSON that fastjson parses to null.
        // Both cases fall back to a new AppOption below.
        AppOption option = json == null ? null : JSON.parseObject(json, AppOption.class);
        // Callers therefore never get null. They get either the saved options or a freshly built
        // default.
        return option == null ? new AppOption() : option;
    }

    public void saveOption(Context context, AppOption option) {
        // apply writes in the background. A getOption call made right afterwards in the same
        // process still sees the new value through SharedPreferences' in-memory copy.
        prefs(context).edit().putString(KEY, JSON.toJSONString(option)).apply();
    }

    /** The options with the channel this package was distributed through. */
    public AppOption getChannelOption(Context context) {
        // The channel is set on the returned object only. It is not saved unless the caller passes
        // this object to saveOption.
        AppOption option = getOption(context);
        // When PackerNg finds no channel in the package, the default from DEFAULT_CHANNEL is used.
        option.setChannel(PackerNg.getChannel(context, DEFAULT_CHANNEL));
        return option;
    }
}
