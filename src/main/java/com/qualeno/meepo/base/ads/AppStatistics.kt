/*
 * Reports banner and ad events to the AppStatisticsApi endpoints without waiting for a result.
 * Each call creates an API instance through ApiFactory, applies the schedulers from
 * applySchedulers, and subscribes with consumers that only log the response or the error, so no
 * failure reaches the caller. The alias functions at the end lead to the same two ad reports.
 */
package com.qualeno.meepo.base.ads

import android.util.Log
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.meepo.bean.other.AppStatisticsBean
import io.reactivex.functions.Consumer

object AppStatistics {


    /**
     * The id must be a decimal integer string, or id.toInt() throws before any request is made.
     * For example, "12" is sent as 12.
     */
    fun slideShowClick(id: String) {

        val postStatisticsEvent = ApiFactory
                .create(AppStatisticsApi::class.java)
                .postSlideShowStatistics(AppStatisticsBean.simple(id.toInt()))
        postStatisticsEvent
                .applySchedulers()
                .subscribe(SlideShowLogger, SlideShowErrorLogger)

    }

    fun commercialCompatDisplay(id: String) {
        // The body is a list with one key/value map; for example, id "42" becomes [{key: "42",
        // value: "1"}].
        val params = ArrayList<MutableMap<String, String>>()
        params.add(mutableMapOf(Pair("key", id), Pair("value", "1")))
        val displayEvent = ApiFactory
                .create(AppStatisticsApi::class.java)
                .postAdDisplay(params)
        displayEvent
                .applySchedulers()
                .subscribe(object : Consumer<ResponseBody<String>> {
                    override fun accept(t: ResponseBody<String>?) {
                        Log.d("commercialDisplay", "id: $id")
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        Log.e("commercialDisplay", "id: $id ,throwable: ${t?.message}")
                    }
                })
    }

    fun commercialCompatClick(id: String) {
        // The id goes in the URL path, not in a body.
        val clickEvent = ApiFactory
                .create(AppStatisticsApi::class.java)
                .postAdClick(id)
        clickEvent
                .applySchedulers()
                .subscribe(object : Consumer<ResponseBody<String>> {
                    override fun accept(t: ResponseBody<String>) {
                        Log.d("commercialClick", "id: $id")
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        Log.e("commercialClick", "id: $id ,throwable: ${t.message}")
                    }
                })

    }

    private object SlideShowLogger : Consumer<String> {
        override fun accept(t: String) {
            Log.d("AppStatistics", t)
        }
    }

    /**
     * Errors are logged at debug level, with only their message.
     */
    private object SlideShowErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Log.d("AppStatistics", t?.message)
        }
    }

    // Other names the callers use for the two reports above.
    fun reportCommercialDisplay(id: String) = commercialCompatDisplay(id)

    fun trackExposure(id: String) = commercialCompatDisplay(id)

    fun reportCommercialClick(id: String) = commercialCompatClick(id)

    fun trackClick(id: String) = commercialCompatClick(id)

    fun trackArticleAdClick(id: String) = commercialCompatClick(id)
}
