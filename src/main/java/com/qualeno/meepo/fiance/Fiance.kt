/*
 * Caches one trading-day record fetched from a remote endpoint and answers time-window questions
 * against it. initTradingDay must run first; until its request succeeds, every check reports false
 * because the record is null. Fetch errors are ignored, which leaves the record null.
 */
package com.qualeno.meepo.fiance

import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.bean.TradingDay
import io.reactivex.Flowable
import retrofit2.http.GET

object Fiance {
    private var tradingDay: TradingDay? = null

    fun initTradingDay() {
        val disposable = ApiFactory.create(
            FianceApi::class.java,
            ApiUrlManager.getUrl(7)
        )
            .fetchTradingDay()
            .toWscnResponse()
            .subscribe({
                tradingDay = it
            }, {})
        disposable.bindTo(this)
    }

    fun isTradingDay() = tradingDay?.is_trading_day ?: false

    fun isPreTradingTime(): Boolean {
        val time = DateUtil.currentTime()
        // The window includes its start and excludes its end; the 0 defaults never matter because
        // isTradingDay is false when the record is null.
        if (isTradingDay() && time >= (tradingDay?.preStartAt ?: 0L) && time < (tradingDay?.startAt ?: 0L)) {
            return true
        }
        return false
    }

    fun isTradingEnded(): Boolean {
        if (isTradingDay() && DateUtil.currentTime() > (tradingDay?.endAt ?: 0L)) {
            return true
        }
        return false
    }

    fun isInTradingHours(): Boolean {
        return tradingDay?.let {
            // Both bounds are inclusive here, unlike isPreTradingTime.
            DateUtil.currentTime() >= it.startAt && DateUtil.currentTime() <= it.endAt
        } == true && isTradingDay()
    }

    fun getCurrentTradingDay() = tradingDay

    fun getRefreshInterval(): Long {
        // Outside trading hours with debug disabled this polls every 30000 ms; otherwise it polls
        // every 5000 ms, even before the record loads.
        return if (!isInTradingHours() && AppProvider.isDebugDisabled()) {
            30 * 1000.toLong()
        } else {
            5 * 1000.toLong()
        }
    }

    interface FianceApi {
        @GET(value = "trading_day/day")
        fun fetchTradingDay(): Flowable<ResponseBody<TradingDay>>
    }
}
