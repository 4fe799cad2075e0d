/*
 * Shows one seat entry in a hot list, with a collapsible list of its stocks underneath. The init
 * block inflates the layout, gives the nested RecyclerView a grey ShapeDrawable background and its
 * own LHBHotDeptSubAdapter, and wires the header click. setDepartment copies a Department's fields
 * into the text views and label view and passes its stocks to the sub-adapter. It then shows or
 * hides the stock list and the marker image according to isExpand. The id it stores is what the
 * header click later opens.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.utilities.formatSignedLargeNumber
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.longhubang.adapter.LHBHotDeptSubAdapter
import com.qualeno.meepo.longhubang.bean.LHBHotEntity
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_lhb_hot_dept.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip

class LHBHotDeptItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {


    /**
     * Written by setDepartment and read by the header click. It keeps the previous department's id
     * when setDepartment receives null.
     */
    private var deptId = ""
    private var adapter: LHBHotDeptSubAdapter? = null

    init {
        View.inflate(context, R.layout.item_lhb_hot_dept, this)
        recyclerview_lhb_hot_dept.backgroundDrawable = ShapeDrawable.create(0, this.context.dip(4), 0, Color.parseColor("#F2F2F4"))

        // Created once per view, so each later setDepartment call replaces this adapter's data
        // instead of building a new adapter.
        adapter = LHBHotDeptSubAdapter(context)
        recyclerview_lhb_hot_dept.adapter = adapter
        layout_dept.setOnClickListener {
            Router.openUrl("https://app.example/longhubang/seat/$deptId")
            TrackMultiple.trackEventPairs("Longhubang_HotList_Seat_Click", Pair("type", "dept"))
        }
    }

    fun setDepartment(department: LHBHotEntity.Department?, isExpand: Boolean) {
        // With a null department the whole block is skipped, so the texts, labels and stock list
        // keep their old content and only the visibility below changes.
        department?.apply {
            deptId = dept_id
            tv_yyb_name.text = abbr_name
            tv_fund_flow.text = net_buy_sum.formatSignedLargeNumber()
            tv_yyb_buy.text = buy_count.toString()
            tv_yyb_sell.text = sell_count.toString()
            view_labels.setData(labels)

            adapter?.setData(stocks, true)
        }
        // The list and the marker image always switch together. GONE also removes them from
        // layout, so a collapsed row takes less height.
        recyclerview_lhb_hot_dept.visibility = if (isExpand) View.VISIBLE else View.GONE
        img_sanjiao.visibility = if (isExpand) View.VISIBLE else View.GONE
    }
}
