/*
 * A singleton service over MarketApi whose base URL is MarketApiServiceConfig.DDCBaseUrl. The
 * holder class creates it on the first getInstance call.
 */
package com.zaltenia.marketlibrary.network.api;

import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;


public class DdcApiService extends BaseRetrofitService<MarketApi> {


    private DdcApiService() {
        super(MarketApi.class);
    }

    public static DdcApiService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * This is called from the base constructor, so only static values are usable here.
     */
    @Override
    public String getBaseUrl() {
        return MarketApiServiceConfig.DDCBaseUrl;
    }

    private static class InstanceHolder {
        private static DdcApiService INSTANCE = new DdcApiService();
    }

}
