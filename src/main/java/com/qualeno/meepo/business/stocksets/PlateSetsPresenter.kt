/*
 * Loads the data behind a plate-sets screen and hands each result to a PlateSetsView. A plate's
 * stock list comes either from a plate endpoint or, for a fixed set of plate ids, from a dedicated
 * flash feed. Either way it is then enriched with live quotes from StockPolling, matched by each
 * stock's uniqueCode, sorted and shown. mergeStocks carries header fields and per-stock
 * annotations from an already held detail onto a newly loaded one. Events, today's events and the
 * trading day are single requests, and every subscription, including the bus listener that
 * rebuilds the API clients, is registered on the presenter through addTo.
 */
package com.qualeno.meepo.business.stocksets

import com.alibaba.fastjson.JSON
import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IView
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.bean.TradingDay
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.fiance.StockRealDataCallback
import com.qualeno.meepo.fiance.api.flash.PlateFlashApi
import com.qualeno.meepo.fiance.business.StockPolling
import com.qualeno.meepo.plate.api.PlateSetsWowsApi
import com.qualeno.meepo.plate.api.StockMicroServiceApi
import com.qualeno.meepo.plate.bean.PlateSetsDetail
import com.qualeno.meepo.plate.bean.PlateStock
import com.qualeno.meepo.plate.bean.PlateTodayEventMessages
import com.qualeno.meepo.plate.business.PlateDataUtil
import io.reactivex.Flowable
import io.reactivex.rxkotlin.toFlowable
import android.util.Log

/**
 * Each fetch method starts its own independent request, and results reach the screen only through
 * view callbacks; the view is reached with safe calls, so a null view receives nothing.
 */
class PlateSetsPresenter(
        view: PlateSetsView
) : AbsPresenters<PlateSetsPresenter.PlateSetsView>(view) {

    /**
     * The API clients are vars because the bus listener in init replaces them; a request reads the
     * current client when it starts, so one already running keeps the client it began with.
     */
    private var wowsApi = ApiFactory.create(PlateSetsWowsApi::class.java, ApiUrlManager.getUrl(1))
    private var microServiceApi = ApiFactory.create(StockMicroServiceApi::class.java)
    private val fieldList = "fund_flow,id,name,core_avg_pcp,rise_count,fall_count,stay_count,stocks"
    private var flashApi = ApiFactory.create(PlateFlashApi::class.java, ApiUrlManager.getUrl(7))


    /**
     * Callbacks the presenter drives; onError, used on failed detail loads, comes from IView.
     */
    interface PlateSetsView : IView {
        fun showDetail(detail: PlateSetsDetail)
        // lastId is the id of the last message in the page, or 0 together with isRefresh true when
        // the page was empty, as fetchEvents produces them.
        fun showEvents(messages: List<Message>, lastId: Long, isRefresh: Boolean)
        fun showTodayEvents(messages: PlateTodayEventMessages)
        fun showTradingDay(tradingDay: TradingDay)
    }

    /**
     * The listener is registered with addTo like every request, so it lives as long as the
     * presenter's other subscriptions.
     */
    init {
        // Recreate the API clients when one of these bus events arrives
        val d = RxBus.toObservable().subscribe { event ->
            when (event.action) {
                // Any other bus action is ignored.
                EventID.EVENT_10000, EventID.EVENT_10001 -> {
                    wowsApi = ApiFactory.create(PlateSetsWowsApi::class.java, ApiUrlManager.getUrl(1))
                    microServiceApi = ApiFactory.create(StockMicroServiceApi::class.java)
                    flashApi = ApiFactory.create(PlateFlashApi::class.java, ApiUrlManager.getUrl(7))

                }
            }
        }
        d.addTo(this)
    }

    /**
     * Loads a plate detail through the flash API's decoded endpoint, optionally swaps in a
     * flash-feed stock list, refreshes every stock from the quote service, caches the list, sorts
     * it by the default order and shows it.
     */
    fun fetchDetailEncoded(detail: PlateSetsDetail) {
        // Without an id no request is made and no view callback fires.
        if (detail.id.isNullOrEmpty()) {
            return
        }
        // The response goes through PlateDataUtil's decoder rather than the plain JSON parse used
        // by fetchPlateDetail.
        val d = flashApi.getPlateDetail(detail.id)
                .toWscnResponse()
                .map {
                    val decode = PlateDataUtil.getPlateSetsDecode(it)
                    return@map decode
                }
                .flatMap { result ->
                    result.stocks.forEach {
                        // Stamp each decoded stock with its plate before any merge or quote step
                        // reads it.
                        it.plate_id = result.id
                    }
                    if (isSpecialPlate(result.id)) {
                        // Special plates take their stock list from the flash feed, here always
                        // with an empty tab and ascending order. The decoded result is the origin
                        // in mergeStocks, so its header fields and per-stock annotations are
                        // copied onto the feed's list.
                        return@flatMap flashSourceFor(result.id, "", true)
                                ?.applySchedulers()
                                ?.flatMap {
                                    val res = PlateSetsDetail()
                                    res.id = result.id
                                    val stocks = PlateDataUtil.parsePlateStocks(it, result.id, "", true)
                                    // An empty parse leaves res.stocks at the value
                                    // PlateSetsDetail starts with.
                                    if (stocks.size > 0) {
                                        res.stocks = stocks
                                    }
                                    return@flatMap Flowable.just(mergeStocks(result, res))
                                }
                    }
                    return@flatMap Flowable.just(result)
                }
                .flatMap { result ->
                    val stocks = result.stocks
                    // shouldReplace returns true, so the merge loop below updates the existing
                    // PlateStock objects in place instead of putting the quote objects into the
                    // list.
                    val obs = object : StockRealDataCallback<PlateStock> {
                        override fun onStockUpdated(origin: PlateStock, real: PlateStock) {
                            try {
                                // Scaled by 100 into pcp: a px_change_rate of 0.0123 gives pcp
                                // 1.23.
                                origin.pcp = real.px_change_rate.toDouble() * 100
                                origin.name = real.uniqueName()
                                origin.price = real.price
                                origin.last_px = real.price.formatTwoDecimals()
                                origin.fund_flow = real.fund_flow
                                origin.last_limit_up = real.last_limit_up
                                origin.limit_status = real.limit_status
                                origin.limit_up_days = real.limit_up_days
                                origin.m_days_n_boards_days = real.m_days_n_boards_days
                                origin.m_days_n_boards_boards = real.m_days_n_boards_boards
                                origin.px_change_rate = real.px_change_rate
                                origin.non_restricted_capital = real.non_restricted_capital
                                origin.total_capital = real.total_capital
                                origin.turnover_value = real.turnover_value
                                origin.circulation_value = real.non_restricted_capital.toDouble()
                            } catch (e: Exception) {
                                try {
                                    origin.circulation_value = 0.0
                                } catch (e1: Exception) {
                                    Log.d("initStock", e1.toJson())
                                }
                            }
                        }

                        override fun shouldReplace(): Boolean {
                            return true
                        }
                    }
                    // Gather every stock's uniqueCode into one list so that a single quote request
                    // covers the whole plate.
                    stocks.toFlowable()
                            .flatMap {
                                Flowable.just(it.uniqueCode())
                            }
                            .toList()
                            .toFlowable()
                            .flatMap {
                                // Comma-separated symbol list for the quote request
                                val reqStr = StringBuilder()
                                // Joins the codes with commas and no trailing comma, e.g. [A, B,
                                // C] gives "A,B,C"; an empty list gives size -1, the loop is
                                // skipped and the request string is empty.
                                val size = it.size - 1
                                if (size >= 0)
                                    for (i in 0..size) {
                                        reqStr.append(it[i])
                                        if (i < it.size - 1) {
                                            reqStr.append(",")
                                        }
                                        if (i == size) {
                                            break
                                        }
                                    }
                                return@flatMap Flowable.just(reqStr.toString())
                            }
                            .flatMap {
                                StockPolling().queryStocks(it, PlateStock::class.java)
                            }
                            .map {
                                // Quotes are looked up by the same uniqueCode used to build the
                                // request; stocks absent from the returned map keep their earlier
                                // values.
                                for (i in 0 until stocks.size) {
                                    val realStock = it[stocks[i].uniqueCode()]
                                    if (realStock != null) {
                                        if (obs == null) {
                                            stocks[i] = realStock
                                            continue
                                        }
                                        obs.onStockReplaced(stocks[i], realStock)
                                        if (obs.shouldReplace()) {
                                            obs.onStockUpdated(stocks[i], realStock)
                                        } else {
                                            stocks[i] = realStock
                                        }
                                    }
                                }
                                return@map stocks
                            }
                            .flatMap {
                                // The enriched list is cached before it reaches the subscriber, so
                                // the cache holds the quoted objects.
                                result.stocks = it
                                PlateDataUtil.cacheStocks(it)
                                return@flatMap Flowable.just(result)
                            }
                }
                .subscribe({
                    // The default sort runs on delivery, after caching.
                    PlateSetsUtil.sortPlateDefault(it.stocks)
                    view?.showDetail(it)
                }, {
                    view?.onError(it)
                })
        d.addTo(this)
    }

    /**
     * Shows a plate's stocks sorted by tab; ordinary plates are loaded server-sorted by
     * fetchPlateDetail, while special plates load from their flash feed, get live quotes, are
     * sorted locally and are merged onto the given detail.
     */
    fun fetchDetail(detail: PlateSetsDetail, asc: Boolean, tab: String) {
        if (!isSpecialPlate(detail.id)) {
            fetchPlateDetail(detail, asc, tab)
            return
        }
        // The try covers only building and subscribing the chain; errors raised inside the
        // operators travel down the stream instead of into this catch.
        try {
            val d = flashSourceFor(detail.id, tab, asc)?.applySchedulers()
                    ?.flatMap {
                        val res = PlateSetsDetail()
                        res.id = detail.id
                        // Unlike the encoded path, the caller's tab and asc are passed through to
                        // the parser.
                        val stocks = PlateDataUtil.parsePlateStocks(it, detail.id, tab, asc)
                        if (stocks.size > 0) {
                            res.stocks = stocks
                        }
                        Flowable.just(res)
                    }
                    ?.flatMap { result ->
                        val stocks = result.stocks
                        val obs = object : StockRealDataCallback<PlateStock> {
                            // Unlike fetchDetailEncoded, name and fund_flow keep their parsed
                            // values here, and a failure other than the circulation conversion is
                            // dropped silently, leaving the fields already written.
                            override fun onStockUpdated(origin: PlateStock, real: PlateStock) {
                                try {
                                    origin.pcp = real.px_change_rate.toDouble() * 100
                                    origin.price = real.price
                                    origin.last_px = real.price.formatTwoDecimals()
                                    origin.last_limit_up = real.last_limit_up
                                    origin.limit_status = real.limit_status
                                    origin.limit_up_days = real.limit_up_days
                                    origin.m_days_n_boards_days = real.m_days_n_boards_days
                                    origin.m_days_n_boards_boards = real.m_days_n_boards_boards
                                    origin.px_change_rate = real.px_change_rate
                                    origin.non_restricted_capital = real.non_restricted_capital
                                    try {
                                        origin.circulation_value = real.non_restricted_capital.toDouble()
                                    } catch (e: java.lang.Exception) {
                                        origin.circulation_value = 0.0
                                    }
                                    origin.total_capital = real.total_capital
                                    origin.turnover_value = real.turnover_value
                                } catch (e: Exception) {
                                }
                            }

                            override fun shouldReplace(): Boolean {
                                return true
                            }
                        }
                        stocks.toFlowable()
                                .flatMap {
                                    Flowable.just(it.uniqueCode())
                                }
                                .toList()
                                .toFlowable()
                                .flatMap {
                                    // Comma-separated symbol list for the quote request
                                    val reqStr = StringBuilder()
                                    val size = it.size - 1
                                    if (size >= 0)
                                        for (i in 0..size) {
                                            reqStr.append(it[i])
                                            if (i < it.size - 1) {
                                                reqStr.append(",")
                                            }
                                            if (i == size) {
                                                break
                                            }
                                        }
                                    return@flatMap Flowable.just(reqStr.toString())
                                }
                                .flatMap {
                                    StockPolling().queryStocks(it, PlateStock::class.java)
                                }
                                .map {
                                    for (i in 0 until stocks.size) {
                                        val realStock = it[stocks[i].uniqueCode()]
                                        if (realStock != null) {
                                            if (obs == null) {
                                                stocks[i] = realStock
                                                continue
                                            }
                                            obs.onStockReplaced(stocks[i], realStock)
                                            if (obs.shouldReplace()) {
                                                obs.onStockUpdated(stocks[i], realStock)
                                            } else {
                                                stocks[i] = realStock
                                            }
                                        }
                                    }
                                    return@map stocks
                                }
                                .flatMap {
                                    // Sorts locally by the chosen tab, passing !asc to each
                                    // helper; any other tab keeps the order left by the quote
                                    // step.
                                    when (tab) {
                                        "circulation_value" -> {
                                            PlateSetsUtil.sortCirculationValue(it, !asc)
                                        }
                                        "fund_flow" -> {
                                            PlateSetsUtil.sortFundFlow(it, !asc)
                                        }
                                        "last_px" -> {
                                            PlateSetsUtil.sortLastPx(it, !asc)
                                        }
                                        "pcp" -> {
                                            PlateSetsUtil.sortChangeRate(it, !asc)
                                        }
                                    }
                                    result.stocks = it
                                    return@flatMap Flowable.just(result)
                                }
                    }
            // The caller's detail is the origin, so the header fields and per-stock annotations
            // the screen already holds are copied onto the freshly quoted list.
            d?.subscribeWithView(view) {
                view?.showDetail(mergeStocks(detail, it))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads an ordinary plate's stocks with the server doing the sort, then sorts again locally by
     * the same tab and direction before showing them.
     */
    private fun fetchPlateDetail(detail: PlateSetsDetail, asc: Boolean, tab: String) {
        // Tab to server sort code: last_px 1, pcp 2, fund_flow 3, circulation_value 4, anything
        // else falls back to 2.
        val sortName = when (tab) {
            "pcp" -> 2
            "fund_flow" -> 3
            "circulation_value" -> 4
            "last_px" -> 1
            else -> 2
        }
        // The order flag is 1 when asc is false and 0 when true; e.g. tab fund_flow with asc false
        // requests sort 3 with order 1.
        flashApi.getPlateStocks(detail.id, sortName, if (!asc) 1 else 0)
                .toWscnResponse()
                .map {
                    JSON.parseObject(it, PlateSetsDetail::class.java)
                }
                .flatMap { result ->
                    result.stocks.forEach {
                        // Scaled by 100 into the same form the quote paths store in pcp.
                        it.pcp *= 100
                    }
                    Flowable.just(result)
                }
                .subscribe({
                    // The local sort uses the same tab and !asc; a tab outside these four keeps
                    // the server's order.
                    when (tab) {
                        "circulation_value" -> {
                            if (!isSpecialPlate(detail.id)) {
                                PlateSetsUtil.sortCirculationValue(it.stocks, !asc)
                            }
                        }
                        "fund_flow" -> {
                            if (!isSpecialPlate(detail.id)) {
                                PlateSetsUtil.sortFundFlow(it.stocks, !asc)
                            }
                        }
                        "last_px" -> {
                            PlateSetsUtil.sortLastPx(it.stocks, !asc)
                        }
                        "pcp" -> {
                            PlateSetsUtil.sortChangeRate(it.stocks, !asc)
                        }
                    }
                    view?.showDetail(it)
                }, {
                    view?.onError(it)
                })
                .addTo(this)
    }

    /**
     * Loads one page of event messages for a plate within the time range, with beforeId as the
     * paging cursor.
     */
    fun fetchEvents(plateId: String, beforeId: Long, startTime: Long, endTime: Long) {
        microServiceApi.getGoodBadEventMessages(plateId, startTime, endTime, beforeId, 0, false)
                .toWscnResponse()
                .subscribeWithView(view) { message ->
                    if (message.messages.isEmpty()) {
                        // An empty page reports lastId 0 with isRefresh true; a non-empty one
                        // reports its last message's id as the next cursor with isRefresh false.
                        view?.showEvents(message.messages, 0L, true)
                    } else {
                        view?.showEvents(message.messages, message.messages.last().id.toLong(), false)
                    }
                }
                .addTo(this)
    }

    /**
     * Loads today's event messages for the plate and passes them to the view unchanged.
     */
    fun fetchTodayEvents(plateId: String) {
        microServiceApi.getTodayEventMessages(plateId)
                .toWscnResponse()
                .subscribeWithView(view) { message ->
                    view?.showTodayEvents(message)
                }
                .addTo(this)
    }

    /**
     * Copies annotations from origin's stocks onto target's stocks with the same symbol, then
     * copies origin's header fields onto target and returns target itself, mutated rather than
     * copied.
     */
    private fun mergeStocks(origin: PlateSetsDetail, target: PlateSetsDetail): PlateSetsDetail {
        // Old stocks indexed by symbol; if two share a symbol the later one wins.
        val hold = hashMapOf<String, PlateStock>()
        (origin?.stocks ?: arrayListOf()).forEach {
            hold[it.symbol] = it
        }
        // target.stocks is force-unwrapped, so a null list there throws.
        for (newStock in target?.stocks!!) {
            // With no old stocks there is nothing to copy, so the loop stops at once and target's
            // stocks stay as loaded.
            if ((origin?.stocks?.size ?: 0) <= 0) {
                break
            }
            // For matched stocks the fields below come from the old entry even if target already
            // had its own values; price, pcp and the capital and turnover figures are not listed,
            // so target's fresh values stay.
            if (hold[newStock.symbol] != null) {
                val old = hold[newStock.symbol]
                newStock.plate_id = origin.id ?: ""
                newStock.desc = old?.desc ?: ""
                newStock.name = old?.name ?: ""
                newStock.need_pay = old?.need_pay ?: false
                newStock.premium_desc = old?.premium_desc ?: ""
                newStock.industrial_chain_id = old?.industrial_chain_id ?: 0
                newStock.coreleader = old?.coreleader ?: 0
                newStock.industry_leader = old?.industry_leader ?: 0
                newStock.today_coreleader = old?.today_coreleader ?: 0
                newStock.core_flag = old?.core_flag ?: 0
                // limit_status and surge_stock_related_plates are copied as they are, null
                // included, while the other fields fall back to a default when old is null.
                newStock.limit_status = old?.limit_status
                newStock.limit_up_days = old?.limit_up_days ?: 0
                newStock.last_limit_up = old?.last_limit_up ?: 0
                newStock.m_days_n_boards_boards = old?.m_days_n_boards_boards ?: 0
                newStock.m_days_n_boards_days = old?.m_days_n_boards_days ?: 0
                newStock.is_nearly_new = old?.is_nearly_new ?: false
                newStock.surge_stock_related_plates = old?.surge_stock_related_plates
            }
        }
        // Header fields always come from origin, whether or not any stock matched.
        target.id = origin.id
        target.subjectId = origin.subjectId
        target.desc = origin.desc
        target.name = origin.name
        target.is_fav = origin.is_fav
        target.industrial_chains = origin.industrial_chains
        target.coreleads = origin.coreleads
        target.industry_leads = origin.industry_leads
        target.today_coreleads = origin.today_coreleads
        return target
    }

    // Plates whose stock lists are loaded from a dedicated flash source
    private fun isSpecialPlate(plateId: String): Boolean {
        // The twelve ids here are exactly those flashSourceFor maps to a feed, two ids per feed,
        // so a new special plate needs an entry in both places.
        return when (plateId) {
            "17136297",
            "17290881",
            "17864537",
            "51",
            "63",
            "101",
            "152",
            "259",
            "267",
            "19322062",
            "24291465",
            "24898553" -> true
            else -> false
        }
    }

    /**
     * Picks the flash-feed request for a special plate id; tab and asc are not used to choose the
     * request.
     */
    private fun flashSourceFor(plateId: String, tab: String, asc: Boolean): Flowable<String> {
        return when (plateId) {
            "17136297", "51" -> flashApi.getSpecialTreatmentList()
            "17290881", "63" -> flashApi.getSpecialTreatmentRevoked()
            "17864537", "101" -> flashApi.getNearlyNewList()
            "152", "19322062" -> flashApi.getGszList()
            "259", "24291465" -> flashApi.getPlateResumption()
            "267", "24898553" -> flashApi.getGszCompletedList()
            else -> {
                // Any id outside the table yields a single empty string.
                Flowable.just("")
            }
        }
    }

    /**
     * Loads the trading day and passes it to the view unchanged.
     */
    fun fetchTradingDay() {
        wowsApi.tradingDay
                .toWscnResponse()
                .subscribeWithView(view) {
                    view?.showTradingDay(it)
                }
                .addTo(this)
    }

}
