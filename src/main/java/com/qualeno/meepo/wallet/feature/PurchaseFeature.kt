/*
 * Keeps coupon events in memory keyed by id, backed by one JSON file in app storage. Initializing
 * the object reads that file once and fills the map, silently ignoring parse failures. saveCoupons
 * overwrites the file with the new JSON and merges its entries into the map. Lookups read only the
 * map.
 */
package com.qualeno.meepo.wallet.feature

import android.util.Log
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.data.getStorageFile
import com.qualeno.framework.data.parseList
import com.qualeno.framework.data.readFileText
import com.qualeno.framework.data.writeFileText
import com.qualeno.meepo.wallet.bean.CouponEvt

object PurchaseFeature {
    private val couponEvtMap = mutableMapOf<String, CouponEvt>()

    init {
        val file = getStorageFile(AppProvider.application,
                "app", "couponEvts", AppProvider.isDebugDisabled)
        file.readFileText()?.let {
            try {
                val coupons = it.parseList(CouponEvt::class.java)
                coupons.forEach {
                    couponEvtMap[it.id] = it
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * This is true if the map has entries or the file merely exists, even when the file failed to
     * parse.
     */
    fun hasCoupons(): Boolean {
        val exists = couponEvtMap.isNotEmpty() || getStorageFile(AppProvider.application,
                "app", "couponEvts", AppProvider.isDebugDisabled).exists()
        Log.d("PurchaseFeature", "coupons exists: $exists")
        return exists
    }

    fun saveCoupons(json: String?) {
        if (json == null) {
            return
        }
        // Null, unparsable-to-null or empty input changes nothing. Otherwise the whole file is
        // replaced, but old map entries stay, so the map can hold ids the file no longer has.
        val coupons = json.parseList(CouponEvt::class.java) ?: return
        if (coupons.isEmpty()) return
        val file = getStorageFile(AppProvider.application,
                "app", "couponEvts", AppProvider.isDebugDisabled)
        file.writeFileText(json)
        // A repeated id keeps the last entry in list order.
        coupons.forEach {
            couponEvtMap[it.id] = it
        }
    }

    /** Loads the saved coupon events (the object's init) before the purchase sheet reads one. */
    fun prepare() = Unit

    fun getCouponEvt(id: String): CouponEvt? {
        return couponEvtMap[id]
    }
}
