/*
 * Creates API proxies bound to the base URL that ApiUrlManager returns for index 4, which
 * WscnUserApi calls need.
 */
package com.qualeno.meepo.sign.api;

import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.framework.network.ApiFactory;

public class WscnApiFactory {
    public static <T> T create(Class<T> clazz) {
        return ApiFactory.create(clazz, ApiUrlManager.getUrl(4));
    }
}
