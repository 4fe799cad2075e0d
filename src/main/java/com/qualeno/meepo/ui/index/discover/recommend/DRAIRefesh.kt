/*
 * A relative layout that inflates the AI refresh layout and then calls restartRefreshing on its
 * refresh icon straight away, so the icon is refreshing from construction onward.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.widget.pulltorefresh.RefreshIconArc
import com.qualeno.meepo.R

class DRAIRefesh @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_ai_refresh, this)
        findViewById<RefreshIconArc>(R.id.refresh_icon).restartRefreshing()
    }
}
