/*
 * Drives the list screens: search, calendar, chip batches, hot lists and the yearly date range.
 * Each loader calls the shared api client and unwraps the response with toWscnResponse. It then
 * casts the view to the matching sub-interface and delivers only if that cast succeeds and the
 * body is non-null. Error handlers are empty, so failures leave the view unchanged. The api field
 * is replaced when RxBus emits EVENT_10000 or EVENT_10001, so requests made after that use the new
 * client. Subscriptions are bound to the presenter lifecycle.
 */
package com.qualeno.meepo.longhubang.api

import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IView
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.longhubang.bean.LHBCMCSList
import com.qualeno.meepo.longhubang.bean.LHBCalendar
import com.qualeno.meepo.longhubang.bean.LHBHotList
import com.qualeno.meepo.longhubang.bean.LHBSearchResult
import io.reactivex.disposables.Disposable

class LHBPresenter(view: IView) : AbsPresenters<IView>(view) {
    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this
        // subscription exists before api gets its first value below.
        RxBus.toObservable().subscribe {
            // rebuild the API client on these bus actions
            if (it.action == EventID.EVENT_10000 || it.action == EventID.EVENT_10001) {
                api = ApiFactory.create(LHBApi::class.java, ApiUrlManager.getUrl(8))
            }
        }.bindLifecycle(this)
    }

    var api: LHBApi = ApiFactory.create(LHBApi::class.java, ApiUrlManager.getUrl(8))
    /**
     * A stock search uses a fixed type and a page size of 10; depart search below differs only in
     * type.
     */
    fun searchStock(keyword: String, searchAfter: String) {
        searchLHB(keyword, "stock", searchAfter, 10)
    }

    fun searchDepart(keyword: String, searchAfter: String) {
        searchLHB(keyword, "depart", searchAfter, 10)
    }

    /**
     * This variant uses a page size of 4 and lets the caller choose the type.
     */
    fun searchByType(keyword: String, type: String = "", searchAfter: String = "") {
        searchLHB(keyword, type, searchAfter, 4)
    }

    /**
     * The type is passed back with the result so one ISearchView can tell which search answered.
     */
    fun searchLHB(keyword: String, type: String, searchAfter: String, i: Int = 15) {
        api.searchLHB(keyword, i, type, searchAfter).toWscnResponse()
                .subscribe({
                    it?.run {
                        ((view as? ISearchView))?.apply {
                            showSearchResult(this@run, type)
                        }
                    }
                }, {
                }).bindLifecycle(this)
    }


    private var subscription: Disposable? = null
    /**
     * The previous calendar request is disposed first. For example, with two quick calls, only the
     * second one reaches showCalendar.
     */
    fun loadCalendar(type: String, l: Long) {
        subscription?.dispose()
        subscription = api.getLHBCalendar(type, l).toWscnResponse()
                .subscribe({
                    it?.run {
                        (view as? ILHBCalendarView)?.showCalendar(this)
                    }
                }, {
                }).bindLifecycle(this)
    }

    fun loadCMCS(cursor: String, i: Int = 4) {
        api.getChipsBatch(cursor, i).toWscnResponse()
                .subscribe({
                    it?.run {
                        // Copies the list-level unlocked flag onto every item before the view sees
                        // them.
                        items?.forEach { item ->
                            item.unlocked = unlocked
                        }
                        (view as? ILHBCMCSView)?.showCMCS(this)
                    }
                }, {
                }).bindLifecycle(this)
    }

    fun loadHot(tab: String, timestamp: String, cursor: String) {
        // This uses fixed arguments 0, "" and false, while loadHotDept fixes "dept" and 20 and
        // lets the caller choose ordering.
        api.getLHBHot(tab, 0, timestamp, cursor, "", false).toWscnResponse().subscribe({
            it?.run {
                (view as? ILHBHotView)?.showHot(this)
            }
        }, {
        }).bindLifecycle(this)
    }

    fun loadHotDept(timestamp: String, cursor: String, orderBy: String, flag: Boolean) {
        api.getLHBHot("dept", 20, timestamp, cursor, orderBy, flag).toWscnResponse().subscribe({ entity ->
            entity?.run {
                (view as? ILHBHotView)?.showHot(this)
            }
        }, {
        }).bindLifecycle(this)
    }

    fun loadCalendarArea() {
        // The time is in seconds. The window starts 365*24*60*60 = 31,536,000 seconds (365 days)
        // before now.
        val time = DateUtil.currentTimeMillis() / 1000
        api.getDragonTigerDates(time - 365 * 24 * 60 * 60, time).toWscnResponse()
                .subscribe({
                    it?.run {
                        // Only the "calender" entry of the response map is delivered; a missing
                        // key delivers nothing.
                        it["calender"]?.run {
                            (view as? ILHBCalendarView)?.showCalendarArea(this)
                        }

                    }
                }, {
                }).bindLifecycle(this)
    }

    /**
     * A view may implement several of these interfaces; each loader casts separately.
     */
    interface ILHBCalendarView : IView {
        fun showCalendar(calendar: LHBCalendar)
        fun showCalendarArea(list: List<Long>)
    }

    interface ISearchView : IView {
        fun showSearchResult(result: LHBSearchResult, type: String)
    }

    interface ILHBCMCSView : IView {
        fun showCMCS(result: LHBCMCSList)
    }

    interface ILHBHotView : IView {
        fun showHot(result: LHBHotList)
    }

}
