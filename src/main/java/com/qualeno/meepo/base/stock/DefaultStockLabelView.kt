/*
 * Shows one stock as a single line: the name, a tab, then the signed change rate in bold and in
 * the passed color. A second text view holds an optional day/board count. initView adds 5dp
 * horizontal padding and a 21dp minimum height, and clearPadding removes the padding for
 * borderless lists. The setters restyle the already inflated views after construction.
 */
package com.qualeno.meepo.base.stock

import android.content.Context
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.stock.Stock
import kotlinx.android.synthetic.main.default_stock_view.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

open class DefaultStockLabelView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseStockLabelView(context, attrs, defStyleAttr) {
    override fun initView() {
        val paddingW = context.dip(5)
        setPadding(paddingW, 0, paddingW, 0)
        minimumHeight = context.dip(21)
    }

    /**
     * Keeps the same 21dp minimum height as initView and drops only the padding.
     */
    fun clearPadding() {
        setPadding(0, 0, 0, 0)
        minimumHeight = context.dip(21)
    }

    override fun getLayoutId(): Int {
        return R.layout.default_stock_view
    }

    override fun bindData2UI(stock: Stock, color: Int) {
        // Only the percentage carries spans, so the name takes its color from setTextColor while
        // the percentage keeps its own span color.
        tv_stock_default.text = Spanny().append(stock.uniqueName())
                .append("\t")
                .append(formatNumWithPercent(stock.px_change_rate, 2, "+", "-"), ForegroundColorSpan(color), StyleSpan(Typeface.BOLD))

        // Both counts must be positive. For example, 3 days and 2 boards gives "  3天2板  ".
        // Otherwise the text is cleared so a rebound view drops the old count.
        if (stock.m_days_n_boards_days > 0 && stock.m_days_n_boards_boards > 0) {
            tv_stock_day_board.text = "  ${stock.m_days_n_boards_days}天${stock.m_days_n_boards_boards}板  "
        } else {
            tv_stock_day_board.text = ""
        }
    }

    /**
     * Changes the base text color only, because the ForegroundColorSpan on the percentage still
     * overrides it.
     */
    fun setTextColor(@ColorInt color: Int) {
        tv_stock_default.textColor = color
    }

    fun setTextSize(size: Float) {
        tv_stock_default.textSize = size
    }

    fun setDayBoardVisible(visible: Boolean) {
        tv_stock_day_board.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
