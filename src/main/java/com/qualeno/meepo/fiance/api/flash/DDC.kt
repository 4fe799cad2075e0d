/*
 * Holds a shared market field list and builds service instances through ApiFactory with a base URL
 * taken from ApiUrlManager.
 */
package com.qualeno.meepo.fiance.api.flash

import com.qualeno.business.net.ApiUrlManager
import com.qualeno.framework.network.ApiFactory

object DDC {
    @JvmField val baseUrl = "https://api-ddc.stockdata.example/"
    @JvmField val fields = "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,price_precision,securities_type,update_time,market_type,trade_status,circulation_value"

    @JvmStatic
    fun <T> createService(cls: Class<T>): T {
        return ApiFactory.create(cls,ApiUrlManager.getUrl(8))
    }
}
