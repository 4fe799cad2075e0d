/*
 * Renders one related-department row: name, labels, two counts and, when the entity is marked
 * expanded, a grid of joined stocks. setData stores the department id, which the total area's
 * click handler reads to open the seat page. The grid is fed through the inner adapter, which
 * wraps each stock in a StockView; each StockView keeps its product code and opens that stock's
 * page when tapped. Both click paths also send a tracking event.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBDeptesRelatedEntity
import com.qualeno.meepo.longhubang.bean.LHBDeptesRelatedEntity.ItemStockEntity
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_lhb_depts_related.view.*
import kotlinx.android.synthetic.main.item_lhb_related_join_stock.view.*

class LHBDeptsRelatedItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // Created once in init and bound to the grid; it is declared nullable, hence the safe call in
    // setData.
    var aaAdapter: AAAdapter? = null

    private var deptId = ""

    init {
        val inflate = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflate.inflate(R.layout.item_lhb_depts_related, this)
        // Five columns per row, so seven stocks fill one full row and two cells of a second.
        recycler_stocks.layoutManager = GridLayoutManager(context, 5)
        aaAdapter = AAAdapter(context)
        recycler_stocks.adapter = aaAdapter
        ll_total.setOnClickListener {
            // Taps made before setData find the id still empty and do nothing.
            if (!TextUtils.isEmpty(deptId)) {
                Router.navigate("https://app.example/longhubang/seat/$deptId")
                TrackMultiple.trackEvent("Longhubang_Seat_Seat_Click")
            }
        }
    }

    fun setData(data: LHBDeptesRelatedEntity.ItemEntity) {
        deptId = data.dept_id.toString()
        tv_dept_name.text = data.abbr_name
        view_labels.setLabels(null, data.common_labels)
        tv_count.text = data.related_times.toString()
        tv_count_join.text = data.stock_count.toString()
        // A collapsed row only hides the grid without clearing the adapter, which keeps the stocks
        // from an earlier expanded call.
        if (data.isExpand) {
            rl_join_stocks.visibility = View.VISIBLE
            aaAdapter?.setData(data.stocks, true)
        } else {
            rl_join_stocks.visibility = View.GONE
        }
    }

    inner class VH(val stockView: StockView) : CleverV2Adapter.CleverHolder<ItemStockEntity>(stockView) {
        override fun setData(data: ItemStockEntity) {
            stockView.setData(data)
        }
    }

    inner class AAAdapter(context: Context) : CleverV2Adapter<VH, ItemStockEntity>(context) {
        override fun onBindHolder(holder: VH, position: Int) {
            holder.setData(mData[position])
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(StockView(context!!))
        }
    }

    inner class StockView @JvmOverloads constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

        /**
         * Stays empty until setData receives a stock, so a tap before that navigates with an empty
         * code.
         */
        private var prodCode: String = ""

        init {
            val inflate = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflate.inflate(R.layout.item_lhb_related_join_stock, this)
            setOnClickListener {
                Router.navigate("https://app.example/longhubang/stock/$prodCode")
                TrackMultiple.trackEventPairs("Longhubang_Seat_Stock_Click", Pair("type", "Linkage"))
            }
        }

        /**
         * A null stock keeps the previous name and code, which matters because RecyclerView reuses
         * holders across positions.
         */
        fun setData(data: ItemStockEntity?) {
            data?.let {
                tv_stock_name.text = it.prod_name
                prodCode = it.prod_code
            }
        }
    }
}
