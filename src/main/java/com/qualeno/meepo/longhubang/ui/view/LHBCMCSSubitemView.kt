/*
 * Renders one ranked seat row in a chip-cost card and, on tap, opens that seat's page and logs a
 * click tagged with the home or chip page. Callers set the lock state before bind, because bind
 * reads the stored unlocked flag and changing it later has no effect until the next bind. Locked
 * rows show masked placeholders instead of amounts.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatLargeNumber
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.longhubang.bean.LHBCMCS
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.subitem_lhb_cmcs.view.*
import unnamed.getColor

/**
 * @see R.layout.subitem_lhb_cmcs
 */
class LHBCMCSSubitemView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by updateUnlockOverlay; bind uses it to choose real or masked figures.
     */
    private var unlocked: Boolean = false
    private var isHomePage = false
    /**
     * Empty until bind runs, so a tap before binding opens the seat route with an empty id.
     */
    private var deptId = ""

    init {
        View.inflate(context, R.layout.subitem_lhb_cmcs, this)
        setOnClickListener {
            Router.open("https://app.example/longhubang/seat/${deptId}")
            TrackMultiple.onEvent("Longhubang_ChouMa_Seat_Click", Pair("position", if (isHomePage) "Home" else "ChouMaPage"))
        }
    }

    fun updateUnlockOverlay(unlocked: Boolean, isOverlay: Boolean) {
        this.unlocked = unlocked
        // The overlay shows only for a locked row when the caller asks for it, for example
        // unlocked=false and isOverlay=true; any other pair hides it.
        img_overlay_unlock.visibility = if (!unlocked && isOverlay) View.VISIBLE else View.GONE
    }

    fun markHomePage(homePage: Boolean) {
        this.isHomePage = homePage
    }

    fun bind(dept: LHBCMCS.CMCDDepart, rank: Int) {
        tv_index.text = rank.toString()
        tv_yyb_name.text = dept.abbr_name ?: ""
        view_labels.setData(dept.labels)
        deptId = dept.dept_id
        if (unlocked) {
            // The sum is scaled by 10000 before formatting, so 12.5 is passed as 125000; the value
            // -99999.0 shows as dashes instead, as in the cost line below.
            tv_cycm.text = if (dept.total_net_buy_sum == -99999.0) "--.--" else (dept.total_net_buy_sum * 10000).formatLargeNumber()
            tv_cb.text = if (dept.avg_price == -99999.0) "--.--" else dept.avg_price.formatTwoDecimals().toString()
        } else {
            tv_cycm.text = Spanny("**.**万", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
            tv_cb.text = Spanny("**.**万", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
        }
    }

}
