/*
 * Shows a title and three sort buttons whose labels and reported sort keys follow a type string. A
 * tap on a button clears the other two and reports that button's key and direction to one
 * listener. setType sets the labels, the title color, whether the middle column shows, and the
 * keys. The title flips an ascending flag only for "winretail" and "dept". The buttons start
 * disabled and report nothing until bindSortButtons(true) is called.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.widget.text.SortButton
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.view_lhb_hot_sortbar.view.*

class LHBHotSortBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), SortButton.SortListener {

    // Callbacks for the host: onSortByKey receives one of the sortField values, and onTypeToggled
    // receives the new ascending flag with the current type.
    interface OnLHBHotSortListener {
        fun onSortByKey(sortKey: String, sortType: SortButton.SortType)
        fun onTypeToggled(ascending: Boolean, type: String)
    }

    private var sortListener: OnLHBHotSortListener? = null
    // Stays empty until setType runs, so taps on the title do nothing before then.
    private var type: String = ""
    // Only taps on the title flip this flag, and setType leaves it as it is.
    private var ascending = false
    // Sort keys reported for the three sort columns
    private var sortField1 = "pcp"
    private var sortField2 = "org_count"
    private var sortField3 = "net_buy_sum"

    init {
        inflate(context, R.layout.view_lhb_hot_sortbar, this)
        // The flag flips first and the title is rebuilt from it before the listener hears of it,
        // so the first tap sets ascending to true and shows the first prefix character.
        tv_title.setOnClickListener {
            if (type == "winretail" || type == "dept") {
                ascending = !ascending
                tv_title.text = "${if (ascending) "\ue60a" else "\ue60d"} ${if (type == "winretail") "买入游资" else "买入个股"}"
                sortListener?.onTypeToggled(ascending, type)
            }
        }
        // The buttons start disabled with no listener, so the host must call bindSortButtons(true)
        // before sorting reports anything.
        bindSortButtons(false)
    }

    fun setOnLHBHotSortListener(listener: OnLHBHotSortListener) {
        sortListener = listener
    }

    // Passing false only disables the buttons, and a listener set by an earlier true call stays
    // attached.
    fun bindSortButtons(bind: Boolean) {
        sort_type1.setSortEnabled(bind)
        sort_type2.setSortEnabled(bind)
        sort_type3.setSortEnabled(bind)
        if (bind) {
            sort_type1.setOnSortListener(this)
            sort_type2.setOnSortListener(this)
            sort_type3.setOnSortListener(this)
        }
    }

    fun setType(type: String) {
        this.type = type
        // Only the two types whose title reacts to taps get the blue color, and every other type
        // gets grey.
        tv_title.setTextColor(Color.parseColor(if (type == "winretail" || type == "dept") "#2291FF" else "#999999"))
        // For "shsz" the middle column is hidden, so sortField2 is never reported for that type.
        sort_type2.visibility = if (type == "shsz") View.GONE else View.VISIBLE
        // The first sort field is reset here on every call; the others are only reassigned, so a
        // field set for one type carries over to the next. After "dept", switching to "org" reports
        // "pcp" for the first column.
        sortField1 = "pcp"
        // An unknown type keeps the title and labels from the previous call, and only the color,
        // the visibility and sortField1 change.
        when (type) {
            "org" -> {
                tv_title.text = "上榜热股"
                sort_type1.text = "实时涨跌幅"
                sort_type2.text = "买入机构数"
                sort_type3.text = "机构净买额"
                sortField2 = "org_count"
            }
            "shsz" -> {
                tv_title.text = "上榜热股"
                sort_type1.text = "实时涨跌幅"
                sort_type2.text = ""
                sort_type3.text = "沪深股通净买额"
            }
            "winretail" -> {
                tv_title.text = "\ue60d 买入游资"
                sort_type1.text = "实时涨跌幅"
                sort_type2.text = "游资买入数"
                sort_type3.text = "高胜游资净买额"
                sortField2 = "winretail_count"
            }
            "dept" -> {
                tv_title.text = "\ue60d 买入个股"
                sort_type1.text = "买入个股数"
                sort_type2.text = "卖出个股数"
                sort_type3.text = "净买额"
                sortField1 = "buy_count"
                sortField2 = "sell_count"
            }
            "org_shsz" -> {
                tv_title.text = "上榜热股"
                sort_type1.text = "实时涨跌幅"
                sort_type2.text = "买入机构数"
                sort_type3.text = "机构+沪深股通净买额"
                sortField2 = "org_count"
            }
            "org_winretail" -> {
                tv_title.text = "上榜热股"
                sort_type1.text = "实时涨跌幅"
                sort_type2.text = "机构/高胜率"
                sort_type3.text = "机构+游资净买额"
                sortField2 = "ORG_WINRETAIL_COUNT"
            }
        }
    }

    // Clears the direction shown on all three buttons without calling the listener.
    fun resetSortTypes() {
        sort_type1.setSortType(SortButton.SortType.NONE)
        sort_type2.setSortType(SortButton.SortType.NONE)
        sort_type3.setSortType(SortButton.SortType.NONE)
    }

    // All three buttons are cleared first so that only one shows a direction, and the listener is
    // called before the tapped button takes its new state. Tapping the third column reports
    // sortField3 ("net_buy_sum") with the given direction. A view with any other id only clears
    // the buttons.
    override fun onSortChanged(v: View, sortType: SortButton.SortType) {
        val viewId = v.id
        sort_type1.setSortType(SortButton.SortType.NONE)
        sort_type2.setSortType(SortButton.SortType.NONE)
        sort_type3.setSortType(SortButton.SortType.NONE)
        when (viewId) {
            R.id.sort_type1 -> {
                sortListener?.onSortByKey(sortField1, sortType)
                sort_type1.setSortType(sortType)
            }
            R.id.sort_type2 -> {
                sortListener?.onSortByKey(sortField2, sortType)
                sort_type2.setSortType(sortType)
            }
            R.id.sort_type3 -> {
                sortListener?.onSortByKey(sortField3, sortType)
                sort_type3.setSortType(sortType)
            }
        }
    }
}
