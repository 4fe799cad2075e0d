/*
 * Shows a Hong Kong stock ranking that compares A and H share prices in a paged, sortable list.
 * The market type and stock type come from the fragment arguments and are passed to every fetch
 * call on the presenter, including load-more requests. The presenter answers through two
 * callbacks: showRankByType replaces the whole list, while showRank merges fresh rows into the
 * rows already shown. Paging is reset and polling starts on each resume, and the presenter's
 * onDestroy runs on each pause.
 */
package com.qualeno.meepo.ui.index.ding.hk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.recycler.addDividerWithInsets
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.HKRankStocks
import com.qualeno.meepo.bean.stock.HKStock
import com.qualeno.meepo.business.ding.DingHKRankAHPresenter
import com.qualeno.meepo.ui.index.ding.adapter.DingHKRankAHAdapter
import unnamed.dpToPx
import unnamed.getColorCompat

/**
 * 主页-港股-AH对比
 */
class DingHKRankAHFragment : BusinessFragment<IPresenterLifecycle>(), DingHKRankAHPresenter.IHKRankView {

    companion object {
        private const val KEY_MARKET_TYPE = "market_type"
        private const val KEY_STK_TYPE = "stk_type"

        /**
         * Stores both values as arguments; onViewCreated reads them back, using an empty string
         * for any key that is missing.
         */
        fun newInstance(marketType: String, stkType: String): DingHKRankAHFragment {
            return DingHKRankAHFragment().apply {
                arguments = bundleOf(
                    KEY_MARKET_TYPE to marketType,
                    KEY_STK_TYPE to stkType
                )
            }
        }

        //按照溢价率排序
        const val SORT_PREMIUM_RATE = "premium_rate"
        //按照A股涨跌排序
        const val SORT_AH_A = "ah_a"
        //按照H股涨跌排序
        const val SORT_AH_H = "ah_h"
    }

    /**
     * Stays null until onViewCreated finds a context, so every use goes through a safe call.
     */
    private var adapter: DingHKRankAHAdapter? = null

    private var marketType = ""

    private var stkType = ""

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createPresenter()
    }

    fun createPresenter(): DingHKRankAHPresenter? = DingHKRankAHPresenter(this)

    override fun getView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ding_hk_rank_ah, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        arguments?.let {
            marketType = it.getString(KEY_MARKET_TYPE, "")
            stkType = it.getString(KEY_STK_TYPE, "")
        }
        context?.let {
            adapter = DingHKRankAHAdapter(it)
            // Draws a 1dp divider inset 16dp on both sides.
            requireView().findViewById<WSCNRecycler>(R.id.recycler_view).run {
                adapter = this@DingHKRankAHFragment.adapter
                addDividerWithInsets((activity as Context).dpToPx(1f), (activity as Context).getColorCompat(R.color.xgb_item_divider), (activity as Context).dpToPx(16f), (activity as Context).dpToPx(16f))
            }
        }

        requireView().findViewById<DingHKRankAHSortHeaderView>(R.id.view_sort).apply {
            setPresenter(this@DingHKRankAHFragment.presenter as DingHKRankAHPresenter?)
            // Changing the sort column only updates stkType, so the next fetch or load-more
            // request uses the chosen sort.
            setSortFieldCallback { selectedSortType ->
                stkType = selectedSortType
            }
        }

        requireView().findViewById<WSCNRecycler>(R.id.recycler_view).setFastScrollLayout()
            .useDefaultLoadMoreView()
            .setLoadMoreListener {
                (presenter as DingHKRankAHPresenter?)?.fetchRank(marketType, stkType)
            }

        (presenter as DingHKRankAHPresenter?)?.fetchRank(marketType, stkType)
    }

    /**
     * Resets the page size before polling starts, so each resume begins from the first page size
     * again.
     */
    override fun realResume() {
        super.realResume()
        (presenter as DingHKRankAHPresenter?)?.resetPageSize()
        (presenter as DingHKRankAHPresenter?)?.startPolling()
    }

    /**
     * Called on every pause, balancing the startPolling call in realResume.
     */
    override fun realPause() {
        super.realPause()
        (presenter as DingHKRankAHPresenter?)?.onDestroy()
    }

    /**
     * After a load-more result, load-more is turned off and the page size is raised, so the next
     * fetch asks for a larger page. The whole list is then replaced.
     */
    override fun showRankByType(data: HKRankStocks, isLoadMore: Boolean, descending: Boolean, sortType: String) {
        requireView().findViewById<WSCNRecycler>(R.id.recycler_view).setLoadMoreEnabled(!isLoadMore)
        if (isLoadMore) {
            (presenter as DingHKRankAHPresenter?)?.increasePageSize()
        }
        requireView().findViewById<DingHKRankAHSortHeaderView>(R.id.view_sort).setSortColors(descending, sortType)
        adapter?.setData(data.list, true)
    }

    /**
     * Merges fresh rows into the shown list by uniqueCode: rows already shown are removed and the
     * fresh rows are put at the front. Example: shown [A,B,C] and fresh [B,D] give [B,D,A,C].
     */
    override fun showRank(data: HKRankStocks, isLoadMore: Boolean, descending: Boolean) {
        val dingHKRankAHAdapter = adapter
        val hKStockListHashMap = HashMap<String, HKStock>()
        data.list?.forEach {
            hKStockListHashMap[it.uniqueCode()] = it
        }
        val originalStockList = dingHKRankAHAdapter?.mData
        var deleteCount = 0
        if (originalStockList != null) {
            val iterator = originalStockList.iterator()
            // Stops scanning early once every fresh code has been matched. Otherwise it walks the
            // whole list.
            while (iterator.hasNext() && deleteCount != hKStockListHashMap.size) {
                val stock = iterator.next()
                val hkStock = hKStockListHashMap[stock.uniqueCode()]
                if (hkStock != null) {
                    deleteCount++
                    iterator.remove()
                }
            }
        }
        val mergeList = ArrayList<HKStock>()
        mergeList.addAll(data.list)
        if (originalStockList != null) mergeList.addAll(originalStockList)
        dingHKRankAHAdapter?.setData(mergeList, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun doNothing() {}
}
