/*
 * dealIntent reads every extra once into the public fields. initView then places
 * MarketContentFragment in fl_content with the resolved symbol and sub tab. The remaining methods
 * are the screen's entry points for its pages: they show the spotlight line, keep the trading
 * properties and toggle the bottom bar.
 */
package com.qualeno.meepo.market.ui

import android.view.View
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.bean.MarketStockLight
import com.qualeno.meepo.market.bean.StockProperties
import kotlinx.android.synthetic.main.activity_market_detail.*

/**
 * The stock detail screen, opened for /stock/:symbol, /web/stocks/:symbol/:name and
 * /flow-stocks/:position. The symbol comes as "symbol", or as the stock at "position" in the
 * comma list "extra-stocks" (PlateSetsAdapter.createStocksIntent).
 */
class MarketDetailActivity : BusinessActivity<IPresenterLifecycle>() {

    var symbol = ""
    var stockName: String? = null
    var follow = false
    var subTab = 0
    var stockProperties: StockProperties? = null

    override fun getLayoutId() = R.layout.activity_market_detail

    override fun dealIntent() {
        intent.extras?.run {
            // stock_name wins over name when both are present.
            stockName = getString("stock_name") ?: getString("name")
            follow = getBoolean("stock_follow", false)
            subTab = getInt("extra_sub_tab_at", 0)
            val stocks = getString("extra-stocks")
            // An explicit symbol wins. Otherwise, with extra-stocks "600000,000001" and position
            // 1, the symbol is 000001; a position past the end, or no list at all, leaves it
            // empty.
            symbol = getString("symbol") ?: stocks?.split(",")?.getOrNull(getInt("position", 0)) ?: ""
        }
    }

    override fun initView() {
        super.initView()
        // After a recreation the fragment manager restores the earlier fragment, so adding only
        // when the container is empty avoids a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            // MarketContentFragment picks the A-share, HK, US or forex page by the quote's market_type.
            supportFragmentManager.beginTransaction()
                    .add(R.id.fl_content, MarketContentFragment.newInstance(symbol, subTab)).commit()
        }
    }

    /** Shows the stock's spotlight line (MarketDetailHeadView hands it on). */
    fun showStockLight(light: MarketStockLight) {
        tv_stock_light.text = light.text
        tv_stock_light.visibility = View.VISIBLE
    }

    /** The stock's trading properties (STAR board, margin trading, stock connect) that its funds page loaded. */
    fun showStockProperties(properties: StockProperties) {
        stockProperties = properties
    }

    fun hideBottomBar() {
        market_bottom_bar.visibility = View.GONE
    }

    fun showBottomBar() {
        market_bottom_bar.visibility = View.VISIBLE
    }
}
