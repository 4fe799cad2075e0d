/*
 * Holds one eagerly created instance whose fields the static methods set and read. init keeps only
 * the application context, so no activity is held. Until init runs, getContext returns null, and
 * test stays false, which points TransUrl at the release hosts.
 */
package com.qualeno.meepo.transaction;

import android.content.Context;

/**
 * The trading module's hold on the application context, and whether it talks to the test hosts (XGBInit sets it
 * from the chosen environment).
 */
public class TransContext {

    private static final TransContext INSTANCE = new TransContext();

    private Context context;
    private boolean test;

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public static TransContext getInstance() {
        return INSTANCE;
    }

    public static void setTest(boolean test) {
        INSTANCE.test = test;
    }

    public static boolean isTest() {
        return INSTANCE.test;
    }

    public Context getContext() {
        return context;
    }
}
