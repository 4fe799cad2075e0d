/*
 * A singleton service over PlatesApi whose base URL is MarketApiServiceConfig.WowsBaseUrl. The
 * holder class creates it on the first getInstance call.
 */
package com.zaltenia.marketlibrary.network.api;

import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;


public class WowsApiService extends BaseRetrofitService<PlatesApi> {


    private WowsApiService() {
        super(PlatesApi.class);
    }

    public static WowsApiService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * This is called from the base constructor, so only static values are usable here.
     */
    @Override
    public String getBaseUrl() {
        return MarketApiServiceConfig.WowsBaseUrl;
    }

    private static class InstanceHolder {
        private static WowsApiService INSTANCE = new WowsApiService();
    }

}
