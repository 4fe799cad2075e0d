/*
 * A vertical header container that inflates its layout into itself with a large bottom padding and
 * offers a lazy cache that maps ids to views.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.qualeno.meepo.R
import org.jetbrains.anko.dimen
import java.util.HashMap

/**
 * 功能:头部
 */
@Deprecated(message = "废弃了")
class DRHeader @JvmOverloads constructor(context: Context?,
                                         attrs: AttributeSet? = null,
                                         defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), IRecommendView {

    private var cachedViews: HashMap<Int, View>? = null

    fun getCachedView(id: Int): View? {

        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        // A hit comes from the map; a miss falls back to findViewById and stores the result, so
        // later lookups of that id skip the search until clearCachedViews runs.
        val view = cachedViews?.get(id) ?: findViewById(id)
        cachedViews?.put(id, view)
        return view
    }

    fun clearCachedViews() {
        cachedViews?.clear()
    }

    init {
        orientation = LinearLayout.VERTICAL
        setPadding(0, 0, 0, dimen(R.dimen.xgb_padding_large))
        inflate(context, R.layout.view_recommend_header, this)
    }
}
