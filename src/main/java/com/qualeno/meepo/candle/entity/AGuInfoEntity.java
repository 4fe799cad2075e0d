/*
 * Getter-and-setter bean. The prices are kept as text, so they must be parsed before any
 * arithmetic, and an unset field reads null, not zero.
 */
package com.qualeno.meepo.candle.entity;

/**
 * A symbol's opening price and previous close (/v2/finances).
 */
public class AGuInfoEntity {
    private String symbol;
    private String prevClose;
    private String open;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getPrevClose() {
        return prevClose;
    }

    public void setPrevClose(String prevClose) {
        this.prevClose = prevClose;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }
}
