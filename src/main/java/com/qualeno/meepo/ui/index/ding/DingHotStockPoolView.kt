/*
 * Shows a summary of hot stock pools as seven child cards and opens a detail page when a card is
 * clicked. Data reaches the cards along two paths: a single network request made during
 * construction, and pool updates posted on the app-wide RxBus. Both paths end in bindData, so the
 * cards show whichever result arrives last. The layout is inflated first in init because every
 * later step reaches the child cards through the synthetic view references.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.business.EventID
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindTo
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.ding.DingStockPoll
import com.qualeno.meepo.fiance.api.flash.DingFlashApi
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.view_ding_hot_stock_pool.view.*

class DingHotStockPoolView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {


    init {
        View.inflate(context, R.layout.view_ding_hot_stock_pool, this)
        loadStockPool()
        // Like the load in loadStockPool, this subscription is tied to the view and disposed with it.
        RxBus.toObservable().subscribe(Consumer<RxBusEvent> { event ->
            // this bus action carries an updated DingStockPoll
            if (event.action == EventID.EVENT_93002) {
                val stockPoll = event.params as DingStockPoll
                stockPoll?.let { bindData(it) }
            }
        }).bindTo(this)
        // The first three cards expose their own more-click hook, while the last four take a plain
        // click listener on the whole card. Every handler opens the same pool page with a
        // different section anchor, then logs its own tracking event.
        stock_pool_up.setMoreClick {
            Router.navigate("https://m.stockapp.example/hotpool?hideWebNav=true#boardstock")
            TrackMultiple.onEvent("Ding_Hot_Highest_More_Click")
        }
        stock_pool_up_broken.setMoreClick {
            Router.navigate("https://m.stockapp.example/hotpool?hideWebNav=true#boomstock")
            TrackMultiple.onEvent("Ding_Hot_Highestbomb_More_Click")
        }
        stock_pool_super.setMoreClick {
            Router.navigate("https://m.stockapp.example/hotpool?hideWebNav=true#multistock")
            TrackMultiple.onEvent("Ding_Hot_Strong_More_Click")
        }
        stock_pool_down.setOnClickListener {
            Router.navigate("https://m.stockapp.example/hotpool?hideWebNav=true#downstock")
            TrackMultiple.onEvent("Ding_Hot_Lowest_More_Click")
        }
        stock_pool_yesterday.setOnClickListener {
            Router.navigate("https://m.stockapp.example/hotpool?hideWebNav=true#boardpre")
            TrackMultiple.onEvent("Ding_Hot_Yehighest_More_Click")
        }
        stock_pool_new.setOnClickListener {
            Router.navigate("https://m.stockapp.example/hotpool?hideWebNav=true#newstock")
            TrackMultiple.onEvent("Ding_Hot_New_More_Click")
        }
        stock_pool_nearly.setOnClickListener {
            Router.navigate("https://m.stockapp.example/hotpool?hideWebNav=true#secstock")
            TrackMultiple.onEvent("Ding_Hot_Subnew_More_Click")
        }
    }

    // Fills every card from one pool object. A null pool changes nothing, so the cards keep
    // whatever was bound before. The first three cards get both a stock list and its count from
    // the matching field in counts, while the remaining four get only a count.
    private fun bindData(stockPoll: DingStockPoll?) {
        if (stockPoll != null) {
            stock_pool_up.setData(stockPoll.limit_up, stockPoll.counts.limit_up)
            stock_pool_up_broken.setData(stockPoll.limit_up_broken, stockPoll.counts.limit_up_broken)
            stock_pool_super.setData(stockPoll.super_stock, stockPoll.counts.super_stock)
            stock_pool_down.setData(stockPoll.counts.limit_down)
            stock_pool_yesterday.setData(stockPoll.counts.yesterday_limit_up)
            stock_pool_new.setData(stockPoll.counts.new_stock)
            stock_pool_nearly.setData(stockPoll.counts.nearly_new)
        }
    }

    // Fetches the pool once, at construction, with no retry or periodic reload, so later changes
    // arrive only through the bus event. On success the result of toWscnResponse goes straight to
    // bindData.
    private fun loadStockPool() {
        val disposable = ApiFactory.create(DingFlashApi::class.java, ApiUrlManager.getUrl(7))
            .getStockPool()
            .toWscnResponse()
            .subscribe({ poll ->
                bindData(poll)
            }, {
                // load errors are ignored
            })
        disposable.bindTo(this)
    }

}
