/*
 * Renders one StockRisk row. Init inflates item_zixuan_saolei into this RelativeLayout; setData
 * looks up those child views by id, so it must run after init. setData fills in the name and code,
 * rebuilds the label chips and builds one styled line of icon glyphs and colored risk text. It
 * then installs a click listener that navigates to the stock's label page and records a tracking
 * event. An exception inside setData is printed and swallowed, which can leave the row only partly
 * bound.
 */
package com.qualeno.meepo.ui.index.zixuan.saolei

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.FlowLayout
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.StockRisk
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.dip

import unnamed.getColorCompat

class ZXSaoLeiItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.item_zixuan_saolei, this)

    }

    fun setData(data: StockRisk) {
        try {
            findViewById<TextView>(R.id.tv_stock_name).text = data.stock_name
            findViewById<FianceTextView>(R.id.tv_stock_symbol).text = data.stock_code
            val riskLabels = data.risk_names
            setRiskLabels(riskLabels)

            val pingjiaLabel = Spanny()
            // Appends the same icon-font glyph once per star, five times for any value of five or
            // more; zero or negative stars add nothing.
            when {
                data.stars >= 5 -> pingjiaLabel.appendText("\uE673\uE673\uE673\uE673\uE673")
                data.stars == 4 -> pingjiaLabel.appendText("\uE673\uE673\uE673\uE673")
                data.stars == 3 -> pingjiaLabel.appendText("\uE673\uE673\uE673")
                data.stars == 2 -> pingjiaLabel.appendText("\uE673\uE673")
                data.stars == 1 -> pingjiaLabel.appendText("\uE673")
            }
            // Levels 0 to 3 each append a label in its own color; any other level appends no
            // label, but the trailing glyph below is still added.
            when (data.risk_level) {
                0 -> pingjiaLabel.appendWithSpan("无风险", ForegroundColorSpan(Color.parseColor("#0ABF9B")))
                1 -> pingjiaLabel.appendWithSpan("低风险", ForegroundColorSpan(Color.parseColor("#3686F2")))
                2 -> pingjiaLabel.appendWithSpan("中风险", ForegroundColorSpan(Color.parseColor("#FF6D00")))
                3 -> pingjiaLabel.appendWithSpan("高风险", ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)))
            }
            pingjiaLabel.appendWithSpan("\uE610", ForegroundColorSpan(context.getColorCompat(R.color.black_main_45)))
            findViewById<IconFontTextView>(R.id.tv_risk_count).text = pingjiaLabel

            //点击跳转
            setOnClickListener {
                // Each setData replaces the listener, so a recycled view always navigates with the
                // code of the stock bound last.
                Router.navigate("https://stocks.example/stock/label/${data.stock_code}")
                // Only levels 1 to 3 send a tracking event; level 0 and unknown levels navigate
                // without one.
                when (data.risk_level) {
                    1 -> TrackMultiple.trackEventPairs("Watchlist_MineClearance_Stock_Click", Pair("value", "low"))
                    2 -> TrackMultiple.trackEventPairs("Watchlist_MineClearance_Stock_Click", Pair("value", "medium"))
                    3 -> TrackMultiple.trackEventPairs("Watchlist_MineClearance_Stock_Click", Pair("value", "high"))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Clears the flow layout before adding, so rebinding a recycled view does not pile up chips
     * from earlier items; a null list leaves it empty.
     */
    fun setRiskLabels(riskLabels: MutableList<String>?) {
        findViewById<FlowLayout>(R.id.labels_flow).removeAllViews()
        riskLabels?.forEach {
            findViewById<FlowLayout>(R.id.labels_flow).addView(createLabelButton(it))
        }
    }

    private fun createLabelButton(text: String): CornersButton {
        // One 5dp value serves as the right and bottom margin and as the horizontal padding; at
        // density 2.0 it comes to 10px.
        val rightMargin = context.dip(5)
        val button = CornersButton(context)
        // The chip has a fixed 21dp height, and its width wraps to the text.
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, context.dip(21))
        layoutParams.addRule(CENTER_VERTICAL)
        layoutParams.rightMargin = rightMargin
        layoutParams.bottomMargin = rightMargin
        button.setPadding(rightMargin, 0, rightMargin, 0)
        button.setStrokeColor(R.color.light_grey)
        button.setUnPressColor(R.color.light_grey)
        button.setPressColor(R.color.light_grey)
        button.setCornerRadius(context.dip(2))
        button.layoutParams = layoutParams
        button.setTextSize(12f)
        button.setTextColor(context.getColorCompat(R.color.black_main_75))
        button.text = text
        return button
    }
}
