/*
 * Shows a stock label: the stock's name, a tab, then its percent change from the previous close in
 * bold, tinted with the color the base class passes in. The class overrides hooks of
 * BaseStockLabelView, which supplies the bound stock, the layout id and the color. bindData2UI
 * builds the label text, and setStatus turns the same prices into a status code. Tapping the view
 * opens a quote page.
 */
package com.qualeno.meepo.ui.subject.chance.view

import android.content.Context
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.robin.Router
import org.jetbrains.anko.dip

class StockHistoryInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockLabelView(context, attrs, defStyleAttr) {

    override fun initView() {

        // Horizontal padding is 5dp and the minimum height is 21dp, both converted to pixels for
        // the device density.
        val padding=context.dip(5)
        setPadding(padding,0,padding,0)
        minimumHeight=context.dip(21)
        findViewById<FianceTextView>(R.id.tv_stock_default).setTextColor(unnamed.getColor(context,R.color.black_main))
        setBackgroundResource(R.drawable.default_stock_bg_default)

        // The stock is read when the view is tapped, not here, so the link uses whatever stock was
        // bound last.
        setOnClickListener { Router.open(context,"https://quotes.example/stock/${stock?.uniqueCode()}") }
    }

    override fun setStock(stock: Stock?) {
        super.setStock(stock)
    }

    override fun bindData2UI(stock: Stock, color: Int) {
        // A missing previous close counts as 0. That sends it to the zero-change branch, so the
        // change is never divided by zero.
        val closePrice = if (stock.closePrice != null) java.lang.Float.parseFloat(stock.closePrice) else 0f
        if (closePrice == 0f) {
            // no previous close: show a zero change
            val sb = Spanny()
                    .append(stock.uniqueName())
                    .append("\t")
                    .append(formatNumWithPercent("0", 2, "+", "-"), ForegroundColorSpan(color), StyleSpan(Typeface.BOLD))
            findViewById<FianceTextView>(R.id.tv_stock_default).text=sb
        } else {
            val currentPrice = java.lang.Float.parseFloat(stock.last_px)
             // This is the percent change from the previous close. For example, a close of 10.0
             // and a last price of 11.0 give (11−10)/10×100 = 10.0.
             val  fl = (currentPrice - closePrice) / closePrice * 100
            val sb = Spanny()
                    .append(stock.uniqueName())
                    .append("\t")
                    .append(formatNumWithPercent(fl.toString(), 2, "+", "-"), ForegroundColorSpan(color), StyleSpan(Typeface.BOLD))
            findViewById<FianceTextView>(R.id.tv_stock_default).text=sb
        }
    }



    /**
     * 设置股票的状态
     */
    override fun setStatus() {
        stock?.let {
            val price = it.last_px.toFloat() - (it.closePrice?.toFloat()?:0f)
            // The status codes are 0 for halted, 1 for unchanged or up, and 2 for down. For
            // example, a last price of 9.5 against a close of 10 gives −0.5, so the code is 2.
            it.currentInternalStatus = if (it.trade_status == "HALT") {
                0
            } else {
                if (price >= 0)
                    1
                else
                    2
            }
        }
    }
    override fun getColor(): Int {
        return  super.getColor()
    }

    override fun getLayoutId(): Int {
        return R.layout.view_stock_history_info
    }



}
