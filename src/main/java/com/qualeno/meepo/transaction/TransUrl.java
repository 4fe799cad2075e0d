/*
 * Every getter reads TransContext.isTest() at call time, so a change through setTest applies to
 * the next call. Nothing is cached, and all three values switch on the same flag.
 */
package com.qualeno.meepo.transaction;

/**
 * Hosts of the trading service (API and web pages) and the asset holding its RSA public key, for the release or
 * the test environment (TransContext.isTest()).
 */
public class TransUrl {

    public static String getApiHost() {
        return TransContext.isTest() ? "https://trade-api-sit.stocks.example/" : "https://trade-api.stocks.example/";
    }

    public static String getWebHost() {
        return TransContext.isTest() ? "https://trade-sit.stocks.example/" : "https://trade.stocks.example/";
    }

    public static String getPublicKeyAsset() {
        return TransContext.isTest() ? "trade_public_key_test.pem" : "trade_public_key.pem";
    }
}
