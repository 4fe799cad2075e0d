/*
 * Shows one Stock as a white 64dp row with its name, its code and a selected or unselected icon
 * chosen by editSelected. The to-top icon and the whole row each call an optional callback
 * registered through setTopAction or setClickAction. The listeners read these fields at click
 * time, so the callbacks can be set after construction, and a click before that is ignored.
 */
package com.qualeno.meepo.ui.index.zixuan.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.Stock
import kotlinx.android.synthetic.main.item_view_edit_stock.view.*
import org.jetbrains.anko.dip
import unnamed.getColorCompat

class ZXEditStockItemView @JvmOverloads constructor(context: Context?,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        setBackgroundColor(context!!.getColorCompat(R.color.white))
        View.inflate(context, R.layout.item_view_edit_stock, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        iv_to_top.setOnClickListener {
            topAction?.let {
                it()
            }
        }
        setOnClickListener {
            clickAction?.run {
                this()
            }
        }
    }

    /**
     * This initializer runs after the init block, so any value assigned to the field inside init
     * would be reset to null.
     */
    private var topAction: (() -> Unit)? = null
    fun setTopAction(action: () -> Unit) {
        topAction = action
    }

    private var clickAction: (() -> Unit)? = null
    fun setClickAction(action: () -> Unit) {
        clickAction = action
    }

    /**
     * Height is forced to exactly 64dp whatever the parent offers; at density 2.0 that is 128 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(context.dip(64), View.MeasureSpec.EXACTLY))
    }

    fun setData(stock: Stock) {
        tv_stock_name.text = stock.uniqueName()
        tv_stock_symbol.text = stock.uniqueCode()
        iv_selected.setImageResource(if (stock.editSelected) R.mipmap.ic_option_selected else R.mipmap.ic_option_unselected)
    }
}
