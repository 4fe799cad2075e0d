/*
 * Hosts a stock page that first asks the flash API for a symbol's market type, then places the
 * matching detail fragment in its content container. The symbol and sub-tab index come from the
 * arguments built by newInstance and are read only when lazy loading starts. Each parsed stock
 * goes to dispatchStock, which picks the child, hands on any offset listener already attached, and
 * tells a hosting MarketDetailActivity whether to show its bottom bar.
 */
package com.qualeno.meepo.market.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.meepo.bean.stock.NormalStock
import com.qualeno.meepo.bean.stock.NormalStockJsonUtil
import com.qualeno.meepo.fiance.api.flash.DDC
import com.qualeno.meepo.fiance.api.flash.DDCFlashApi
import com.qualeno.meepo.market.R
import com.qualeno.taotie.annotation.TBindPage
import com.qualeno.taotie.fragment.ITaotieBlackListPV
import io.reactivex.Flowable

@TBindPage(routes = ["https://xuangubao.cn/stock/"], pageInnerNameKey = "symbol")
class MarketContentFragment : BusinessFragment<IPresenterLifecycle>(), ITaotieBlackListPV {

    private var symbol = ""
    /**
     * Sub-tab to open; only the "mdc" page receives it, and it defaults to 0 when absent.
     */
    private var subTabIndex = 0

    /**
     * Read only when dispatchStock creates the child, so it must be attached before the response
     * arrives to reach a MarketDetailFragment; null is passed on as is.
     */
    var offsetListener: AppBarLayout.OnOffsetChangedListener? = null


    companion object {

        private var extraSymbolKey: String = "symbol"
        private var extraSubTabKey: String = "extra_sub_tab_at"


        fun getSymbolKey(): String {
            return extraSymbolKey
        }

        fun getSubTabKey(): String {
            return extraSubTabKey
        }

        fun newInstance(symbol: String, subTabPosition: Int): MarketContentFragment {
            var args = Bundle()
            args.putString(getSymbolKey(), symbol)
            args.putInt(getSubTabKey(), subTabPosition)
            var fragment = MarketContentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_market_content, container, false)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        loadStockData()
    }

    private fun loadStockData() {

        arguments?.run {
            // Bundle.getString returns the "" default when the key is missing, so the request
            // below still runs with an empty symbol.
            symbol = getString(getSymbolKey(), "")
            subTabIndex = getInt(getSubTabKey(), 0)
        }

        // Only the four listed fields are requested; market_type is the one dispatchStock branches
        // on.
        var d = DDC.createService(DDCFlashApi::class.java).getMarketRealtime(symbol, "prod_code,prod_name,market_type,securities_type")
                .flatMap {
                    // Splits the response into stocks: several entries emit several stocks, each
                    // adding its own child to the same container, and an empty list emits nothing.
                    Flowable.fromIterable(NormalStockJsonUtil.getStocks(it.data))
                }

        var undispose = d.applySchedulers().subscribe({
            dispatchStock(it)
        }, {
            // A failed request leaves the page without a child.
        })

        undispose.bindLifecycle(this)
    }

    /**
     * 为了获取二级页面的节点变化
     */
    fun attachOffsetListener(listener: AppBarLayout.OnOffsetChangedListener) {
        offsetListener = listener
    }

    private fun dispatchStock(stock: NormalStock) {

        var ft = childFragmentManager.beginTransaction()
        var fragment: Fragment? = null

        // Only these four market types produce a child; any other value leaves fragment null, so
        // nothing is added and the bottom bar keeps its state.
        when (stock.market_type) {
            "US" -> {
                fragment = MarketDetailUSFragment.newInstance(symbol)
            }
            "forexdata" -> {
                fragment = MarketDetailForexFragment.newInstance(symbol)
            }
            "HK" -> {
                fragment = MarketDetailHKFragment.newInstance(symbol)
            }
            "mdc" -> {
                fragment = MarketDetailFragment.newInstance(symbol, subTabIndex)
            }
        }

        fragment?.let {
            ft.add(R.id.fl_content, it).commit()

            if (it is MarketDetailFragment) {
                it.setOffsetListener(offsetListener)
            }

            if (activity is MarketDetailActivity) {
                (activity as MarketDetailActivity).run {
                    // Example: a "US" stock hides the bar, an "mdc" stock shows it.
                    if (stock.market_type != "mdc") {
                        hideBottomBar()
                    } else {
                        showBottomBar()
                    }
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
