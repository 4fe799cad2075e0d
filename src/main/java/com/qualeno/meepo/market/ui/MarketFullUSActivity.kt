/*
 * Holds only the symbol from the intent, which is empty when none is given. Once the base initView
 * has run, it passes the symbol to view_market.loadData.
 */
package com.qualeno.meepo.market.ui

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.activity_market_full_us.*

/** The full-window (landscape) chart of a US quote, opened from its detail page's chart with "symbol". */
class MarketFullUSActivity : BusinessActivity<IPresenterLifecycle>() {

    private var symbol = ""

    override fun getLayoutId() = R.layout.activity_market_full_us

    override fun dealIntent() {
        symbol = intent.getStringExtra("symbol") ?: ""
    }

    override fun initView() {
        super.initView()
        view_market.loadData(symbol)
    }
}
