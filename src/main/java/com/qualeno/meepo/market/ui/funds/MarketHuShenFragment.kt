/*
 * A lazily loaded tab that asks a WowsListPresenter for one symbol's holdings and shows each
 * result twice: as rows in MarketHuShenAdapter and as points on a two-line chart. onViewCreated
 * must run before showItems, because it creates the adapter and wires the list into the outer
 * NestedScrollView. The inner list is sized to the scroll container, and it only takes nested
 * scrolls once the outer view has scrolled past the header.
 */
package com.qualeno.meepo.market.ui.funds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.bean.MarketHolding
import com.qualeno.meepo.market.business.WowsListPresenter
import com.qualeno.meepo.market.ui.AbsScrollFragment
import com.qualeno.meepo.market.ui.adapter.MarketHuShenAdapter
import com.qualeno.meepo.market.ui.view.DoubleLineChartView

class MarketHuShenFragment: AbsScrollFragment(), WowsListPresenter.WowsListView<MarketHolding> {

    /**
     * Set in onViewCreated. A showItems call before that throws because the property is still
     * uninitialized.
     */
    private lateinit var adapter: MarketHuShenAdapter
    /**
     * Kept for the fragment's whole life and cleared at the start of each showItems call, so
     * points from earlier loads do not pile up.
     */
    private val chartData = DoubleLineChartView.LineData()

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createPresenter()
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_market_hushentong,container,false)
    }

    override fun getScrollableView(): View? {
        return contentView
    }

    override fun onLazyLoad() {
        (presenter as WowsListPresenter?)?.loadHoldings(arguments!!.get("symbol")as String)
        // Puts the "tabTitle" argument into the chart caption.
        view!!.findViewById<TextView>(R.id.txt_symbol_type).text = String.format("%s通持股占比(左轴: 百分比)",arguments!!.get("tabTitle"))
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        adapter = MarketHuShenAdapter(context!!)
        view.findViewById<ObservableRecyclerView>(R.id.recyclerview)?.run { adapter = this@MarketHuShenFragment.adapter }

        // Posted so it runs after layout, when contentView has a real height to copy onto the
        // list.
        view.findViewById<LinearLayout>(R.id.header_container)?.post(object :Runnable{
            override fun run() {
                view.findViewById<ObservableRecyclerView>(R.id.recyclerview)?.layoutParams?.run { height = contentView!!.height }
                view.findViewById<ObservableRecyclerView>(R.id.recyclerview)?.requestLayout()
            }

        })
        // Starts disabled so the outer NestedScrollView scrolls first. The listener below turns
        // nested scrolling on once scrollY reaches the header's height.
        view.findViewById<ObservableRecyclerView>(R.id.recyclerview)?.isNestedScrollingEnabled =false
        (contentView as NestedScrollView).setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            view.findViewById<ObservableRecyclerView>(R.id.recyclerview)?.isNestedScrollingEnabled = scrollY>=view.findViewById<LinearLayout>(R.id.header_container)!!.height
        }
        // Sets the colours of the chart's two lines, one for the holding ratio and one for the
        // price.
        chartData.setColors(0xFFFF8000.toInt(), 0xFF0095FF.toInt())
    }

    fun createPresenter(): WowsListPresenter? {
        return WowsListPresenter(this)
    }

    override fun showItems(list: MutableList<MarketHolding>?, timestamp: Long, showHeaderFooter: Boolean) {
        adapter.showHeaderFooter = showHeaderFooter
        // The adapter gets a reversed view of the list, while the chart below uses the original
        // order.
        adapter.addData(list?.asReversed())
        chartData.reset()
        list?.forEach{
            // x is end_date, the left value is hold_ratio divided by 100, the second value is
            // close_px, and the label puts month-day above the year.
            chartData.addPoint(DoubleLineChartView.PointData(it.end_date.toFloat(),(it.hold_ratio / 100f),it.close_px,DateUtil.format(it.end_date,"MM-dd\nyyyy")))
        }
        contentView?.findViewById<DoubleLineChartView>(R.id.chart_view)?.applyChartData(chartData, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
