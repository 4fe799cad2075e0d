/*
 * Lists a plate's position-log history in pages of four records. onPlateDetail stores the plate id
 * and requests the first page. After that, each click on the adapter's listener either fetches the
 * next page or, once allLoaded is set, posts 30005 without a request. loadData shares offset and
 * allLoaded with that listener. It reports every finished request through RxBus 30004, which the
 * footer view listens for.
 */
package com.qualeno.meepo.plate.ui.view

import android.view.View
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.business.EventID
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.toast
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.bean.TradingDay
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.business.stocksets.PlateSetsPresenter
import com.qualeno.meepo.fiance.api.flash.PlateFlashApi
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.adapter.PlateSetsAIAdapter
import com.qualeno.meepo.plate.bean.PlateSetsDetail
import com.qualeno.meepo.plate.bean.PlateTodayEventMessages
import com.qualeno.meepo.plate.ui.PLateSetsBaseFilterFragment
import com.qualeno.track.TrackMultiple
import io.reactivex.disposables.Disposable

/**
 * @desc: 龙头
 **/
class PlateSetsAIFragment : PLateSetsBaseFilterFragment(),
    PlateSetsPresenter.PlateSetsView {
    override fun showTradingDay(tradingDay: TradingDay) {

    }

    override fun showDetail(detail: PlateSetsDetail) {
    }

    override fun showTodayEvents(todayEventMessages: PlateTodayEventMessages) {
    }

    override fun showEvents(messages: List<Message>, timeLine: Long, isRefresh: Boolean) {

    }

    private val adapter: PlateSetsAIAdapter? by lazy {
        context?.let {
            PlateSetsAIAdapter(it)
        }
    }
    /**
     * Index of the next record to request. It grows by 4 after each successful page and is never
     * reset in this class.
     */
    private var offset = 0
    private var allLoaded = false
    private var flashApi: PlateFlashApi = ApiFactory.create(PlateFlashApi::class.java, ApiUrlManager.getUrl(7))
    private var disposable: Disposable? = null

    override fun getScrollableView(): View {
        return requireView().findViewById<ObservableRecyclerView>(R.id.recyclerview)
    }

    private var plateId: String = ""
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // The table from the base layout is not used on this screen, so it is hidden.
        requireView().findViewById<PlateSetsTableView>(R.id.plate_table).visibility = View.GONE
        adapter?.setClickListener(View.OnClickListener {
            // When everything is loaded, no request is made. Posting 30005 moves the footer to its
            // final state.
            if (allLoaded) {
                toast(context, "已加载全部数据!")
                RxBus.post(EventID.EVENT_30005)
            } else {
                loadData()
                TrackMultiple.onEvent("Theme_Strategy_History_More_Click")
            }
        })
        requireView().findViewById<ObservableRecyclerView>(R.id.recyclerview).adapter = adapter
    }

    override fun onPlateDetail(detail: PlateSetsDetail?) {
        // A null detail leaves plateId empty, and the request below still runs with it.
        plateId = detail?.id ?: ""
        adapter?.setPlateId(plateId)
        loadData()
    }

    fun loadData() {
        // Cancels an unfinished earlier request so that its callback cannot also advance offset.
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        // pages of 4 records each
        disposable = flashApi.getPortfolioPositionLog(plateId, offset, offset + 4)
            .toWscnResponse()
            .subscribe(
                {
                    // The second argument is true only for the first page, because offset is read
                    // before it is increased.
                    adapter?.setData(it.items, offset == 0)
                    offset += 4
                    // With total_record 10, offset goes 4, 8, 12, so allLoaded becomes true after
                    // the third page. With 8, it becomes true after the second page.
                    allLoaded = offset >= it.total_record
                    RxBus.post(EventID.EVENT_30004)
                },
                {
                    // On failure, offset and allLoaded stay unchanged, so the next click asks for
                    // the same range again.
                    RxBus.post(EventID.EVENT_30004)
                }
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
