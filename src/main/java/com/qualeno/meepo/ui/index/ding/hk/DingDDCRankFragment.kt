/*
 * Shows a ranked stock list for one market type and stock type, both read from the fragment
 * arguments once the view exists. The presenter does the loading and calls back into this fragment
 * as its view. showRank hands a page to the adapter. appendRank puts fresh entries on top and
 * removes their older copies from the list. Paging state lives in the presenter, which this
 * fragment only adjusts through increasePageSize and resetPageSize. Polling restarts on each
 * resume, and the presenter's onDestroy runs on each pause.
 */
package com.qualeno.meepo.ui.index.ding.hk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.qualeno.business.BusinessFragment
import com.qualeno.framework.widget.recycler.addDividerWithInsets
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.HKRankStocks
import com.qualeno.meepo.bean.stock.HKStock
import com.qualeno.meepo.business.ding.DingHKRankPresenter
import com.qualeno.meepo.ui.index.ding.adapter.DingRankAdapter
import kotlinx.android.synthetic.main.fragment_ding_hk_rank.*
import unnamed.dpToPx
import unnamed.getColor as colorFromRes

class DingDDCRankFragment : BusinessFragment<DingHKRankPresenter>(), DingHKRankPresenter.IHKRankView {

    private var rankAdapter: DingRankAdapter? = null
    /**
     * Both stay empty strings until onViewCreated copies them from the arguments, and they stay
     * empty if the arguments lack them.
     */
    private var marketType = ""
    private var stkType = ""

    companion object {
        /***
         * 港股通沪股通
         */
        const val TYPE_GGT = "ggt"
        const val TYPE_GGT_SH = "ggtsh"
        const val TYPE_GGT_SZ = "ggtsz"

        /***
         * 港股主板,创业板
         */
        const val TYPE_HKMB = "hkmb"
        const val TYPE_HKCYB = "hkcyb"
        const val TYPE_CHINA = "china"


        const val TYPE_STAR = "star"

        /**
         * 个股
         */
        const val TYPE_STOCK = "stock"

        /**
         * ETF&LOF
         */
        const val TYPE_ETF = "etf"
        /**
         * These keys are written by newInstance and read back in onViewCreated.
         */
        private const val KEY_MARKET_TYPE = "market_type"
        private const val KEY_STK_TYPE = "stk_type"
        /**
         *
         * @param marketType 市场类型
         * @param stkType 股票类型

         */
        fun newInstance(marketType: String, stkType: String): DingDDCRankFragment {
            val fragment = DingDDCRankFragment()
            // Values travel in the arguments bundle, so they are still there when the system
            // recreates the fragment.
            fragment.arguments = bundleOf(KEY_MARKET_TYPE to marketType, KEY_STK_TYPE to stkType)
            return fragment
        }
    }


    override fun onCreatePresenter(): DingHKRankPresenter? {
        return DingHKRankPresenter(this)
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ding_hk_rank, container, false)

    }


    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // The types must be read before the adapter and sort view are set up, because both receive
        // marketType.
        arguments?.let {
            marketType = it.getString(KEY_MARKET_TYPE, "")
            stkType = it.getString(KEY_STK_TYPE, "")
        }
        context?.let {
            rankAdapter = DingRankAdapter(it, marketType)
            recycler_view.setAdapter(rankAdapter)
            recycler_view.addDividerWithInsets((activity as Context).dpToPx(1f),
                    colorFromRes(activity as Context, R.color.xgb_item_divider),
                    (activity as Context).dpToPx(16f), (activity as Context).dpToPx(16f))
        }
        view_sort.setMarketType(marketType)
        view_sort.setPresenter(presenter)
        // Load-more sends the same request as the first load, with the same two types.
        recycler_view.setFastScrollLayout().useDefaultLoadMoreView().setLoadMoreListener {
            presenter?.loadRank(marketType, stkType)

        }

        presenter?.loadRank(marketType, stkType)
    }

    override fun showRank(data: HKRankStocks, isLoadMore: Boolean, isPcpUp: Boolean) {

        // Load-more is switched off exactly when isLoadMore is true. In that case the presenter's
        // page size also grows.
        recycler_view.setLoadMoreEnabled(!isLoadMore)
        if (isLoadMore) {
            presenter?.increasePageSize()
        }
        view_sort.setPcpArrow(isPcpUp)

        rankAdapter?.setData(data.list, true)

    }

    override fun appendRank(data: HKRankStocks, isLoadMore: Boolean, isPcpUp: Boolean) {

        // New stocks are keyed by uniqueCode, so duplicate codes within one response collapse to a
        // single key.
        val newList = hashMapOf<String, HKStock>()
        data.list?.forEach {
            newList[it.uniqueCode()] = it
        }
        // This is the adapter's own list, so iterator.remove changes it in place.
        val oldList = rankAdapter?.mData
        val iterator = oldList?.iterator()
        var removeCount = 0
        iterator?.let {
            // Scanning stops once as many old rows are removed as there are distinct new codes.
            // Example: old [C, A, D, B, E] and new codes {A, B}. A and B are removed, the loop
            // stops after B, and [C, D, E] remains.
            while (iterator.hasNext() && removeCount != newList.size) {
                val hkStock = iterator.next()
                if (newList[hkStock.uniqueCode()] != null) {
                    iterator.remove()
                    removeCount++
                }
            }
        }

        // The new entries come first, then the surviving old ones. With the example above, the
        // result is [A, B, C, D, E] when the response is ordered A, B.
        val mergeList = arrayListOf<HKStock>()
        mergeList.addAll(data.list)
        oldList?.let { mergeList.addAll(it) }
        rankAdapter?.setData(mergeList, true)
    }

    fun onDataEmpty() {
    }

    override fun realPause() {
        super.realPause()
        // The presenter is destroyed on every pause, and realResume starts polling again.
        presenter?.onDestroy()
    }

    override fun realResume() {
        super.realResume()
        // The page size is reset before polling starts, so a resumed list begins from the base
        // size.
        presenter?.resetPageSize()
        presenter?.startPolling()
    }
}
