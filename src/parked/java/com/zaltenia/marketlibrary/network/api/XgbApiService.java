package com.zaltenia.marketlibrary.network.api;

import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;

/**
 * Singleton PlateApi client on MarketApiServiceConfig.XgbApiBaseUrl, built on the first
 * getInstance call.
 */
public class XgbApiService extends BaseRetrofitService<PlateApi> {


    private XgbApiService() {
        super(PlateApi.class);
    }

    public static XgbApiService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getBaseUrl() {
        return MarketApiServiceConfig.XgbApiBaseUrl;
    }

    private static class InstanceHolder {
        private static XgbApiService INSTANCE = new XgbApiService();
    }

}
