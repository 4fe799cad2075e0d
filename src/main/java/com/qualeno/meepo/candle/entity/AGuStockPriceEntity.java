/*
 * Both values are text and null until set. timestamp holds seconds, so once parsed it must be
 * multiplied by 1000 to serve as milliseconds.
 */
package com.qualeno.meepo.candle.entity;

/**
 * The latest price of a symbol (/v2/quote/realTime/{symbol}) and its time in epoch seconds.
 */
public class AGuStockPriceEntity {
    private String price;
    private String timestamp;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
