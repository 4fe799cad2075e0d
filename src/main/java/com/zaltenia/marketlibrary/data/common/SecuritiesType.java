/*
 * Maps the securities_type title a server sends onto a fixed set of kinds, falling back to UNKNOWN
 * when nothing matches.
 */
package com.zaltenia.marketlibrary.data.common;

import com.zaltenia.marketlibrary.MarketConstants;

/**
 * Kind of security, by the securities_type title the servers send.
 */
public enum SecuritiesType {
    STOCK(MarketConstants.TYPE_STOCK),
    INDEX(MarketConstants.TYPE_INDEX_KEY),
    CDR(MarketConstants.TYPE_CDR),
    FUND(MarketConstants.TYPE_FUND),
    BOND(MarketConstants.TYPE_BOND),
    UNKNOWN(MarketConstants.TYPE_UNKNOWN);

    private final String title;

    SecuritiesType(String title) {
        this.title = title;
    }

    /**
     * The type whose title equals the given one; UNKNOWN for null or any other title.
     */
    public static SecuritiesType getObjFromTitle(String title) {
        // Scans in declaration order, so if two constants shared a title, the first one declared
        // would win.
        for (SecuritiesType type : values()) {
            // The call goes on the constant's title, so a null argument simply fails to match
            // instead of throwing.
            if (type.title.equals(title)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
