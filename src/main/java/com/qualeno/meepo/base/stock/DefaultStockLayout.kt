/*
 * Builds a strip of clickable stock labels in one of four layouts: up to MAX_SIZE themed labels,
 * up to three equal-width labels from Stock.fianceStocks, up to three vertical labels split by 1dp
 * dividers, or up to MAX_SIZE unpadded labels stacked vertically. Each builder replaces earlier
 * children with removeAllViews. Every click goes through gotoFiance, which skips plate entries,
 * reports the tapped stock to the track listener and routes with all non-plate symbols joined by
 * commas. All children share the id R.id.stock_view_detail.
 */
package com.qualeno.meepo.base.stock

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.robin.Router
import org.jetbrains.anko.dip
import unnamed.getColor

open class DefaultStockLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Used in addStock only. A positive value overrides both the dark-theme and default
     * backgrounds, and 0 means unset.
     */
    @DrawableRes
    var bgResource = 0

    init {
        setPadding(0, 0, 0, 0)
    }

    companion object {
        /**
         * Caps addStock and addStockWithoutBackground, while the other builders cap at 3.
         */
        const val MAX_SIZE = 2
    }

    /**
     * Set by setOnTrackListener and called from gotoFiance.
     */
    private var onTrackListener: ((Stock) -> Unit)? = null

    @JvmOverloads
    open fun addStock(stocks: List<Stock>?, darkTheme: Boolean = false) {
        orientation = HORIZONTAL
        // Clearing happens before the null check, so passing null empties the strip.
        removeAllViews()
        if (stocks == null) {
            return
        }
        // 5 stocks give 2 labels. With 0 stocks the range 0..-1 is empty and nothing is added.
        val size = if (stocks.size > MAX_SIZE) MAX_SIZE else stocks.size
        for (i in 0..size - 1) {
            val stockView = DefaultStockLabelView(context)
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.rightMargin = context.dip(10)
            layoutParams.topMargin = 0
            layoutParams.bottomMargin = 0
            stockView.layoutParams = layoutParams
            stocks[i].let { stockView.tag = it.name + " + " + it.symbol }
            // All children get this same id, so a findViewById lookup on the layout finds only the
            // first.
            stockView.id = R.id.stock_view_detail
            stockView.setStock(stocks[i])
            // Order of precedence: a custom bgResource first, then darkTheme, then the default
            // background.
            if (bgResource > 0) {
                stockView.setTextColor(getColor(context, R.color.black_main))
                stockView.setBackgroundResource(bgResource)
            } else if (darkTheme) {
                stockView.setTextColor(getColor(context, R.color.white))
                stockView.setBackgroundResource(R.drawable.default_stock_bg_vip)
            } else {
                stockView.setTextColor(getColor(context, R.color.black_main))
                stockView.setBackgroundResource(R.drawable.default_stock_bg_default)
            }
            stockView.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // Passes the full list and the raw index, and gotoFiance maps the index past
                    // any plate entries.
                    gotoFiance(stocks, i)
                }
            })
            addView(stockView)
        }
    }

    fun addFianceStocks(fianceLight: Boolean = false, callback: ((Stock) -> Unit)) {
        orientation = HORIZONTAL
        removeAllViews()
        // The stocks come from Stock.fianceStocks() rather than from a parameter.
        val stocks = Stock.fianceStocks()
        val size = if (stocks.size > 3) 3 else stocks.size
        for (i in 0..size - 1) {
            val stockView = DefaultStockFianceView(context)
            // MATCH_PARENT width with weight 1 splits the row equally among up to three labels.
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = 0
            layoutParams.bottomMargin = 0
            layoutParams.weight = 1f
            stockView.layoutParams = layoutParams
            stocks[i].let { stockView.tag = it.name + " + " + it.symbol }
            stockView.id = R.id.stock_view_detail
            stockView.setStock(stocks[i])
            stockView.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    gotoFiance(stocks, i)
                    // Runs after gotoFiance, even when gotoFiance returned early for a plate
                    // entry.
                    callback.invoke(stocks[i])
                }
            })
            stockView.fianceLight = fianceLight
            addView(stockView)
        }
    }

    fun addPlateStocks(stocks: List<Stock>?){
        // Unlike addStock, a null list returns before removeAllViews, so the existing children
        // stay.
        stocks ?: return
        orientation = HORIZONTAL
        removeAllViews()
        val size = if (stocks.size > 3) 3 else stocks.size
        for (i in 0..size - 1) {
            val stockView = DefaultStockVerticalLabelView(context)
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = context.dip(12)
            layoutParams.bottomMargin = context.dip(12)
            layoutParams.weight = 1f
            stockView.layoutParams = layoutParams
            stocks[i].let { stockView.tag = it.name + " + " + it.symbol }
            stockView.id = R.id.stock_view_detail
            stockView.setStock(stocks[i])
            stockView.showLastPX = false
            stockView.showPxChange = false
            stockView.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    gotoFiance(stocks, i)
                }
            })
            addView(stockView)
            // Dividers go only between items: 3 stocks give 2 dividers and 5 children in total.
            if (i < size-1) {
                val lineView = View(context)
                val lineLayoutParams = LayoutParams(context.dip(1), ViewGroup.LayoutParams.MATCH_PARENT)
                layoutParams.weight = 1f
                lineLayoutParams.topMargin = context.dip(20)
                lineLayoutParams.bottomMargin = context.dip(20)
                lineView.layoutParams = lineLayoutParams
                lineView.setBackgroundResource(R.color.light_grey)
                addView(lineView)
            }
        }
    }

    fun addStockWithoutBackground(stocks: List<Stock>?, showBoard: Boolean = false) {
        // Vertical, so each label takes its own row.
        orientation = VERTICAL
        removeAllViews()
        if (stocks == null) {
            return
        }
        val size = if (stocks.size > MAX_SIZE) MAX_SIZE else stocks.size
        for (i in 0..size - 1) {
            val stockView = DefaultStockLabelView(context)
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.rightMargin = 0
            layoutParams.topMargin = 0
            stockView.layoutParams = layoutParams
            // Undoes the padding that initView set, while keeping the minimum height.
            stockView.clearPadding()
            stockView.setDayBoardVisible(showBoard)
            // This tag uses uniqueName and uniqueCode, unlike the other builders, which use name
            // and symbol.
            stocks[i].let { stockView.tag = it.uniqueName() + " + " + it.uniqueCode() }
            stockView.id = R.id.stock_view_detail
            stockView.setStock(stocks[i])
            stockView.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    gotoFiance(stocks, i)
                }
            })
            addView(stockView)
        }
    }

    fun gotoFiance(data: List<Stock>, position: Int) {
        val listResult = data.filter { !it.isPlateSets }
        // Tapping a plate entry does nothing: there is no tracking and no routing.
        if (data[position].isPlateSets) return
        // plate entries are dropped, so the position is shifted back by the count before it
        val index = position - data.subList(0, position).count { it.isPlateSets }
        // Example: for data [A, P, B] with P a plate and position 2, one plate comes before it, so
        // index is 1 and listResult[1] is B.
        onTrackListener?.invoke(listResult[index])
        val sb = StringBuilder()
        listResult.forEach {
            sb.append(it.symbol + ",")
        }
        // Removes the trailing comma. listResult holds at least the tapped stock here, so the
        // builder is not empty.
        sb.deleteCharAt(sb.length - 1)
        // The index and the comma-separated symbols both follow the order of listResult.
        Router.build("https://app.example/flow-stocks/${index}")
                .withString("extra-stocks", sb.toString())
                .go()
    }

    /**
     * Passing null removes the listener.
     */
    fun setOnTrackListener(func: ((Stock) -> Unit)?) {
        this.onTrackListener = func
    }
}
