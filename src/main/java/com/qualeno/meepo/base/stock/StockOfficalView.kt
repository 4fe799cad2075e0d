/*
 * Shows one market index as a row: bindData2UI turns the symbol into a single-character tag and
 * colors the tag background, price and change with the given color. The other public methods let a
 * caller show or hide the expand button and swap its open and close icons.
 */
package com.qualeno.meepo.base.stock

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.stock.Stock
import kotlinx.android.synthetic.main.view_stock_official.view.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class StockOfficalView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockLabelView(context, attrs, defStyleAttr) {

    override fun initView() {
        // The item background is applied once at initialization, not on each bind.
        setBackgroundResource(R.drawable.default_item_backgroud)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_stock_official
    }

    override fun bindData2UI(stock: Stock, color: Int) {
        // Only these three exact symbol strings get a tag; any other symbol, including an unknown
        // suffix, shows "-".
        tv_stock_type.text = when (stock.symbol) {
            "000001.SS" -> {
                "沪"
            }
            "399001.SZ" -> {
                "深"
            }
            "399006.SZ" -> {
                "创"
            }
            else -> "-"
        }
        tv_stock_type.backgroundColor = color
        tv_stock_price.textColor = color
        tv_stock_price.text = formatNumWithoutPrefix(stock.last_px)
        tv_stock_px_change.textColor = color
        // Change and rate are joined by two spaces, and "%%" adds a literal percent sign after the
        // rate.
        tv_stock_px_change.text = String.format("%s  %s%%", formatNum(stock.px_change), formatNum(stock.px_change_rate))
    }

    fun setMoreVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden button also gives up its layout space.
        btn_expanded.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setOpenIcon() {
        btn_expanded.setImageResource(R.mipmap.ic_my_stock_official_open)
    }

    fun setCloseIcon() {
        btn_expanded.setImageResource(R.mipmap.ic_my_stock_official_close)
    }
}
