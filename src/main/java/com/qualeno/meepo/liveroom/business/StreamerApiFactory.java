/*
 * Builds a StreamerApi through ApiFactory, pointed at the base URL that ApiUrlManager returns for
 * key 5.
 */
package com.qualeno.meepo.liveroom.business;

import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.framework.network.ApiFactory;

public class StreamerApiFactory {

    public static StreamerApi getStreamerApi() {
        return ApiFactory.create(StreamerApi.class, ApiUrlManager.getUrl(5));
    }

}
