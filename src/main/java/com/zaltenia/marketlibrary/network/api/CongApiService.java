/*
 * A singleton service over MarketDataApi whose base URL is MarketApiServiceConfig.CongBaseUrl. The
 * holder class creates it on the first getInstance call.
 */
package com.zaltenia.marketlibrary.network.api;

import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;


public class CongApiService extends BaseRetrofitService<MarketDataApi> {

    private CongApiService() {
        super(MarketDataApi.class);
    }

    public static CongApiService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * This is called from the base constructor, so only static values are usable here.
     */
    @Override
    public String getBaseUrl() {
        return MarketApiServiceConfig.CongBaseUrl;
    }

    private static class InstanceHolder {
        private static CongApiService INSTANCE = new CongApiService();
    }

}
