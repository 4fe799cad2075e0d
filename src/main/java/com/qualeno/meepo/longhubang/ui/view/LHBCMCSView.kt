/*
 * Shows a summary card with the first stock from a chip-batch request, or an empty state when none
 * come back. The request fires once from init and again on each refresh. Each response switches
 * the empty text, the stock view and the see-more link together, so only one of the two states is
 * visible. Tapping see-more opens the full list and logs a click event.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.longhubang.api.LHBApi
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_lhb_cmcs.view.*

/**
 * @see R.layout.view_lhb_cmcs
 */
class LHBCMCSView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // Created once per view instance and reused by every request.
    private var api = ApiFactory.create(LHBApi::class.java, ApiUrlManager.getUrl(8))

    init {
        View.inflate(context, R.layout.view_lhb_cmcs, this)

        getLHBCMCS()
        tv_look_more.setOnClickListener {
            Router.open("https://app.example/longhubang/cmcs")
            TrackMultiple.onEvent("Longhubang_ChouMa_More_Click")
        }
    }

    fun refresh() {
        getLHBCMCS()
    }

    private fun getLHBCMCS() {
        // A failed request leaves the previous state on screen, since the error handler does
        // nothing.
        api.getChipsBatch("", 1).toWscnResponse()
                .subscribe({
                    if ((it.items?.size ?: 0) > 0) {
                        val item = it.items[0]
                        // Copies the response-level unlocked flag onto the item so it reaches the
                        // stock view through setData.
                        item.unlocked = it.unlocked
                        view_cmcs_stock.setKlineVisible(false)
                        view_cmcs_stock.setCompactMode(true)
                        view_cmcs_stock.setSubItemsVisible(true)
                        view_cmcs_stock.setExpandVisible(false)
                        view_cmcs_stock.setData(item)
                        tv_empty.visibility = View.GONE
                        tv_look_more.visibility = View.VISIBLE
                        // The count uses the response total, not the number of items received, so
                        // it can be larger than the single stock shown.
                        tv_look_more.text = "共${it.total}只，查看更多 \ue610"
                        view_cmcs_stock.visibility = View.VISIBLE
                    } else {
                        tv_empty.visibility = View.VISIBLE
                        tv_look_more.visibility = View.GONE
                        view_cmcs_stock.visibility = View.GONE
                    }
                }, { })
    }


}
