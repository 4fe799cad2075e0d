/*
 * Hosts a scrolling list of stocks for one list type string and acts as the view that
 * DingPresenter feeds. The type arrives through the arguments set by newInstance, is read in
 * onViewCreated, and is passed to the adapter and to every presenter load call. Loading starts on
 * lazy load, on load-more and on refresh. showStocks replaces the list and sets the paging state,
 * while appendStocks merges incoming items to the front. Resuming resets the presenter's page size
 * and requests the board data again, and pausing calls the presenter's onDestroy.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.widget.recycler.addDividerWithInsets
import com.qualeno.framework.widget.recycler.scrollToTopAndRefresh
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.business.ding.DingPresenter
import com.qualeno.meepo.market.ui.AbsScrollFragment
import com.qualeno.meepo.ui.index.ding.adapter.DingStockAdapter
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.fragment_ding_stock.*
import unnamed.dpToPx
import unnamed.getColor

class DingStockFragment : AbsScrollFragment(), DingPresenter.DingView {

    companion object {

        fun newInstance(type: String): DingStockFragment {
            val fragment = DingStockFragment()
            fragment.arguments = bundleOf(
                    "extra_type" to type
            )
            return fragment
        }
    }

    var adapter: DingStockAdapter? = null
    /**
     * This default is used when no argument is supplied. The value is set only from the arguments
     * in onViewCreated.
     */
    var type: String = "change_percent_up"
        private set

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createPresenter()
    }

    override fun getScrollableView(): View {
        return recycler_view
    }

    fun createPresenter(): DingPresenter? {
        return DingPresenter(this)
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ding_stock, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // This has to run before the adapter is built, because the adapter takes the type at
        // construction.
        arguments?.let {
            this.type = it.getString("extra_type", "change_percent_up")
        }

        context?.let {
            adapter = DingStockAdapter(it, type)
            recycler_view.setAdapter(adapter)
            recycler_view.addDividerWithInsets((activity as Context).dpToPx(1f), getColor(activity as Context, R.color.xgb_item_divider), (activity as Context).dpToPx(16f), (activity as Context).dpToPx(16f))
        }
        // Load-more reuses loadStocks with the same type, so which page it fetches depends on the
        // presenter's state.
        recycler_view.setFastScrollLayout()
                .useDefaultLoadMoreView()
                .setLoadMoreListener {
                    (presenter as DingPresenter?)?.loadStocks(type)
                    TrackMultiple.trackEvent("Ding_AShare_ListMore_Slip")
                }

    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        (presenter as DingPresenter?)?.loadStocks(type)
    }

    fun refresh() {

        (presenter as DingPresenter?)?.resetPageSize()
        recycler_view?.scrollToTopAndRefresh() {
            (presenter as DingPresenter?)?.loadStocks(type)
        }
    }


    private var dataLoaded = false

    override fun showStocks(result: List<Stock>, page: Int) {
        RxBus.post(EventID.EVENT_93008)
        dataLoaded = true
        adapter?.setData(result, true)
        // Load-more stays on only when page is 0 or below. A positive page turns it off and
        // increases the presenter's page size.
        recycler_view.setLoadMoreEnabled(page <= 0)
        if (page > 0 && (presenter as DingPresenter?) != null) {
            (presenter as DingPresenter?)?.increasePageSize()
        }
    }

    override fun appendStocks(result: List<Stock>, page: Int) {

        // Items are keyed by uniqueCode, so duplicate codes in result count only once. Old entries
        // sharing a code are removed from the adapter's list in place, and the scan stops early
        // once the removals equal the number of distinct keys. For example, with old [A,B,C] and
        // result [B,D], only B is removed, and the new list becomes [B,D,A,C].
        val map = HashMap<String, Stock>()
        result.forEach { item -> map.put(item.uniqueCode(), item) }
        var deleteCount = 0

        val data = adapter?.mData
        data?.let {
            val iterator = it.iterator()
            while (iterator.hasNext() && deleteCount != map.size) {
                val old = iterator.next()
                if (map.get(old.uniqueCode()) != null) {
                    iterator.remove()
                    deleteCount++
                }
            }
        }

        val list = ArrayList<Stock>()
        list.addAll(result)
        data?.let {
            list.addAll(it)
        }

        adapter?.setData(list, true)
    }

    override fun realResume() {
        // As in refresh, the page size is reset before the board data is requested again for this
        // type.
        super.realResume()
        (presenter as DingPresenter?)?.resetPageSize()
        (presenter as DingPresenter?)?.refreshBoardPageData(type)
    }

    override fun realPause() {
        super.realPause()
        (presenter as DingPresenter?)?.onDestroy()
    }
}
