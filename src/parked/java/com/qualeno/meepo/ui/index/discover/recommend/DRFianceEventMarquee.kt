/*
 * A RelativeLayout that shows a flipping marquee of stock events and opens a route when the "more"
 * control or a marquee item is tapped. On construction it shows placeholder text and asks the
 * presenter for the trading day. showTradingDay stores that day and starts getData, which polls
 * the presenter for market events every 5 seconds. Attaching restarts flipping and polling once a
 * day is known, and disposeIfNotTrading cancels polling outside trading days or hours.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.framework.utilities.TimeRefreshUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.TradingDay
import com.qualeno.meepo.bean.markets.MarketStockEventV2
import com.qualeno.meepo.bubble.bean.BubblePlates
import com.qualeno.meepo.bubble.logic.BubblePresenter
import com.qualeno.robin.Router
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import kotlinx.android.synthetic.main.view_recommend_fiance_event.view.*
import unnamed.getColor
import java.util.concurrent.TimeUnit

/**
 * 异动
 */
class DRFianceEventMarquee @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), BubblePresenter.BubbleView {

    override fun onApiError(errorCode: Int, msg: String): Boolean {
        return super.onApiError(errorCode, msg)
    }

    override fun onError(throwable: Throwable): Boolean {
        return super.onError(throwable)
    }

    /**
     * Null until showTradingDay receives a non-null day, and it gates polling on attach.
     */
    private var tradingDay: TradingDay? = null
    /**
     * Starts as an empty disposable so dispose() is safe to call before any subscription exists.
     */
    private var dataDisposable: Disposable = Disposables.empty()
    /**
     * The item click handler indexes this list by the tapped position and does nothing while it is
     * null.
     */
    private var stockEvents: List<MarketStockEventV2>? = null
    private val presenter = BubblePresenter(this)

    init {
        View.inflate(context, R.layout.view_recommend_fiance_event, this)
        //查看更多
        fiance_more_stock.setOnClickListener {
            Router.open("https://stocks.example/bubble")
        }

        //异动点击
        fiance_marquee_view.setOnItemClickListener { position, tv ->

            stockEvents?.let { Router.open("https://stocks.example/stock/${it[position].target}") }

        }

        fiance_marquee_view.updateData(arrayListOf("数据正在初始化..."))
        presenter.intercepted = true
        presenter.loadTradingDay()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        fiance_marquee_view.startFlipping()
        // Polling resumes only if the day is already loaded; otherwise showTradingDay starts it
        // later.
        tradingDay?.let { getData() }
        // Runs after getData, so a non-trading day or time cancels the poll that was just started.
        disposeIfNotTrading()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        fiance_marquee_view.stopFlipping()
        // Detaching stops flipping, stops polling and releases the presenter.
        dataDisposable.dispose()
        presenter.onDestroy()
    }

    override fun showPlates(list: List<BubblePlates>?) {
    }

    override fun showMarketEvents(list: List<MarketStockEventV2>?, empty: Boolean, timestamp: Long) {
    }

    override fun showTradingDay(day: TradingDay?) {
        Log.d("BBBBBB", "回调视图")
        day?.let {
            tradingDay = it
            getData()
        }
    }

    private fun disposeIfNotTrading() {
        tradingDay?.let {
            // Either condition stops polling; with tradingDay null, nothing is disposed.
            if (!it.is_trading_day || !TimeRefreshUtil.isTradingTime()) {
                dataDisposable.dispose()
            }
        }
    }

    private fun getTrendColor(up: Boolean): Int {
        return if (up) getColor(context, R.color.xgb_stock_up) else getColor(context, R.color.xgb_stock_down)
    }

    private fun getData() {
        // Disposes any earlier poller so repeated calls from attach and showTradingDay don't stack
        // subscriptions.
        dataDisposable.dispose()
        // The first tick comes after 5 seconds, then one every 5 seconds; flatMap lets slow
        // requests overlap.
        dataDisposable = Flowable.interval(5 * 1000, TimeUnit.MILLISECONDS)
                .flatMap {
                    presenter.getMarketEvents().applySchedulers()
                }
                .subscribe({ stockEvents: List<MarketStockEventV2>? ->
                    showMarketEvents(stockEvents, stockEvents == null, 0)
                    // Rechecked after each response, so polling stops once trading hours end.
                    disposeIfNotTrading()

                }, {
                    // An error ends the subscription; polling stays stopped until getData runs
                    // again.
                    Log.e("BBBBBB", "获取异动异常..." + it.message)
                })
    }

}
