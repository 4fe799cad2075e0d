/*
 * Shows one stock pool card with a background image, a pool name and a stock count, both tinted by
 * the pool type. The init block reads the type and the image from XML attributes, inflates the
 * layout, and writes the name with a zero count. setData later replaces only the count, reusing
 * the colour that the same type chose in init. A type with no matching branch keeps whatever text
 * the layout itself holds, in both places.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.R

import kotlinx.android.synthetic.main.view_ding_simple_stock_pool.view.*
import unnamed.getColor

class DingSimpleStockPoolView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    var color_blue = Color.parseColor("#2291FF")
    var color_light_blue = Color.parseColor("#E9F4FF")
    var color_light_red = Color.parseColor("#FEE9EC")
    var color_light_green = Color.parseColor("#7FFFAA")

    /**
     * Read once in init from the attribute at index 1, defaulting to 0, and never changed
     * afterwards. Both init and setData branch on it, so the two must list the same type values.
     */
    private var poolType = 0

    // The count text ends with the icon font glyph \ue610
    init {
        // Inflating has to come first so that the synthetic view references below resolve to
        // children of this view.
        View.inflate(context, R.layout.view_ding_simple_stock_pool, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DingStockPoolLayout)
        poolType = typedArray.getInt(1, 0)
        val resId = typedArray.getResourceId(0, 0)
        typedArray.recycle()

        // The background comes from the attribute at index 0. When that attribute is absent, the
        // id passed here is 0.
        img_bg.setImageResource(resId)

        // Types 3 and 4 both use color_blue, while types 0 and 6 take the down and up colour
        // resources.
        when (poolType) {
            0 -> {
                tv_stock_pool_name.text = Spanny("跌停池", ForegroundColorSpan(getColor(context, R.color.xgb_stock_down)))
                tv_stock_count.text = Spanny("0\ue610", ForegroundColorSpan(getColor(context, R.color.xgb_stock_down)))
            }
            6 -> {
                tv_stock_pool_name.text = Spanny("昨日涨停池", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                tv_stock_count.text = Spanny("0\ue610", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
            }
            3 -> {
                tv_stock_pool_name.text = Spanny("次新股池", ForegroundColorSpan(color_blue))
                tv_stock_count.text = Spanny("0\ue610", ForegroundColorSpan(color_blue))
            }
            4 -> {
                tv_stock_pool_name.text = Spanny("新股池", ForegroundColorSpan(color_blue))
                tv_stock_count.text = Spanny("0\ue610", ForegroundColorSpan(color_blue))
            }
        }
    }

    fun setData(stockCount: Int) {

        // Unlike the initial zero text, the count here has a space before the glyph. For example,
        // setData(12) on type 6 shows "12 " followed by the glyph in the up colour.
        when (poolType) {
            0 -> {
                tv_stock_count.text = Spanny("$stockCount \ue610", ForegroundColorSpan(getColor(context, R.color.xgb_stock_down)))
            }
            6 -> {
                tv_stock_count.text = Spanny("$stockCount \ue610", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
            }
            3 -> {
                tv_stock_count.text = Spanny("$stockCount \ue610", ForegroundColorSpan(color_blue))
            }
            4 -> {
                tv_stock_count.text = Spanny("$stockCount \ue610", ForegroundColorSpan(color_blue))
            }
        }
    }
}
