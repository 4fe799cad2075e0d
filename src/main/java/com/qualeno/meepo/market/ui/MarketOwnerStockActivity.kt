/*
 * Reads the symbol, which is empty when absent, and mounts MarketDetailFragment at its first sub
 * tab in fl_content.
 */
package com.qualeno.meepo.market.ui

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.meepo.market.R

/**
 * The stock's own page for the /stock/tcld/:symbol and /stock/stockExtrainfo/:symbol links: the
 * A-share stock page of the symbol in a screen of its own. Only the route table names this screen.
 */
class MarketOwnerStockActivity : BusinessActivity<IPresenterLifecycle>() {

    private var symbol = ""

    override fun getLayoutId() = R.layout.activity_market_owner_stock

    override fun dealIntent() {
        symbol = intent.getStringExtra("symbol") ?: ""
    }

    override fun initView() {
        super.initView()
        // Skipped when a restored fragment already fills the container after recreation, so the
        // page is not added twice.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fl_content, MarketDetailFragment.newInstance(symbol, 0)).commit()
        }
    }
}
