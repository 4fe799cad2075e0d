package com.zaltenia.marketlibrary.rest.parse;

/**
 * Names of Shanghai/Shenzhen (HS) securities: a code such as "600000.SS" or "399006.SZ".
 */
public class HSNameHelper {

    /**
     * Whether the code is an A-share (Shanghai or Shenzhen) code, whatever the suffix's case.
     */
    public static boolean isHsCode(String code) {
        if (code == null) {
            return false;
        }
        String upper = code.toUpperCase();
        return upper.endsWith(".SS") || upper.endsWith(".SZ");
    }
}
