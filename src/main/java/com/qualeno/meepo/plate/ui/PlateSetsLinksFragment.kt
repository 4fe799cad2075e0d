/*
 * Shows an industrial chain detail screen: a list of chain stocks with sticky headers, a sortable
 * table header, and a filter dialog that jumps to a chain. Presenter callbacks (renderDetail,
 * showDetail) store the latest detail and push its collected chain stocks into the adapter. A sort
 * change sends the stored detail back to the presenter with the chosen column and direction. The
 * chain names gathered in renderDetail become the dialog's options. onViewCreated creates the
 * adapter, so data that arrives before it is dropped by the null-safe adapter calls.
 */
package com.qualeno.meepo.plate.ui

import android.content.Context
import android.util.Pair
import android.view.View
import androidx.recyclerview.widget.RecyclerViewHelper
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersBuilder
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.framework.widget.text.SortButton
import com.qualeno.meepo.bean.TradingDay
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.business.stocksets.PlateSetsPresenter
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.adapter.PlateSetsAdapter
import com.qualeno.meepo.plate.adapter.PlateSetsLinksStickyAdapter
import com.qualeno.meepo.plate.bean.CommonFilter
import com.qualeno.meepo.plate.bean.PlateSetsDetail
import com.qualeno.meepo.plate.bean.PlateTodayEventMessages
import com.qualeno.meepo.plate.business.PlateDataUtil
import com.qualeno.meepo.plate.ui.view.PlateSetsTableView
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.fragment_platesets_filter.*
import unnamed.dpToPx
import unnamed.getColor

/**
 * 板块集合 ， 产业链详情
 */
class PlateSetsLinksFragment : PLateSetsBaseFilterFragment(), PlateSetsPresenter.PlateSetsView {

    /**
     * Casts the presenter built by createPresenter to the lifecycle interface the base fragment
     * expects.
     */
    override fun onCreatePresenter(): IPresenterLifecycle {
        return createPresenter() as IPresenterLifecycle
    }

    /**
     * Null until onViewCreated, so every use goes through a safe call.
     */
    private var adapter: PlateSetsAdapter? = null
    /**
     * Built on the first click of the constituent tab and reused afterwards, so its listener is
     * attached only once.
     */
    private var filterDialog: PlateSetsFilterDialog? = null
    /**
     * Holds the latest detail, which a sort change resends to fetchDetail.
     */
    private var detail: PlateSetsDetail = PlateSetsDetail()
    /**
     * Dialog options, one per chain name, each added unselected (false).
     */
    private var filters: MutableList<CommonFilter<String>> = mutableListOf()

    /**
     * A null detail is ignored. A null or empty stock collection hides the list instead of passing
     * data to the adapter.
     */
    override fun renderDetail(detail: PlateSetsDetail?) {
        detail?.let {
            this.detail = detail
            plate_table.setPlateId(it.id)


            val collectChainStocks = PlateDataUtil.collectChainStocks(it)
            if (collectChainStocks == null || collectChainStocks.size == 0) {
                recyclerview.visibility = View.GONE
            } else {
                adapter?.setData(PlateDataUtil.collectChainStocks(it), true)
                recyclerview.visibility = View.VISIBLE
            }


            //设置筛选条件 产业链名称列表
            if (detail.industrial_chains == null) {
                // This return exits renderDetail, so the filters stay unchanged when the detail
                // has no chain list.
                return
            }
            // Appends one entry per chain in chain order and keeps any entries already in the
            // list.
            detail.industrial_chains.forEach {
                filters.add(CommonFilter(it.name, false))
            }

        }
    }

    override fun getRecyclerView(): View? {
        return view?.findViewById<ObservableRecyclerView>(R.id.recyclerview)
    }

    fun createPresenter(): PlateSetsPresenter? {
        return PlateSetsPresenter(this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Throws if the fragment is not attached to an activity.
        adapter = PlateSetsAdapter(activity!!)
        recyclerview?.adapter = adapter
        adapter?.let {
            it.setOnStockClickListener { name ->
                TrackMultiple.trackEventPairs("Theme_Industry_Click", Pair("value", name))
            }
        }
        // Adds a 1dp divider between rows, converted to pixels for the current activity.
        recyclerview.addDivider(dpToPx(activity as Context, 1.0f).toInt(), getColor(activity as Context, R.color.xgb_item_divider))
        // The same adapter supplies both the rows and the sticky headers, so the headers follow
        // whatever data setData last loaded.
        val headersDecor = StickyHeadersBuilder()
                .setAdapter(adapter)
                .setRecyclerView(recyclerview)
                .setStickyHeadersAdapter(PlateSetsLinksStickyAdapter(adapter))
                .build()
        recyclerview.addItemDecoration(headersDecor)
        plate_table.setType("links")

        //table 点击事件回调
        plate_table?.setOrderByChangeListener(object : PlateSetsTableView.OrderByChangeListener {
            override fun onOrderByChanged(type: String, sort: SortButton.SortType) {
                // Clearing the sort falls back to the "pcp" key with the descending flag true, and
                // resets the adapter filter to "none".
                if (sort == SortButton.SortType.NONE) {
                    (presenter as PlateSetsPresenter?)?.fetchDetail(this@PlateSetsLinksFragment.detail, true, "pcp")
                    adapter?.applyFilter("none")
                } else {
                    (presenter as PlateSetsPresenter?)?.fetchDetail(this@PlateSetsLinksFragment.detail, sort == SortButton.SortType.DESC, type)
                    adapter?.applyFilter(type)
                }

                TrackMultiple.trackEventPairs("Theme_Industry_Sort_Click", Pair("value", type))
            }

        })

        plate_table.findViewById<IconFontTextView>(R.id.tab_stock_constituent).setOnClickListener {
            activity?.let {
                // The dialog opens only when checkLogin returns true for this activity.
                if (AccountAdmin.checkLogin(it)) {
                    if (filterDialog == null) {

                        filterDialog = PlateSetsFilterDialog(it)
                        filterDialog!!.setPlateSetsFilterListener(object : PlateSetsFilterDialog.PlateSetsFilterListener {
                            override fun onLinkFilterResult(linkFilterResult: String) {
                                scrollToIndustry(linkFilterResult)
                                TrackMultiple.trackEventPairs("Theme_Industry_Filter_Click", Pair("value", linkFilterResult))
                            }

                            // Stock filter results are not used on this screen.
                            override fun onStockFilterResult(stockFilterResult: List<String>) {

                            }

                        })


                    }
                    // Each click passes the same filters list, including entries added by later
                    // renderDetail calls.
                    filterDialog?.show(filters)
                }
            }
        }

    }

    /**
     * Scans the adapter rows in order and scrolls to the first row whose chain name equals the
     * given industry. If the data is empty, null or has no match, the list does not move.
     */
    override fun scrollToIndustry(industry: String?) {

        adapter?.data?.let {
            if (it.size == 0) return
            for (i in it.indices) {
                if (it[i].industrial_chain_name == industry) {
                    RecyclerViewHelper.moveToPosition(i, recyclerview)
                    return
                }
            }

        }
    }

    override fun showTradingDay(tradingDay: TradingDay) {

    }

    /**
     * Unlike renderDetail, this neither toggles list visibility nor adds filters. It passes the
     * collected stocks to the adapter even when the collection is empty.
     */
    override fun showDetail(result: PlateSetsDetail) {
        detail = result
        plate_table.setPlateId(detail.id)
        adapter?.setData(PlateDataUtil.collectChainStocks(detail), true)

    }

    override fun showTodayEvents(todayEventMessages: PlateTodayEventMessages) {
    }

    override fun showEvents(messages: List<Message>, timestamp: Long, isAddTop: Boolean) {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
