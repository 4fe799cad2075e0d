/*
 * Header for a ranking list whose one sortable column is the percentage change. Clicking it asks
 * the attached presenter to flip the sort order and logs an HK or US event, chosen by the value
 * given to setMarketType. Code outside the view calls setPcpArrow with the resulting direction to
 * colour the column's two arrows.
 */
package com.qualeno.meepo.ui.index.ding.hk

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.qualeno.framework.app.AppProvider
import com.qualeno.meepo.R
import com.qualeno.meepo.business.ding.DingHKRankPresenter
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_ding_hk_rank_sort.view.*
import org.jetbrains.anko.textColor
import unnamed.getColor

class DingHKRankSortHeaderView : LinearLayout {

    private var presenter: DingHKRankPresenter? = null
    /**
     * Empty until setMarketType is called; while empty, or for any value other than "HK" or "US",
     * clicks toggle the order without tracking.
     */
    private var marketType = ""

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_ding_hk_rank_sort, this)
        initClickListeners()
    }

    private fun initClickListeners() {
        rl_pcp.setOnClickListener {
            // The ?. call skips the toggle when no presenter is set, so the click then only
            // tracks.
            presenter?.toggleSortOrder()
            when (marketType) {
                "HK" -> {
                    TrackMultiple.trackEventPairs("Ding_HK_Header_Click", Pair("type", "ChangePercent"))
                }
                "US" -> {
                    TrackMultiple.trackEventPairs("Ding_US_Header_Click", Pair("type", "ChangePercent"))
                }
            }
        }
    }

    fun setMarketType(marketType: String) {
        this.marketType = marketType
    }

    fun setPresenter(presenter: DingHKRankPresenter?) {
        this.presenter = presenter
    }

    /**
     * Example: desc true greys the up arrow and highlights the down arrow; false swaps the two
     * colours.
     */
    fun setPcpArrow(desc: Boolean) {

        if (desc) {
            tv_icon_pcp_up.textColor = getGreyColor()
            tv_icon_pcp_down.textColor = getUpColor()
        } else {

            tv_icon_pcp_up.textColor = getUpColor()
            tv_icon_pcp_down.textColor = getGreyColor()
        }
    }

    /**
     * Same grey and highlight colours as the AH header, each computed again on every call.
     */
    @ColorInt
    fun getGreyColor(): Int {
        return Color.parseColor("#999999")
    }

    @ColorInt
    fun getUpColor(): Int {
        return getColor(AppProvider.application, R.color.xgb_stock_up)
    }
}
