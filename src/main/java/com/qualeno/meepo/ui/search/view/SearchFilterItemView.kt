/*
 * A single filter entry: setData copies the filter's icon-font glyph and name into two text views.
 * The other methods show or hide a trailing divider and switch both texts between the highlight
 * colour and the default black. A filter that is not highlighted also has its icon dimmed to 40
 * percent opacity.
 */
package com.qualeno.meepo.ui.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.SearchFilter
import kotlinx.android.synthetic.main.item_search_filter.view.*
import unnamed.getColor

class SearchFilterItemView @JvmOverloads constructor(context: Context?,
                                                     attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.item_search_filter, this)
    }

    fun setData(filter: SearchFilter) {
        icon_type.text=filter.iconfont
        tv_type.text=filter.name
    }

    fun setDividerVisible(isVisible: Boolean) {
        // INVISIBLE rather than GONE keeps the divider's space, so the entry's width is the same
        // whether or not the divider shows.
        view_divider.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    fun setHighlighted(isHighlighted: Boolean) {
        // The icon and the name always get the same colour, picked by the one flag.
        icon_type.setTextColor(getColor(context, if (isHighlighted) R.color.xgb_stock_up else R.color.black_main))
        icon_type.alpha=if (isHighlighted) 1f else 0.4f
        tv_type.setTextColor(getColor(context, if (isHighlighted) R.color.xgb_stock_up else R.color.black_main))
    }
}
