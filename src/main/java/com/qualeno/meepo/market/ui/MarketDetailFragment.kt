/*
 * newInstance packs the symbol and sub tab into arguments, and onCreate reads them and builds the
 * FragmentNavigator over subPages. onViewCreated then fills the tab titles, wires tab clicks to
 * the navigator and shows the starting page. The page count comes from tabTitles, so the navigator
 * must not be asked for pages before onViewCreated has filled them. The header gets its data only
 * in onLazyLoad, apart from the sub pages.
 */
package com.qualeno.meepo.market.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.navigator.FragmentNavigator
import com.qualeno.framework.widget.navigator.FragmentNavigatorAdapter
import com.qualeno.meepo.bean.stock.StockUtil
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.ui.funds.MarketFundsFragment
import kotlinx.android.synthetic.main.fragment_market_detail.*

/**
 * The A-share ("mdc") stock page: the header (quote, trend and K-line charts, labels, related plates,
 * unusual moves; a chart tap opens the full-window chart) over the sub tabs. An index has the market's unusual moves (大盘异动), the stocks'
 * unusual moves (个股异动) and its stocks by rise, fall and turnover; a stock has its funds page.
 * subTabPosition is the sub tab it opens at.
 */
class MarketDetailFragment : BusinessFragment<IPresenterLifecycle>() {

    private var symbol = ""
    private var subTabIndex = 0
    // Only read in onViewCreated, so it must be set before the view is created to take effect.
    private var offsetListener: AppBarLayout.OnOffsetChangedListener? = null
    private val tabTitles = mutableListOf<String>()
    private lateinit var navigator: FragmentNavigator

    companion object {
        fun newInstance(symbol: String, subTabPosition: Int): MarketDetailFragment {
            val args = Bundle()
            args.putString(EXTRA_SYMBOL, symbol)
            args.putInt(EXTRA_SUB_TAB, subTabPosition)
            val fragment = MarketDetailFragment()
            fragment.arguments = args
            return fragment
        }

        private const val EXTRA_SYMBOL = "symbol"
        private const val EXTRA_SUB_TAB = "extra_sub_tab_at"
    }

    fun setOffsetListener(listener: AppBarLayout.OnOffsetChangedListener?) {
        offsetListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            symbol = getString(EXTRA_SYMBOL, "")
            subTabIndex = getInt(EXTRA_SUB_TAB, 0)
        }
        // childFragmentManager makes the sub pages belong to this fragment. subPages reads symbol
        // only when a page is asked for, by which time it has been set above.
        navigator = FragmentNavigator(childFragmentManager, subPages, R.id.market_sub_container)
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_market_detail, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        offsetListener?.let { app_bar.addOnOffsetChangedListener(it) }
        // tabTitles outlives the view, so without clearing, a recreated view would get every title
        // twice.
        tabTitles.clear()
        if (StockUtil.isIndex(symbol)) {
            tabTitles.addAll(listOf("大盘异动", "个股异动", "涨幅榜", "跌幅榜", "换手率"))
        } else {
            tabTitles.add("资金")
        }
        market_sub_tab.setTabData(tabTitles.toTypedArray())
        market_sub_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                navigator.showFragment(position, false, true)
            }

            override fun onTabReselect(position: Int) {}
        })
        // Out-of-range sub tabs fall back to the first. A stock has one tab, so sub tab 3 becomes
        // 0, while an index keeps any value from 0 to 4.
        val position = if (subTabIndex in tabTitles.indices) subTabIndex else 0
        market_sub_tab.currentTab = position
        navigator.showFragment(position)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // The header (MarketDetailHeadView) loads the quote and charts, labels, related plates, unusual moves,
        // the risk scan and the surge reason; a chart tap opens the full-window chart.
        view_market.setData(symbol)
    }

    private val subPages = object : FragmentNavigatorAdapter {
        override fun getFragment(position: Int): Fragment {
            // For a stock every position yields the funds page, and only position 0 is reached
            // because the count is 1.
            if (!StockUtil.isIndex(symbol)) return MarketFundsFragment.newInstance(symbol)
            return when (position) {
                0 -> MarketTurmoilFragment.newInstance()
                1 -> MarketStockWarnFragment.newInstance()
                2 -> MarketTurnoverRateFragment.newInstance(symbol, MarketTurnoverRateFragment.TYPE_INCREASE)
                3 -> MarketTurnoverRateFragment.newInstance(symbol, MarketTurnoverRateFragment.TYPE_DECREASE)
                else -> MarketTurnoverRateFragment.newInstance(symbol, MarketTurnoverRateFragment.TYPE_TURNOVER)
            }
        }

        // One distinct name per position, for example MarketDetailSubPage_2 for the rise list.
        override fun getTitle(position: Int) = "MarketDetailSubPage_$position"

        // Zero until onViewCreated fills tabTitles.
        override fun getCount() = tabTitles.size
    }
}
