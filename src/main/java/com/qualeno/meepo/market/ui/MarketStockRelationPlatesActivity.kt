/*
 * Shows the stock's plates in a list that is loaded once on open and again on each error retry.
 * The presenter answers through showPlates or, on failure, through onApiError, and these switch
 * the page between its content, empty and error views.
 */
package com.qualeno.meepo.market.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.bean.MarketStockSets
import com.qualeno.meepo.market.business.IStockPlateContract
import com.qualeno.meepo.market.ui.adapter.MarketBelongPlateAdapter
import kotlinx.android.synthetic.main.activity_market_stock_plates.*

/**
 * The plates a stock belongs to, each with its reason, change and leading stocks
 * (/stock/relatedtheme/:symbol, the stock page's "相关板块" entry); a row opens the plate.
 */
class MarketStockRelationPlatesActivity : BusinessActivity<IPresenterLifecycle>(),
        IStockPlateContract.IStockPlateView {

    private var symbol = ""
    private var adapter: MarketBelongPlateAdapter? = null

    override fun getLayoutId() = R.layout.activity_market_stock_plates

    override fun dealIntent() {
        symbol = intent.getStringExtra("symbol") ?: ""
    }

    override fun initView() {
        super.initView()
        toolbar.attachToActivity(this)
        toolbar.setTitle("相关板块")
        adapter = MarketBelongPlateAdapter(this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        load()
    }

    private fun load() {
        // Every load asks with the same arguments, so a retry repeats the first request exactly.
        IStockPlateContract.StockPlatePresenter(this).loadPlates(symbol, 0)
    }

    override fun showPlates(plates: List<MarketStockSets>) {
        if (plates.isEmpty()) {
            showEmpty()
        } else {
            showContent()
            adapter?.setData(plates)
        }
    }

    // Shows the error view for any API failure, whatever the code, and returns true to the base
    // class.
    override fun onApiError(code: Int, msg: String): Boolean {
        showError()
        return true
    }

    override fun onErrorRetry() {
        // Runs the base retry first, then reloads.
        super.onErrorRetry()
        load()
    }
}
