package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.ding.SurgeStock
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_ding_top_gainer_interpret.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import unnamed.getColorCompat
import unnamed.screenWidth

/**
 * A fixed-width card for one top-gainer stock. setData writes the first related plate and the
 * reason text, then hands the stock to setStock. bindData2UI writes the name followed by the
 * percent change. A tap opens a page keyed by today's date, with the shown plate text as the URL
 * fragment, and records a tracking event.
 */
class DingTopGainerInterpretItemView @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockLabelView(context, attributeSet, defStyleAttr) {

    override fun getLayoutId(): Int {
        return R.layout.item_ding_top_gainer_interpret
    }

    override fun initView() {
        // The width is the screen width minus 40dp, with a 10dp right margin. For example, a
        // 1080px screen at density 3 gives 1080 − 120 = 960px.
        layoutParams = FrameLayout.LayoutParams(context.screenWidth - context.dip(40), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 0, context.dip(10), 0)
        }

        backgroundDrawable = ShapeDrawable.create(0, context.dip(4), 0,
                context.getColorCompat(R.color.white))
        setOnClickListener {
            // Formatting today as yyyy-MM-dd and parsing it back removes the time of day from the
            // millisecond value. If no plate was found, the fragment after # is empty.
            Router.open("https://m.stockapp.example/top-gainer?date=${DateUtil.convertStringToDate(DateUtil.getCurrentTime("yyyy-MM-dd")).time}#${tv_fengkou.text}")
            TrackMultiple.trackEvent("Ding_TopGainer_Stock_Click")
        }
    }

    override fun bindData2UI(stock: Stock, color: Int) {
        // A space separates the unique name from the formatted change rate.
        tv_stock_name.text = Spanny("${stock.uniqueName()} ").appendText(formatPercent(stock.px_change_rate))
        Log.e("DingTopGainer", "bindData2UI =" + stock.uniqueName())
    }

    fun setData(stock: SurgeStock) {
        // The first related plate is shown; an empty list leaves the plate text blank.
        tv_fengkou.text = stock.surge_reason.related_plates.firstOrNull()?.uniqueName() ?: ""
        tv_desc.text = stock.surge_reason.stock_reason
        // setStock is called only after both text fields are filled.
        setStock(stock)
        Log.e("DingTopGainer", "setStock =" + stock.uniqueName())
    }

}
