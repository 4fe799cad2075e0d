package com.qualeno.meepo.ui.index.zixuan.abnormal

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.AbnormalMessage

import kotlinx.android.synthetic.main.item_zx_stock_abnormal_warning.view.*

class ZXStockAbnormalWarningView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    val red = ForegroundColorSpan(Color.parseColor("#E62E4D"))
    val normal = ForegroundColorSpan(Color.parseColor("#666666"))
    val green = ForegroundColorSpan(Color.parseColor("#0ABF9B"))

    companion object {
        const val STATE_NEUTRAL = 0
        const val STATE_BAD = 1
        const val STATE_GOOD = 2
    }

    init {
        View.inflate(context, R.layout.item_zx_stock_abnormal_warning, this)
        view_timeline.setLineColor(Color.parseColor("#E8E8E8"))
        view_timeline.setPointColor(getContext().colorOf(R.color.grey_hint))
    }

    fun setTopLineHidden(hidden: Boolean) {
        view_timeline.setHideTopLine(hidden)
    }

    fun setData(data: AbnormalMessage) {
        // updated_at is in seconds; multiplying by 1000 gives the milliseconds DateUtil expects,
        // e.g. 1500000000 becomes 1500000000000.
        tv_time.text = DateUtil.format(data.updated_at * 1000, "HH:mm")

        tv_content.text = Spanny().apply {
            // a(33) is the first thing appended, so it always leads the content text.
            a(33)
            // The alarm label colour follows good_or_bad: STATE_BAD red, STATE_GOOD green, and any
            // other value, including STATE_NEUTRAL, grey.
            when (data.good_or_bad) {
                STATE_BAD -> a("${data.smart_alarm_type}：", ForegroundColorSpan(Color.parseColor("#E62E4D")))
                STATE_GOOD -> a(Spanny(data.smart_alarm_type + "：", ForegroundColorSpan(Color.parseColor("#0ABF9B"))))
                else -> a(Spanny("${data.smart_alarm_type}：", ForegroundColorSpan(Color.parseColor("#666666"))))
            }

            // Price and change share one colour chosen by the sign of pcp: red above zero, green
            // below, grey at exactly zero.
            if (data.pcp > 0) {
                a(Spanny("股价"))
                        .a("${formatTwoDecimals(data.price)}元", ForegroundColorSpan(Color.parseColor("#E62E4D")))
                        .a("，涨跌幅")
                        .a("+${formatTwoDecimals(data.pcp * 100)}%", ForegroundColorSpan(Color.parseColor("#E62E4D")))
            } else if (data.pcp < 0) {
                a(Spanny("股价"))
                        .a(Spanny("${formatTwoDecimals(data.price)}元", ForegroundColorSpan(Color.parseColor("#0ABF9B"))))
                        .a("，涨跌幅")
                        .a(Spanny("${formatTwoDecimals(data.pcp*100)}%", ForegroundColorSpan(Color.parseColor("#0ABF9B"))))
            } else {
                a(Spanny("股价"))
                        .a(Spanny("${formatTwoDecimals(data.price)}元", ForegroundColorSpan(Color.parseColor("#666666"))))
                        .a(Spanny("，涨跌幅"))
                        .a(Spanny("0.00%", ForegroundColorSpan(Color.parseColor("#666666"))))
            }
            // mtm follows the same rule as pcp: a fraction scaled by 100, red with a plus sign
            // above zero, green below, grey at zero. Each branch ends the sentence with a full
            // stop.
            if (data.mtm > 0) {
                a(Spanny("，5分钟涨速"))
                        .a("+${formatTwoDecimals(data.mtm * 100)}%", ForegroundColorSpan(Color.parseColor("#E62E4D"))).a("。")
            } else if(data.mtm<0){
                a(Spanny("，5分钟涨速"))
                        .a(Spanny("${formatTwoDecimals(data.mtm * 100)}%", ForegroundColorSpan(Color.parseColor("#0ABF9B")))).a("。")
            }else{
                a(Spanny("，5分钟涨速"))
                        .a(Spanny("0.00%", ForegroundColorSpan(Color.parseColor("#666666"))))
                        .a("。")
            }
        }
    }
}
