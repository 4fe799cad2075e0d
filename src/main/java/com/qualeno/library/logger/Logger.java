/*
 * Static logging front that writes to logcat under a configurable tag. Every call shares one
 * Settings object: tag sets the tag and returns that object, so the level and method count can be
 * chained after it. Every write checks the level first. Extra arguments are appended after the
 * message, separated by spaces, rather than formatted into it.
 */
package com.qualeno.library.logger;

import android.util.Log;

/**
 * The app's log: writes to logcat under its tag while its level is {@link LogLevel#FULL}.
 */
public final class Logger {
    private static final Settings SETTINGS = new Settings();

    private Logger() {
    }

    /** The log's settings, which the calls on the result change. */
    public static final class Settings {
        private String tag = "Logger";
        private int methodCount = 1;
        private LogLevel level = LogLevel.FULL;

        public Settings methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Settings level(LogLevel level) {
            this.level = level;
            return this;
        }
    }

    public static Settings tag(String tag) {
        // The settings are global, so this tag applies to every later call from any caller.
        SETTINGS.tag = tag;
        return SETTINGS;
    }

    public static void d(String message, Object... args) {
        write(Log.DEBUG, message, args);
    }

    public static void i(String message, Object... args) {
        write(Log.INFO, message, args);
    }

    public static void e(String message, Object... args) {
        write(Log.ERROR, message, args);
    }

    public static void debug(String message) {
        write(Log.DEBUG, message);
    }

    public static void log(String message) {
        write(Log.DEBUG, message);
    }

    public static void error(String message) {
        write(Log.ERROR, message);
    }

    public static void print(Object object) {
        write(Log.DEBUG, String.valueOf(object));
    }

    private static void write(int priority, String message, Object... args) {
        // Only NONE silences the log; every other level writes.
        if (SETTINGS.level == LogLevel.NONE) {
            return;
        }
        // valueOf turns a null message into "null" rather than failing.
        String text = String.valueOf(message);
        if (args.length > 0) {
            StringBuilder builder = new StringBuilder(text);
            for (Object arg : args) {
                // Example: d("load", 3, true) logs "load 3 true".
                builder.append(' ').append(arg);
            }
            text = builder.toString();
        }
        Log.println(priority, SETTINGS.tag, text);
    }
}
