/*
 * Tells Shanghai and Shenzhen codes apart from other markets by their suffix alone.
 */
package com.zaltenia.marketlibrary.rest.parse;

/**
 * Names of Shanghai and Shenzhen (HS) codes.
 */
public class HSNameHelper {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private HSNameHelper() {
    }

    /**
     * A Shanghai (".SS") or Shenzhen (".SZ") code, such as "600000.SS"; other markets, such as
     * "00700.HK", and null are not.
     */
    public static boolean isHsCode(String code) {
        return code != null && (code.endsWith(".SS") || code.endsWith(".SZ"));
    }
}
