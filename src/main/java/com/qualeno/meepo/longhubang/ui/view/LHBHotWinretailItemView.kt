/*
 * Shows a stock header with a rounded list of that stock's departments under it, and the list is
 * visible only when the row is open. The adapter is built once in init. bindStock then feeds the
 * same stock to the header and the adapter, and sets the arrow and the list visibility from the
 * same open flag.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.longhubang.adapter.LHBHotWinretailSubAdapter
import com.qualeno.meepo.longhubang.bean.LHBStock
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.item_lhb_hot_winretail.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip

/**
 * 游资item view
 */
class LHBHotWinretailItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Created in init and set on the list there.
     */
    var adapter: LHBHotWinretailSubAdapter? = null

    init {
        View.inflate(context, R.layout.item_lhb_hot_winretail, this)

        recyclerview_lhb_hot_winretail.backgroundDrawable = ShapeDrawable.create(0, dip(4), 0, Color.parseColor("#F2F2F4")) //圆角背景色

        adapter = LHBHotWinretailSubAdapter(context)
        recyclerview_lhb_hot_winretail.setAdapter(adapter)
    }

    fun bindStock(stock: LHBStock?, open: Boolean){
        view_stock.bindLhbStock(stock,"winretail")
        view_stock.setArrowVisible(open)
        // A null stock passes null departments to the adapter.
        adapter?.setData(stock?.departments,true)
        // Departments are loaded even when the row is closed and only visibility changes, so
        // opening the row needs another bindStock call with open true.
        recyclerview_lhb_hot_winretail.isVisible = open
    }

}
