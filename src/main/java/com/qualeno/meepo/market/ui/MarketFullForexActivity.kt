/*
 * dealIntent keeps the symbol, falling back to an empty string when the extra is missing. initView
 * then hands it unchanged to the chart view's loadData, which takes it from there.
 */
package com.qualeno.meepo.market.ui

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.activity_market_full_forex.*

/** The full-window (landscape) chart of a Forex quote, opened from its detail page's chart with "symbol". */
class MarketFullForexActivity : BusinessActivity<IPresenterLifecycle>() {

    private var symbol = ""

    override fun getLayoutId() = R.layout.activity_market_full_forex

    override fun dealIntent() {
        symbol = intent.getStringExtra("symbol") ?: ""
    }

    override fun initView() {
        super.initView()
        view_market.loadData(symbol)
    }
}
