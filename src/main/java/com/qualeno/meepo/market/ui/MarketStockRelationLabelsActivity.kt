/*
 * Reads the symbol and the mine flag from the intent, then asks two presenters for data: labels
 * always, and the risk scan only when mine is set. Each answer comes back through its view
 * callback. Labels go into the list adapter and the risk scan into the header text line, which is
 * made visible only once a risk answer arrives.
 */
package com.qualeno.meepo.market.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.bean.MarketStockLabel
import com.qualeno.meepo.market.bean.MarketStockLeiRisk
import com.qualeno.meepo.market.business.IStockLabelContract
import com.qualeno.meepo.market.business.IStockLeiContract
import com.qualeno.meepo.market.ui.adapter.MarketStockLabelAdapter
import kotlinx.android.synthetic.main.activity_market_stock_labels.*

/**
 * A stock's labels, each with the reason it is linked to the stock (/stock/label/:symbol). Opened
 * with "mine" (the stock page's risk-scan entry) it also shows the stock's risk scan above them.
 */
class MarketStockRelationLabelsActivity : BusinessActivity<IPresenterLifecycle>(),
        IStockLabelContract.IStockLabelView, IStockLeiContract.IStockLeiView {

    // Empty when the intent has no symbol; it is still passed to the presenters as is.
    private var symbol = ""
    private var mine = false
    private var adapter: MarketStockLabelAdapter? = null

    override fun getLayoutId() = R.layout.activity_market_stock_labels

    override fun dealIntent() {
        symbol = intent.getStringExtra("symbol") ?: ""
        mine = intent.getBooleanExtra("mine", false)
    }

    override fun initView() {
        super.initView()
        toolbar.attachToActivity(this)
        toolbar.setTitle(if (mine) "个股扫雷" else "个股标签")
        adapter = MarketStockLabelAdapter(this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        IStockLabelContract.StockLabelPresenter(this).loadStockLabels(symbol)
        if (mine) {
            IStockLeiContract.StockLeiPresenter(this).loadLeiRisk(symbol)
        }
    }

    override fun showStockLabels(labels: List<MarketStockLabel>) {
        // With mine set, an empty label list still goes to the adapter and no empty view is shown,
        // so the risk line stays on screen.
        if (labels.isEmpty() && !mine) {
            showEmpty()
            return
        }
        adapter?.setData(labels)
    }

    override fun showLeiRisk(risk: MarketStockLeiRisk) {
        // Levels 0 to 3 each pick a label, and any other level leaves the label blank. Example:
        // level 2 with 3 risk areas and 10 safe items gives 扫雷·中风险 | 3个雷区 10项安全.
        val level = when (risk.risk_level) {
            0 -> "安全"
            1 -> "低风险"
            2 -> "中风险"
            3 -> "高风险"
            else -> ""
        }
        tv_lei_info.text = "扫雷·$level | ${risk.risk_count}个雷区 ${risk.safe_count}项安全"
        tv_lei_info.visibility = View.VISIBLE
    }
}
