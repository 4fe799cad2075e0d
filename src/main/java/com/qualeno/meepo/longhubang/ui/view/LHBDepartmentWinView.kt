/*
 * Fills four child item views with the entity's four interval win-rate fields through setData.
 * Tapping the title opens a dialog with a single confirm button that explains the follow-buy win
 * rate, then records a tracking event. The dialog defines the rate as rises divided by buys, so
 * for example 3 rises after 5 buys gives 60%.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.qualeno.meepo.longhubang.bean.LHBDepartmentWinEntity
import com.qualeno.meepo.market.R
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_lhb_department_win.view.*

class LHBDepartmentWinView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_lhb_department_win, this)
        view_title.setOnClickListener {
            val suerCommissionInfo = AlertDialog.Builder(context)
            suerCommissionInfo.setTitle("跟买胜率说明")
            suerCommissionInfo.setMessage("跟买胜率是指席位买入股票后第三日开盘上涨的概率。跟买胜率 = 上涨次数/买入次数。")
            suerCommissionInfo.setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
                dialog.cancel()
            }
            val dialog = suerCommissionInfo.create()
            dialog.show()
            // The event is sent on every tap of the title, right after the dialog is shown.
            TrackMultiple.trackEvent("Longhubang_Seat_Instruction_Click")
        }
    }

    fun setData(data: LHBDepartmentWinEntity?) {
        // A null entity leaves all four items untouched, so values from an earlier call stay on
        // screen.
        data?.let {
            view_item_1m.setData(it.interval_1m)
            view_item_3m.setData(it.interval_3m)
            view_item_6m.setData(it.interval_6m)
            view_item_1y.setData(it.interval_1y)
        }
    }
}
