/*
 * One department row under a stock. It shows the department's short name, its win rate colored
 * against a threshold of 50, and its buy amount. Tapping the row opens that department's seat page
 * through Router, using the id saved by setData, and sends a tracking event.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatSignedLargeNumber
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.longhubang.bean.LHBHotEntity
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.subitem_lhb_hot_winretail.view.*
import unnamed.getColor

class LHBHotWinretailSubitemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {


    /**
     * Overwritten on each setData, so a tap opens the page of the department bound last.
     */
    private var deptId = ""

    init {
        View.inflate(context, R.layout.subitem_lhb_hot_winretail, this)

        setOnClickListener {
            Router.open("https://stocks.example/longhubang/seat/$deptId")
            //游资TAB-席位 点击 [type -- winretail]
            TrackMultiple.trackEventPairs("Longhubang_HotList_Seat_Click",Pair("type","winretail"))
        }
    }

    fun setData(data: LHBHotEntity.Department){
        tv_jg_name.text = data.abbr_name

        deptId = data.dept_id

        // Turns the probability into a whole percent by truncation. For example, 0.6789 becomes
        // 6789.0, then 6789, then 67 after integer division by 100.
        val rate = (data.winning_prob * 10000).toInt() / 100

        // Above 50 uses the up color, below 50 the down color, and exactly 50 the neutral color.
        // For example, 0.5 becomes 50 and gets the neutral color.
        val successRateColor =
        if (rate > 50) R.color.xgb_stock_up else if (rate < 50) R.color.xgb_stock_down else R.color.grey_hint


        // Turns the resource id into a color value so the span can use it.
        val color = getColor(context,successRateColor)

        //低于50为xgb_stock_down,50为grey_hint,50以上为xgb_stock_up
        tv_jg_success_rate.text = Spanny("胜率 ").appendStyled(rate.formatTwoDecimals(), ForegroundColorSpan(color))

        // The amount is appended with no style spans.
        tv_jg_buy.text = Spanny("买入额 ").appendStyled(data.buy_sum.formatSignedLargeNumber())

    }
}
