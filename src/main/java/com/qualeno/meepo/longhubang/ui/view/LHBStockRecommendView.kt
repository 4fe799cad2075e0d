/*
 * Shows a dated list of recommended stocks and hides itself when there is nothing to show.
 * Construction inflates the layout, attaches an adapter and a 10dp divider to the recycler, then
 * calls loadData. loadData makes one request and hands the items to the adapter, sets the date
 * text and toggles visibility.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.meepo.longhubang.adapter.LHBStockRecommendAdapter
import com.qualeno.meepo.longhubang.api.LHBApi
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.view_lhb_stock_recommend.view.*
import org.jetbrains.anko.dip

class LHBStockRecommendView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var adapter: LHBStockRecommendAdapter? = null

    init {
        View.inflate(context, R.layout.view_lhb_stock_recommend, this)
        adapter = LHBStockRecommendAdapter(context)
        recyclerview_lhb_stock_recommend.adapter = adapter
        recyclerview_lhb_stock_recommend.addDivider(getContext().dip(10), 0)
        // The request starts during construction, so the recycler and adapter must already be
        // wired before this call.
        loadData()
    }

    fun loadData() {
        ApiFactory.create(LHBApi::class.java, ApiUrlManager.getUrl(8)).getLHBStockRecommend()
                .toWscnResponse()
                .subscribe({
                    // A null body changes nothing, so the earlier items and visibility stay.
                    if (it != null) {
                        adapter?.setData(it.items,true)
                        tv_date_lhb_stock_recommend.text = it.day_str
                        this@LHBStockRecommendView.visibility = if (it.items.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                }, {
                    // A failed request hides the whole view instead of showing stale or empty
                    // content.
                    this@LHBStockRecommendView.visibility = View.GONE
                })
    }
}
