/*
 * A lazy singleton built with the holder idiom: the JVM runs InstanceHolder's initializer once, on
 * the first getInstance call, and class initialization ensures every thread gets the same
 * instance.
 */
package com.zaltenia.marketlibrary.network.api;

import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;

/**
 * Singleton PlateApi client on MarketApiServiceConfig.XgbApiBaseUrl, built on the first
 * getInstance call.
 */
public class PlateApiService extends BaseRetrofitService<PlateApi> {


    private PlateApiService() {
        super(PlateApi.class);
    }

    public static PlateApiService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getBaseUrl() {
        // Returns whatever the static field holds at the moment of the call, so XgbApiBaseUrl must
        // be set before the first getInstance.
        return MarketApiServiceConfig.XgbApiBaseUrl;
    }

    private static class InstanceHolder {
        private static PlateApiService INSTANCE = new PlateApiService();
    }

}
