/*
 * Inflates its layout into itself; setRefreshLayout then switches the refresh layout's pull and
 * this header's visibility together, so the two never disagree.
 */
package com.qualeno.meepo.toutiao.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.meepo.toutiao.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The top of a day's headline issue: tells that pulling down shows the day after, and lets the
 * refresh layout pull only while there is a day after.
 */
class ToutiaoRefreshHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_toutiao_refresh_header, this)
    }

    fun setRefreshLayout(refreshLayout: SmartRefreshLayout, enabled: Boolean) {
        refreshLayout.setEnableRefresh(enabled)
        // GONE rather than INVISIBLE, so a header with no day after it takes no room.
        visibility = if (enabled) View.VISIBLE else View.GONE
    }
}
