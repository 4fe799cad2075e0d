/*
 * Derives a "zh" or "en" language code from the string form of the JVM default locale.
 */
package com.zaltenia.marketlibrary.util;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {
    public static String getLanguage() {
        return isChinese() ? "zh" : "en";
    }

    public static boolean isChinese() {
        String localeStr = getLocaleString();
        if (TextUtils.isEmpty(localeStr)) {
            return false;
        }
        // A case-insensitive substring check, so locale strings such as zh_CN or zh_TW count as
        // Chinese.
        return localeStr.toLowerCase().contains("zh");
    }

    private static String getLocaleString() {
        return Locale.getDefault().toString();
    }
}
