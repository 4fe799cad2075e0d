/*
 * Header row of a stock table. It inflates a fixed layout, relabels two of its columns per plate
 * ID and turns taps on four SortButton columns into a single active sort reported to an
 * OrderByChangeListener. setType switches between showing the constituent column and showing a
 * checkbox. Every view lookup goes through findCachedView, which remembers each findViewById
 * result by ID.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.framework.widget.text.SortButton
import com.qualeno.meepo.market.R

class PlateSetsTableView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), SortButton.SortListener {

    companion object {
        const val TYPE_STOCKS = "stocks"
        const val TYPE_LINKS = "links"
    }


    /**
     * The layout must be inflated before any lookup. setPlateId then gives the two relabelled
     * columns their labels before any plate ID arrives, and this view registers itself on all four
     * sort buttons.
     */
    init {
        View.inflate(context, R.layout.header_platesets_table, this)

        setPlateId("")
        (findCachedView(R.id.tab_stock_latest_price) as SortButton).setOnSortListener(this)
        (findCachedView(R.id.tab_stock_latest_change) as SortButton).setOnSortListener(this)
        (findCachedView(R.id.tab_fund_flow) as SortButton).setOnSortListener(this)
        (findCachedView(R.id.tab_circulation_value) as SortButton).setOnSortListener(this)
    }

    /**
     * Any type other than the two constants leaves both views' visibility unchanged.
     */
    fun setType(type: String) {
        when (type) {
            TYPE_LINKS -> {
                (findCachedView(R.id.tab_stock_constituent) as IconFontTextView).visibility = View.VISIBLE
                (findCachedView(R.id.cbox_only_longtou) as CheckBox).visibility = View.GONE
            }
            TYPE_STOCKS -> {
                (findCachedView(R.id.tab_stock_constituent) as IconFontTextView).visibility = View.GONE
                (findCachedView(R.id.cbox_only_longtou) as CheckBox).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each listed pair of IDs shares one pair of labels, and any other ID gets the default pair.
     * The first label goes on the tab_fund_flow column and the second on tab_circulation_value.
     */
    fun setPlateId(plateId: String) {//按板块设置列标题
        val arrayOf: Pair<String, String> = when (plateId) {
            "17136297", "51" -> {
                Pair("填权日期", "至今涨幅")
            }
            "17290881", "63" -> {
                Pair("摘帽日期", "至今涨幅")
            }
            "17864537", "101" -> {
                Pair("开板天数", "至今涨幅")
            }
            "152", "19322062" -> {
                Pair("送转比例", "送后涨幅")
            }
            "259", "24291465" -> {
                Pair("复牌日期", "至今涨幅")
            }
            "267", "24898553" -> {
                Pair("戴帽日期", "最新净利")
            }
            else -> {
                Pair("资金流向", "流通市值")
            }
        }

        (findCachedView(R.id.tab_fund_flow) as SortButton?)?.let {
            // Reached only when the lookup found a view; the nullable cast skips a missing one
            // instead of throwing.
            it.text = arrayOf.first
        }
        (findCachedView(R.id.tab_circulation_value) as SortButton?)?.let {
            it.text = arrayOf.second
        }
    }

    /**
     * Nullable, so sort taps before a listener is set only update the buttons.
     */
    private var orderByChangeListener: OrderByChangeListener? = null

    fun setOrderByChangeListener(orderByChangeListener: OrderByChangeListener) {
        this.orderByChangeListener = orderByChangeListener
    }

    interface OrderByChangeListener {
        fun onOrderByChanged(orderBy: String, type: SortButton.SortType)
    }

    /**
     * Clears every column's sort indicator, then restores the chosen type on the tapped column
     * only, so at most one column shows a sort. The listener is told before that button's state is
     * set. A view ID outside the four clears all of them and reports nothing.
     */
    override fun onSortChanged(view: View, sort_type: SortButton.SortType) {
        val vId = view.id
        (findCachedView(R.id.tab_stock_latest_price) as SortButton).setSortType(SortButton.SortType.NONE)
        (findCachedView(R.id.tab_stock_latest_change) as SortButton).setSortType(SortButton.SortType.NONE)
        (findCachedView(R.id.tab_fund_flow) as SortButton).setSortType(SortButton.SortType.NONE)
        (findCachedView(R.id.tab_circulation_value) as SortButton).setSortType(SortButton.SortType.NONE)
        when (vId) {
            R.id.tab_stock_latest_price -> {//最新价
                orderByChangeListener?.onOrderByChanged("last_px", sort_type)

                (findCachedView(R.id.tab_stock_latest_price) as SortButton).setSortType(sort_type)
            }
            R.id.tab_stock_latest_change -> {//涨跌幅
                orderByChangeListener?.onOrderByChanged("pcp", sort_type)

                (findCachedView(R.id.tab_stock_latest_change) as SortButton).setSortType(sort_type)
            }
            R.id.tab_fund_flow -> {//资金流向
                orderByChangeListener?.onOrderByChanged("fund_flow", sort_type)

                (findCachedView(R.id.tab_fund_flow) as SortButton).setSortType(sort_type)
            }
            // The order-by keys for this column and tab_fund_flow stay the same whatever labels
            // setPlateId gave them.
            R.id.tab_circulation_value -> {
                orderByChangeListener?.onOrderByChanged("circulation_value", sort_type)

                (findCachedView(R.id.tab_circulation_value) as SortButton).setSortType(sort_type)
            }
        }


    }

    /**
     * Lazily created map from view ID to findViewById result. A stored null counts as a miss, so
     * IDs that were not found are searched again on each call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }

    /**
     * Empties the cache, so the next lookups go to findViewById again.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
}
