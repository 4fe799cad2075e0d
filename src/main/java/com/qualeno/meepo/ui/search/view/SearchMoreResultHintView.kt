/*
 * Writes a single result-count line into the inflated tv_count view. The line starts with a fixed
 * prefix, then result.total in the xgb_stock_up colour, then a unit word chosen by type. Each call
 * replaces the previous text.
 */
package com.qualeno.meepo.ui.search.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.search.SearchResult

import unnamed.getColor

class SearchMoreResultHintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_search_more_result_hint, this)
    }

    /**
     * Types 2 to 6 add the total with units for stocks, plates, topics, flash news and articles in
     * turn. Any other type leaves only the prefix, with no number. For example, type 3 with total
     * 12 gives the prefix, then a coloured "12", then " 个板块".
     */
    fun showResultCount(type: Int, result: SearchResult){
        var count = Spanny("已为您找到 ")
        // the suffix depends on the kind of result being counted
        when(type){
            2 -> {
                count.append(Spanny(result.total.toString(), ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                        .append(" 个股票"))
            }
            3->{
                count.append(Spanny(result.total.toString(), ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                        .append(" 个板块"))
            }
            4->{
                count.append(Spanny(result.total.toString(), ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                        .append(" 个话题"))
            }
            5->{
                count.append(Spanny(result.total.toString(), ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                        .append(" 篇快讯"))
            }
            6->{
                count.append(Spanny(result.total.toString(), ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                        .append(" 篇文章"))
            }
        }
        findViewById<TextView>(R.id.tv_count).text = count
    }
}
