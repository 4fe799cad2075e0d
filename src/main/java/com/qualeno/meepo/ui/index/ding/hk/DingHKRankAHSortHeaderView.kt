/*
 * Header row for an AH ranking list with three sortable columns: A, H and premium rate. It is
 * built from an inflated layout. A click on a column first passes that column's sort key to the
 * callback from setSortFieldCallback, then asks the attached presenter, if any, to switch the
 * sort. Code outside the view then calls setSortColors with the chosen key and direction to
 * recolour the six arrow glyphs.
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
import com.qualeno.meepo.business.ding.DingHKRankAHPresenter
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_ding_hk_rank_ah_sort.view.*
import org.jetbrains.anko.textColor
import unnamed.getColor

class DingHKRankAHSortHeaderView : LinearLayout {

    private var presenter: DingHKRankAHPresenter? = null
    /**
     * Must be set with setSortFieldCallback before the first column click; because it is lateinit,
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var callback: (String) -> Unit

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_ding_hk_rank_ah_sort, this)
        initClickListeners()
    }

    /**
     * Each listener sends the same key string that setSortColors matches on, so the callback's
     * receiver can pass it straight back; only the premium-rate click is tracked.
     */
    private fun initClickListeners() {
        rl_a.setOnClickListener {
            callback("ah_a")
            presenter?.switchToAhA()
        }

        rl_h.setOnClickListener {
            callback("ah_h")
            presenter?.switchToAhH()
        }

        rl_ah_rate.setOnClickListener {
            callback("premium_rate")
            presenter?.switchToPremiumRate()
            TrackMultiple.trackEventPairs("Ding_HK_Header_Click", Pair("type", "Premium"))
        }
    }

    fun setPresenter(presenter: DingHKRankAHPresenter?) {
        this.presenter = presenter
    }

    /**
     * Fixed grey for arrows not in use, parsed again on each call.
     */
    @ColorInt
    fun getGreyColor(): Int {
        return Color.parseColor("#999999")
    }

    /**
     * Highlight colour for the active arrow, read through the application from AppProvider rather
     * than this view's context.
     */
    @ColorInt
    fun getUpColor(): Int {
        return getColor(AppProvider.application, R.color.xgb_stock_up)
    }

    // Greys out the other columns' arrows and highlights the down or up arrow of the sorted column
    fun setSortColors(isDesc: Boolean, stkType: String) {
        // A key other than the three listed matches no branch, so every arrow keeps its current
        // colour.
        when (stkType) {
            "ah_a" -> {
                tv_icon_h_up.textColor = getGreyColor()
                tv_icon_h_down.textColor = getGreyColor()
                tv_icon_ah_up.textColor = getGreyColor()
                tv_icon_ah_down.textColor = getGreyColor()
                // Example: isDesc true colours the A down arrow and greys the A up arrow; false
                // does the reverse.
                tv_icon_a_down.textColor = if (isDesc) getUpColor() else getGreyColor()
                tv_icon_a_up.textColor = if (isDesc) getGreyColor() else getUpColor()
            }
            "ah_h" -> {
                tv_icon_a_up.textColor = getGreyColor()
                tv_icon_a_down.textColor = getGreyColor()
                tv_icon_ah_up.textColor = getGreyColor()
                tv_icon_ah_down.textColor = getGreyColor()
                tv_icon_h_down.textColor = if (isDesc) getUpColor() else getGreyColor()
                tv_icon_h_up.textColor = if (isDesc) getGreyColor() else getUpColor()
            }
            "premium_rate" -> {
                tv_icon_a_up.textColor = getGreyColor()
                tv_icon_a_down.textColor = getGreyColor()
                tv_icon_h_up.textColor = getGreyColor()
                tv_icon_h_down.textColor = getGreyColor()
                tv_icon_ah_down.textColor = if (isDesc) getUpColor() else getGreyColor()
                tv_icon_ah_up.textColor = if (isDesc) getGreyColor() else getUpColor()
            }
        }
    }

    fun setSortFieldCallback(callback: (String) -> Unit) {
        this.callback = callback
    }
}
