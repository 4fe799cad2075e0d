package com.qualeno.meepo.market.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.meepo.market.R
import com.zaltenia.marketlibrary.callback.OnMarketClickListener
import kotlinx.android.synthetic.main.fragment_market_detail.*

/**
 * The A-share ("mdc") stock page: quote header with trend and K-line charts; a chart tap opens the
 * full-window chart. subTabPosition is the sub tab it opens at.
 */
class MarketDetailFragment : BusinessFragment<IPresenterLifecycle>() {

    private var symbol = ""
    private var subTabIndex = 0
    private var offsetListener: AppBarLayout.OnOffsetChangedListener? = null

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

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_market_detail, container, false)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        arguments?.run {
            symbol = getString(EXTRA_SYMBOL, "")
            subTabIndex = getInt(EXTRA_SUB_TAB, 0)
        }
        view_market.loadData(symbol)
        view_market.setOnMarketClickListener(object : OnMarketClickListener {
            override fun onClick(symbol: String) {
                val intent = Intent(context, MarketFullWindowActivity::class.java)
                intent.putExtra("symbol", symbol)
                context?.run { startActivity(intent) }
            }
        })
    }
}
