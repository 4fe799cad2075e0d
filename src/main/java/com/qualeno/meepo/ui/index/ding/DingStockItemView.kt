/*
 * Renders one stock row in a list: name, code, latest price and change, an optional extra metric
 * chosen by a value type, a surge-reason line built from related plates, and a flow of colored
 * labels. Data enters through renderStock or bindStockWithType, and both pass it to
 * applyStockUpdate, which fills the views and then calls setStockLabels and hasNestedDingView to
 * decide which areas show. bindStockWithType sets valueType before rendering because
 * applyStockUpdate reads it to pick the extra metric. The click handler reports valueType in
 * tracking and opens the page for mStock's code.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatFloat
import com.qualeno.framework.utilities.formatNumber
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatTwoDecimalsString
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.meepo.base.ding.BaseDingStockView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.stock.StockLabel
import com.qualeno.meepo.fiance.business.DingDataUtil
import com.qualeno.meepo.fiance.business.formatStockCell
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.item_ding_stock.view.*

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

import unnamed.getCompatColor

class DingStockItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDingStockView(context, attrs, defStyleAttr) {
    /**
     * Picks which extra metric fills tv_other. It stays empty until bindStockWithType sets it, so
     * rows drawn only through renderStock take the else branch and hide tv_other.
     */
    private var valueType: String = ""
    override fun initView() {
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        this.setOnClickListener {
            // Does nothing until a stock has been stored in mStock. The tracked "value" is the
            // current valueType, which may be an empty string.
            mStock?.let {
                Router.open("https://stocks.example/stock/" + it.uniqueCode())
                TrackMultiple.trackEventPairs("Ding_AShare_Stock_Click", Pair("value", valueType))
            }
        }
    }

    // Hides the reason area when the feature is off or there is neither a surge reason nor any label
    private fun hasNestedDingView() {
        if (DingDataUtil.isEnabled()) {
            layout_reason.visibility = View.VISIBLE
        } else {
            layout_reason.visibility = View.GONE
        }
        // If mStock is null, the reason area follows the feature flag alone. If the flag turned
        // the area on, a stock with no surge reason and no labels still turns it off.
        mStock?.let {
            if (it.surge_reason.isNullOrEmpty() && it.stock_labels.isNullOrEmpty()) {
                layout_reason.visibility = View.GONE
            }
        }
    }

    override fun renderStock(dingStock: Stock, parentPos: Int) {
        // Ignores parentPos and keeps whatever valueType was set last.
        applyStockUpdate(dingStock)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_ding_stock
    }

    fun bindStockWithType(stock: Stock, type: String) {
        valueType = type
        applyStockUpdate(stock)
        setStock(stock)
        hasNestedDingView()
    }

    private fun applyStockUpdate(stock: Stock?) {
        stock?.let { item ->
            tv_stock_name.text = item.uniqueName()
            tv_stock_symbol.text = item.uniqueCode()
            // Each known type shows tv_other and collapses view_space. Any other type swaps the
            // two, so the row keeps its spacing without an empty metric cell.
            tv_other.text = when (valueType) {
                "turnover_value" -> {
                    tv_other.visibility = View.VISIBLE
                    view_space.visibility = View.GONE
                    formatStockCell(item, "turnover_value")
                }
                "turnover_ratio" -> {
                    tv_other.visibility = View.VISIBLE
                    view_space.visibility = View.GONE
                    // The ratio is scaled to percent before formatting, so 0.0345 is passed as
                    // 3.45 and "%" is appended afterwards.
                    formatNumber(item.turnover_ratio.toFloat() * 100) + "%"
                }
                "volume_bias_ratio" -> {
                    tv_other.visibility = View.VISIBLE
                    view_space.visibility = View.GONE
                    formatStockCell(item, "volume_bias_ratio")
                }
                "mtm" -> {
                    tv_other.visibility = View.VISIBLE
                    view_space.visibility = View.GONE
                    // Scaled by 100 like the turnover ratio, but no "%" is appended.
                    formatFloat(item.mtm.toFloat() * 100)
                }

                else -> {
                    tv_other.visibility = View.GONE
                    view_space.visibility = View.VISIBLE
                    ""
                }
            }
            // A zero last price is shown as dashes. This also overwrites the metric chosen above,
            // even though that text was just set.
            if (item.last_px.toFloat() == 0f) {
                tv_stock_latest_price.text = "- -"
                tv_stock_latest_change.text = "- -"
                tv_other.text = "- -"
            } else {
                tv_stock_latest_price.text = item.last_px.formatTwoDecimalsString()
                tv_stock_latest_change.text = formatPercent(item.px_change_rate)
            }
            tv_stock_latest_price.textColor = getColor()

            // Builds "plates | reasons + surge reason". For example, plates A (reason "r1") and B
            // (empty reason) with surge reason S give "A+B | r1；S". Plate names use black_main and
            // the rest uses black_main_45.
            if (item.surge_reason?.isNotEmpty() == true) {
                val spannyPlates = Spanny()
                val spannyReasons = Spanny()
                // Empty plate reasons are skipped, so they leave no stray "；" separator.
                item.surge_related_plates?.let { plates ->
                    for (i in 0 until plates.size) {
                        if (i == 0) {
                            spannyPlates.append(plates[i].plate_name, ForegroundColorSpan(context.getCompatColor(R.color.black_main)))
                        } else {
                            spannyPlates.append("+" + plates[i].plate_name, ForegroundColorSpan(context.getCompatColor(R.color.black_main)))
                        }
                        plates[i].plate_reason?.let {
                            if (it.isNotEmpty()) {
                                spannyReasons.append("$it；", ForegroundColorSpan(context.getCompatColor(R.color.black_main_45)))
                            }
                        }
                    }

                    // With a null or empty plate list, no " | " is added and the text is just the
                    // surge reason.
                    if (plates.size > 0) {
                        spannyPlates.append(" | ", ForegroundColorSpan(context.getCompatColor(R.color.black_main_45)))
                    }
                }
                tv_reason.text = spannyPlates.appendText(spannyReasons).append(item.surge_reason, ForegroundColorSpan(context.getCompatColor(R.color.black_main_45)))
                tv_reason.visibility = View.VISIBLE
            } else {
                tv_reason.visibility = View.GONE
            }
            setStockLabels(item.stock_labels)
        }
        hasNestedDingView()
    }

    private fun setStockLabels(stockLabels: List<StockLabel>?) {
        // Clears earlier labels first, so rebinding a reused row does not pile up chips.
        flowlayout_stock_labels.removeAllViews()
        stockLabels?.let {
            for (label in stockLabels) {
                flowlayout_stock_labels.addView(StockLabelItemView(context).apply {
                    setData(label)
                })
            }
        }
        // A null or empty label list hides the flow layout.
        flowlayout_stock_labels.visibility = if (stockLabels?.size ?: 0 > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * A single label chip whose text and background colors follow the label's effect.
     */
    class StockLabelItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

        init {
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                // The margins are top 5dp and right 5dp, which spaces chips apart inside the flow
                // layout.
                setMargins(0, dip(5), dip(5), 0)
            }
            setPadding(dip(4), dip(2), dip(4), dip(2))
            setLayoutParams(params)
            gravity = Gravity.CENTER
            textSize = 12f
        }

        fun setData(data: StockLabel) {
            text = data.label_name
            // Only -1, 0 and 1 are handled. Any other label_effect keeps the default text color
            // and background.
            when {
                data.label_effect == -1 -> {
                    textColor = context.getCompatColor(R.color.xgb_stock_down)
                    backgroundDrawable = ShapeDrawable.create(0, dip(3), 0, Color.parseColor("#E7F6F5"))
                }
                data.label_effect == 0 -> {
                    textColor = context.getCompatColor(R.color.black_main_75)
                    backgroundDrawable = ShapeDrawable.create(0, dip(3), 0, Color.parseColor("#E5E5E5"))
                }
                data.label_effect == 1 -> {
                    textColor = context.getCompatColor(R.color.xgb_stock_up)
                    backgroundDrawable = ShapeDrawable.create(0, dip(3), 0, Color.parseColor("#FDE9EC"))
                }
            }
        }
    }
}
