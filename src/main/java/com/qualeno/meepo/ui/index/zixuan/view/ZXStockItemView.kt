/*
 * Renders one watchlist row: the stock's name, its code with an optional risk mark or colored
 * label, three value cells formatted from the bound columns, and an optional line of related
 * plates and the move reason. bindStock stores the columns and stock, prefers the stock that
 * getStock finds for the same code over the passed one, and fills every field. renderStock later
 * redraws only the three cells and the reason line from a given stock, passing it to listener
 * first. renderStock does nothing until bindStock has set a non-null column list.
 */
package com.qualeno.meepo.ui.index.zixuan.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.zixuan.stock.BaseZXStockView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.fiance.business.formatStockCell
import com.qualeno.meepo.fiance.business.getStock
import unnamed.getColorCompat

/**
 * 自选股列表item
 */
class ZXStockItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseZXStockView(context, attrs, defStyleAttr) {

    override fun getLayoutId(): Int = R.layout.item_zixuan_stock

    /**
     * Set only by bindStock; when non-null it needs at least three entries, one per value cell.
     */
    private var columns: List<ZXColumn>? = null

    /**
     * The row fills the parent's width and uses the selector drawable from RippleHelper as its
     * background.
     */
    override fun initView() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        background = RippleHelper.getSelectorDrawable(context)
    }

    override fun renderStock(stock: Stock, index: Int) {
        // Until bindStock supplies columns, the listener is not called and nothing is redrawn.
        if (columns == null) return

        // The listener sees each rendered stock before any field of the row changes.
        listener?.invoke(stock)

        findViewById<FianceTextView>(R.id.tv_last_price).text = formatStockCell(stock, columns!![0])
        findViewById<FianceTextView>(R.id.tv_pcp).text = formatStockCell(stock, columns!![1])
        findViewById<FianceTextView>(R.id.tv_custom).text = formatStockCell(stock, columns!![2])

        //有异动原因时显示关联板块及原因，否则隐藏
        if (stock.stock_reason?.isNotEmpty() == true) {
            val spanny = Spanny()
            val tempSpanny = Spanny()

            stock.related_plates?.let {
                // Plate names are joined with "+" and the last one is followed by " | "; each
                // non-empty plate reason gets a "；" and goes into a second buffer, so all reasons
                // come after all names.
                it.forEachIndexed { index, relatedPlate ->
                    if (index == it.size - 1) {
                        spanny.appendSpan(
                            relatedPlate.plate_name,
                            ForegroundColorSpan(context.getColorCompat(R.color.black_main))
                        ).appendSpan(" | ", ForegroundColorSpan(context.getColorCompat(R.color.black_main_45)))
                    } else {
                        spanny.appendSpan(
                            relatedPlate.plate_name.plus("+"),
                            ForegroundColorSpan(context.getColorCompat(R.color.black_main))
                        )
                    }
                    if (relatedPlate.plate_reason?.isNotEmpty() == true) {
                        tempSpanny.appendSpan(
                            relatedPlate.plate_reason.plus("；"),
                            ForegroundColorSpan(context.getColorCompat(R.color.black_main_45))
                        )
                    }
                }
            }

            findViewById<TextView>(R.id.tv_event_msg).run {
                // Example: plates A (reason r1) and B (no reason) with stock reason R give "A+B |
                // r1；R"; with no plates the line is just "R".
                text = spanny.appendText(tempSpanny)
                    .appendSpan(stock.stock_reason, ForegroundColorSpan(context.getColorCompat(R.color.black_main_45)))
                visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.tv_event_msg).visibility = View.GONE
        }

    }

    /**
     * Columns may be null; the name, symbol and reason line are still drawn, but the three value
     * cells keep their old text.
     */
    fun bindStock(data: Stock, columns: List<ZXColumn>?) {
        this.columns = columns
        mStock = data
        // The name comes from the passed data even when the lookup below returns a different
        // object.
        findViewById<TextView>(R.id.tv_stock_name).text = data.uniqueName()


        // Uses the stock that getStock finds for this code for everything below, falling back to
        // the passed data when none is found.
        var stock = getStock(data.uniqueCode()) ?: data
        val spanny = Spanny(stock.uniqueCode())
        stock?.also {
            // A risky stock shows the risk icon and no label; otherwise the label follows a "·",
            // in the down color for affect -1, the up color for 1, and uncolored for any other
            // value.
            if (it.has_risk) {
                findViewById<IconFontTextView>(R.id.tv_risk).visibility = View.VISIBLE
            } else {
                findViewById<IconFontTextView>(R.id.tv_risk).visibility = View.GONE
                it.stock_label?.let { label ->
                    when (label.affect) {
                        -1 -> spanny.appendSpan("·" + label.label_name, ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_down)))
                        1 -> spanny.appendSpan("·" + label.label_name, ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)))
                        else -> spanny.appendText("·" + label.label_name)
                    }
                }
            }
            findViewById<FianceTextView>(R.id.tv_stock_symbol).run {
                text = spanny
            }

            //有异动原因时显示关联板块及原因，否则隐藏
            if (it.stock_reason?.isNotEmpty() == true) {
                val spanny = Spanny()
                val tempSpanny = Spanny()

                it.related_plates?.let {
                    // Names are joined the same way as in renderStock, but the " | " is added
                    // after the loop, so a stock with no plates still gets it, e.g. " | R".
                    it.forEachIndexed { index, relatedPlate ->
                        if (index == 0) {
                            spanny.appendSpan(
                                relatedPlate.plate_name,
                                ForegroundColorSpan(context.getColorCompat(R.color.black_main))
                            )
                        } else {
                            spanny.appendSpan(
                                "+" + relatedPlate.plate_name,
                                ForegroundColorSpan(context.getColorCompat(R.color.black_main))
                            )
                        }
                        if (relatedPlate.plate_reason?.isNotEmpty() == true) {
                            tempSpanny.appendSpan(
                                relatedPlate.plate_reason.plus("；"),
                                ForegroundColorSpan(context.getColorCompat(R.color.black_main_45))
                            )
                        }
                    }
                }

                findViewById<TextView>(R.id.tv_event_msg).run {
                    text = spanny
                        .appendSpan(" | ", ForegroundColorSpan(context.getColorCompat(R.color.black_main_45)))
                        .appendText(tempSpanny)
                        .appendSpan(it.stock_reason, ForegroundColorSpan(context.getColorCompat(R.color.black_main_45)))
                    visibility = View.VISIBLE
                }
            } else {
                findViewById<TextView>(R.id.tv_event_msg).visibility = View.GONE
            }

            // Because also is inline, this return leaves bindStock itself.
            if (columns == null) return

            findViewById<FianceTextView>(R.id.tv_last_price).text = formatStockCell(it, columns!![0])
            findViewById<FianceTextView>(R.id.tv_pcp).text = formatStockCell(it, columns!![1])
            findViewById<FianceTextView>(R.id.tv_custom).text = formatStockCell(it, columns!![2])
        }
    }

    /**
     * Called by renderStock for each stock it draws; bindStock does not call it.
     */
    var listener: ((Stock) -> Unit)? = null
}
