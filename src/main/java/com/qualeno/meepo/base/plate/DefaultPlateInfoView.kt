/*
 * Shows one market plate as a name, a signed percent change and an optional limit-up count, using
 * the layout this view gives its base class. initViews sets placeholder text and the click
 * handler. refreshPlate fills the fields from a plate and a color. setPlateData runs the base
 * handling, then hides the numbers for plates without a real id.
 */
package com.qualeno.meepo.base.plate

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.default_market_plate_info.view.*
import kotlin.jvm.JvmOverloads
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import unnamed.getColor

class DefaultPlateInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BasePlateSetView<BasePlate>(context, attrs, defStyleAttr) {
    var trackListener: (() -> Unit)? = null
    var shortTitle: Boolean = false
    var showUpCount:Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.default_market_plate_info
    }

    override fun initViews() {
        tv_percent.text = "-/-"
        tv_percent.setUnPressColor(R.color.xgb_stock_normal)
        setOnClickListener {
            plate?.run {
                trackListener?.invoke()
                // Plates without a real id only fire the tracking callback on click.
                if (isRealyId)
                    Router.open("https://xuangubao.cn/theme/${uniqueId()}")

            }
        }
    }

    override fun refreshPlate(plate: BasePlate, color: Int) {
        val plate_name = plate.uniqueName()
        // Only when shortTitle is set: a 9-character name shows its first 6 characters plus "...".
        tv_plate_name.text = if (shortTitle && plate_name.length > 6) "${plate_name.substring(0, 6)}..." else plate_name
        tv_percent.text = formatNumWithPercent(plate.core_pcp.toString(),2,"+","-")
        tv_percent.setUnPressColorInt(color)
        tv_plate_name.setTextColor(ContextCompat.getColor(context, R.color.black_main))
        // Both conditions are needed: the count is positive and showUpCount is set. Otherwise the
        // row is GONE.
        if (plate.limit_up_count > 0 && showUpCount) {
            tv_stock_up_count.visibility = View.VISIBLE
            // Builds for example "3家涨停", with only "3家" in the up color.
            tv_stock_up_count.text = Spanny().append("${plate.limit_up_count}家", ForegroundColorSpan(getColor(getContext(), R.color.xgb_stock_up))).append("涨停")
        } else {
            tv_stock_up_count.visibility = View.GONE
        }
    }

    override fun setPlateData(plate: BasePlate) {
        super.setPlateData(plate)
        // INVISIBLE keeps the space the fields take, so the row keeps its size for plates without
        // a real id.
        if (!plate.isRealyId) {
            tv_percent.visibility = View.INVISIBLE
            tv_stock_up_count.visibility = View.INVISIBLE
        }
    }

    // Does nothing.
    fun reset() {}

    /**
     * Gives the view a white background with 6dp corners for use inside another container, as the
     * other plate views of this family do.
     */
    fun hasNestedParent() {
        backgroundDrawable = ShapeDrawable.create(0, dip(6), 0, getColor(context, R.color.white))
    }
}
