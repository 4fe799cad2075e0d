/*
 * Shows a plate set's stocks in a list under a table header that handles sorting and a leader-only
 * filter checkbox. The presenter delivers details through showPlateDetail or showDetail. The
 * fragment caches the latest PlateSetsDetail and the active filter labels, so a filter change
 * re-filters the cached detail and a new detail is re-filtered with the current labels. A sort
 * change either re-sorts locally or asks the presenter to refetch. The adapter exists only after
 * onViewCreated; before that, adapter calls are skipped through the null-safe calls.
 */
package com.qualeno.meepo.plate.ui

import android.content.Context
import android.util.Pair
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersAdapter
import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersBuilder
import com.qualeno.framework.widget.text.SortButton
import com.qualeno.meepo.bean.TradingDay
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.business.stocksets.PlateSetsPresenter
import com.qualeno.meepo.business.stocksets.PlateSetsUtil
import com.qualeno.meepo.plate.adapter.PlateSetsAdapter
import com.qualeno.meepo.plate.adapter.PlateSetsNewStockStickyAdapter
import com.qualeno.meepo.plate.bean.PlateSetsDetail
import com.qualeno.meepo.plate.bean.PlateTodayEventMessages
import com.qualeno.meepo.plate.ui.view.PlateSetsTableView
import com.qualeno.track.TrackMultiple
import com.qualeno.meepo.market.R
import unnamed.dpToPx
import unnamed.getColor

class PlateSetsStocksFragment : PLateSetsBaseFilterFragment(), PlateSetsPresenter.PlateSetsView {

    private var adapter: PlateSetsAdapter? = null
    /**
     * Starts as an empty detail so filtering before any data arrives still has a non-null source.
     */
    private var plateDetail: PlateSetsDetail = PlateSetsDetail()
    /**
     * Active filter labels, kept so showDetail can reapply them to fresh data.
     */
    private val filterTypes= mutableListOf<String>()

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return this.newPresenter()
    }

    /**
     * Null input is ignored and keeps the previous detail. This path loads the full stock list
     * without applying filterTypes, then sorts it.
     */
    override fun showPlateDetail(detail: PlateSetsDetail?) {
        if (detail == null) return
        plateDetail = detail
        view?.findViewById<PlateSetsTableView>(R.id.plate_table)?.setPlateId(plateDetail.id)
        // A null stocks list makes the left side null, and null != false is true, so both null and
        // empty lists hide the recycler.
        if (plateDetail?.stocks?.isNullOrEmpty() != false) {
            view?.findViewById<ObservableRecyclerView>(R.id.recyclerview)?.visibility = View.GONE
        } else {
            adapter?.setData(plateDetail?.stocks, true)
            adapter?.sortStocks()
            view?.findViewById<ObservableRecyclerView>(R.id.recyclerview)?.visibility = View.VISIBLE
        }
    }

    override fun getRecyclerView(): View? = view?.findViewById<ObservableRecyclerView>(R.id.recyclerview)

    fun newPresenter(): PlateSetsPresenter? {
        return PlateSetsPresenter(this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        // Throws if the fragment is not attached to an activity.
        adapter = PlateSetsAdapter(activity!!)
        this.view?.findViewById<ObservableRecyclerView>(R.id.recyclerview)?.adapter = adapter
        adapter?.setOnStockClickListener { key ->
            TrackMultiple.trackEventPairs("Theme_Stock_Click",Pair("value",key))
        }

        (requireView().findViewById<ObservableRecyclerView>(R.id.recyclerview) as RecyclerView).addDivider(dpToPx(activity as Context, 1f).toInt(), getColor(activity as Context, R.color.xgb_item_divider))

        // The sticky header decoration reads the same adapter, so it must be built after the
        // adapter is attached.
        StickyHeadersBuilder()
                .setAdapter(adapter)
                .setRecyclerView(requireView().findViewById<ObservableRecyclerView>(R.id.recyclerview))
                .setStickyHeadersAdapter(PlateSetsNewStockStickyAdapter(adapter) as StickyHeadersAdapter<*>)
                .build().let { requireView().findViewById<ObservableRecyclerView>(R.id.recyclerview).addItemDecoration(it as RecyclerView.ItemDecoration) }

        requireView().findViewById<PlateSetsTableView>(R.id.plate_table).setType("stocks")
        this.view?.findViewById<PlateSetsTableView>(R.id.plate_table)?.setOrderByChangeListener(object : PlateSetsTableView.OrderByChangeListener {
            override fun onOrderByChanged(type: String, sort: SortButton.SortType) {
                // With NONE the current rows are re-sorted locally. Any other sort requests a
                // refetch in descending or ascending order for the given type, and the adapter is
                // told the type at once. The refetched detail arrives later through showDetail.
                if (sort == SortButton.SortType.NONE) {
                    adapter?.sortStocks()
                } else {
                    (presenter as PlateSetsPresenter?)?.fetchDetail(plateDetail, sort == SortButton.SortType.DESC, type)
                    adapter?.applyFilter(type)
                }
                TrackMultiple.trackEventPairs("Theme_StockSort_Click",Pair("value",type))
            }
        })

        // Resets to the default "全部" label on every view creation, which matches the unchecked
        // state of the checkbox.
        filterTypes.clear()
        filterTypes.add("全部")
        // Checking swaps in the three leader labels and unchecking restores the default. Any
        // exception from filtering or tracking is swallowed inside the listener.
        requireView().findViewById<PlateSetsTableView>(R.id.plate_table).findViewById<CheckBox>(R.id.cbox_only_longtou).setOnCheckedChangeListener { buttonView, isChecked ->
            try{
                applyFilterTypes(if(isChecked) arrayListOf("今日龙头", "行业龙头","人气龙头") else arrayListOf("全部"))
                TrackMultiple.trackEventPairs("Theme_StockFilter_Click",Pair("value",if(isChecked) "只看龙头" else "全部"))
            }catch (e:Exception){

            }

        }
    }

    /**
     * Replaces the active labels and rebuilds rows from the cached plateDetail, so no network call
     * is made.
     */
    override fun applyFilterTypes(filter_type: MutableList<String>) {
        filterTypes.clear()
        filterTypes.addAll(filter_type)
        adapter?.setData(PlateSetsUtil.filterStocks(filter_type, plateDetail), true)
    }

    /**
     * Stores the new detail and shows it through the current filter, for example only leader
     * stocks while the checkbox is checked.
     */
    override fun showDetail(result: PlateSetsDetail) {
        plateDetail = result
        requireView().findViewById<PlateSetsTableView>(R.id.plate_table).setPlateId(plateDetail.id)
        adapter?.setData(PlateSetsUtil.filterStocks(filterTypes, plateDetail), true)
    }

    /**
     * Scans the adapter rows linearly by uniqueCode. It scrolls once per match, so the last match
     * decides the position, and no match or a null adapter leaves the list where it was.
     */
    override fun scrollToStock(symbol: String) {
        adapter?.mData?.withIndex()?.forEach {
            if (symbol == it.value.uniqueCode()) {
                requireView().findViewById<ObservableRecyclerView>(R.id.recyclerview).scrollToPosition(it.index)
            }
        }
    }

    /**
     * This fragment ignores trading-day and event callbacks.
     */
    override fun showTradingDay(tradingDay: TradingDay) {

    }

    override fun showTodayEvents(todayEventMessages: PlateTodayEventMessages) {

    }

    override fun showEvents(messages: List<Message>, beforeDate: Long, isLoadMore: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
