/*
 * Vertical form of the plate view, with the same name, signed percent and limit-up count. The name
 * here is never shortened, and the count shows whenever it is positive. A click opens the theme
 * page for every plate, after calling trackListener.
 */
package com.qualeno.meepo.base.plate

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.vertical_market_plate_info.view.*
import kotlin.jvm.JvmOverloads
import unnamed.getColor

class VerticalPlateInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BasePlateSetView<BasePlate>(context, attrs, defStyleAttr) {
    var trackListener: (() -> Unit)? = null
    var shortTitle:Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.vertical_market_plate_info
    }

    override fun initViews() {
        // Placeholder until refreshPlate supplies a value.
        tv_percent.text = "-/-"
        tv_percent.setUnPressColor(R.color.xgb_stock_normal)
        setOnClickListener {
            this@VerticalPlateInfoView.plate?.run {
                trackListener?.invoke()
                // Unlike DefaultPlateInfoView, there is no real-id check, so any plate opens its
                // page with uniqueId() as the last path segment.
                Router.open("https://xuangubao.cn/theme/${uniqueId()}")
            }
        }
    }

    override fun refreshPlate(plate: BasePlate, color: Int) {
        val plate_name = plate.uniqueName()
        tv_plate_name.text = plate_name
        tv_percent.text = formatNumWithPercent(plate.core_pcp.toString(),2,"+","-")
        tv_percent.setUnPressColorInt(color)
        tv_plate_name.setTextColor(ContextCompat.getColor(context, R.color.black_main))
        // At zero or fewer limit-up stocks the row is GONE and takes no space.
        if (plate.limit_up_count > 0) {
            tv_stock_up_count.visibility = View.VISIBLE
            tv_stock_up_count.text = Spanny().append("${plate.limit_up_count}家", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up))).append("涨停")
        } else {
            tv_stock_up_count.visibility = View.GONE
        }
    }

    // Does nothing.
    fun reset() {}
}
