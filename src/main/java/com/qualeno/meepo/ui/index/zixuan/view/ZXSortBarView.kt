/*
 * Shows a bar of sort buttons that head the watchlist's columns, plus a button that opens a
 * full-screen list. bindColumns stores the columns and the mode and labels the buttons. In full
 * mode only two columns are used, so the first button is hidden and the other two map to columns 0
 * and 1. Each tap reaches onSortChanged, which clears every button, reports the mapped column and
 * direction to the listener, then marks the tapped button, so at most one button shows a
 * direction.
 */
package com.qualeno.meepo.ui.index.zixuan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.framework.widget.text.SortButton
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.robin.Router

class ZXSortBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr), SortButton.SortListener {
    /**
     * Receives the column and direction whenever a sort button is tapped.
     */
    interface ZXOrderByChangeListener {
        fun onOrderByChanged(column: ZXColumn, sortType: SortButton.SortType)
    }

    companion object {
        const val MODE_STOCK = 0
        const val MODE_PLATE = 1
    }

    /**
     * Starts empty; a tap that reaches a listener before bindColumns would index past its end.
     */
    private var columns: List<ZXColumn>
    private var selectedColumn: ZXColumn? = null
    private var stockType = 0
    /**
     * Switches both the button-to-column mapping and the full-screen target.
     */
    private var fullMode = false
    private var orderByChangeListener: ZXOrderByChangeListener? = null

    init {
        columns = mutableListOf()
        View.inflate(getContext(), R.layout.view_zixuan_sortbar, this)
        // Mode and stockType are read at click time, so a later bindColumns changes where this
        // button goes.
        findViewById<IconFontTextView>(R.id.tv_full).setOnClickListener {
            if (fullMode) {
                Router.navigate("https://app.example/plate/full/")
                XGBTrack.trackWithParams("Watchlist_Crossscreen", mutableMapOf("value" to "板块集"))
            } else {
                Router.navigate("https://app.example/stock/full/$stockType")
                XGBTrack.trackWithParams("Watchlist_Crossscreen", mutableMapOf("value" to "普通分组"))
            }
        }

        findViewById<SortButton>(R.id.sort_type1).setOnSortListener(this)
        findViewById<SortButton>(R.id.sort_type2).setOnSortListener(this)
        findViewById<SortButton>(R.id.sort_type3).setOnSortListener(this)
    }

    /**
     * Indexes are read without checks, so this needs at least three columns when fullMode is false
     * and two when it is true; extra columns are ignored.
     */
    fun bindColumns(columns: List<ZXColumn>, stockType: Int, fullMode: Boolean) {
        this.columns = columns
        this.fullMode = fullMode
        this.stockType = stockType
        if (!fullMode) {
            findViewById<SortButton>(R.id.sort_type1).text = columns[0].columnShowtitle
            findViewById<SortButton>(R.id.sort_type2).text = columns[1].columnShowtitle
            findViewById<SortButton>(R.id.sort_type3).text = columns[2].columnShowtitle
            // Shown again because an earlier full-mode bind may have hidden it.
            findViewById<SortButton>(R.id.sort_type1).visibility = View.VISIBLE
        } else {
            // 只用两列，隐藏第一个排序按钮
            findViewById<SortButton>(R.id.sort_type2).text = columns[0].columnShowtitle
            findViewById<SortButton>(R.id.sort_type3).text = columns[1].columnShowtitle
            findViewById<SortButton>(R.id.sort_type1).visibility = View.GONE
        }
    }

    /**
     * Example: in full mode sort_type2 reports columns[0] and sort_type3 reports columns[1];
     * otherwise sort_type1 to 3 report columns 0 to 2. The listener runs before the tapped button
     * gets its new type, and with no listener the column is never looked up.
     */
    override fun onSortChanged(view: View, sort_type: SortButton.SortType) {
        // 先清空所有按钮的排序状态，再标记被点击的按钮
        findViewById<SortButton>(R.id.sort_type1).sortType = SortButton.SortType.NONE
        findViewById<SortButton>(R.id.sort_type2).sortType = SortButton.SortType.NONE
        findViewById<SortButton>(R.id.sort_type3).sortType = SortButton.SortType.NONE
        when (view.id) {
            R.id.sort_type1 -> {
                orderByChangeListener?.onOrderByChanged(columns[0], sort_type)
                findViewById<SortButton>(R.id.sort_type1).sortType = sort_type
            }
            R.id.sort_type2 -> {
                orderByChangeListener?.onOrderByChanged(
                        if (fullMode) columns[0] else columns[1], sort_type)
                findViewById<SortButton>(R.id.sort_type2).sortType = sort_type
            }
            R.id.sort_type3 -> {
                orderByChangeListener?.onOrderByChanged(
                        if (fullMode) columns[1] else columns[2], sort_type)
                findViewById<SortButton>(R.id.sort_type3).sortType = sort_type
            }
        }
    }

    /**
     * Clears every direction without notifying the listener, unlike a tap.
     */
    fun resetSortTypes() {
        findViewById<SortButton>(R.id.sort_type1).sortType = SortButton.SortType.NONE
        findViewById<SortButton>(R.id.sort_type2).sortType = SortButton.SortType.NONE
        findViewById<SortButton>(R.id.sort_type3).sortType = SortButton.SortType.NONE
    }

    fun setZXOrderByChangeListener(zxOrderByChangeListener: ZXOrderByChangeListener) {
        orderByChangeListener = zxOrderByChangeListener
    }
}
