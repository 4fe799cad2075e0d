/*
 * Renders one abnormal-movement alert as a timeline row. init inflates the layout and styles the
 * timeline, setTopLineHidden toggles the connector above the point, and setData fills in the time
 * and a colored sentence. setData builds that sentence in order: the alert type, then the price
 * and the pcp change, then the mtm rate. It picks each part's color from good_or_bad or from the
 * sign of its value.
 */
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
import unnamed.colorOf

import kotlinx.android.synthetic.main.item_zx_stock_abnormal_warning.view.*

class ZXStockAbnormalWarningView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    val red = ForegroundColorSpan(Color.parseColor("#E62E4D"))
    val normal = ForegroundColorSpan(Color.parseColor("#666666"))
    val green = ForegroundColorSpan(Color.parseColor("#0ABF9B"))

    // These are the good_or_bad values that setData recognises; any other value is rendered like
    // STATE_NEUTRAL.
    companion object {
        const val STATE_NEUTRAL = 0
        const val STATE_BAD = 1
        const val STATE_GOOD = 2
    }

    init {
        View.inflate(context, R.layout.item_zx_stock_abnormal_warning, this)
        view_timeline.lineColor = Color.parseColor("#E8E8E8")
        view_timeline.pointColor = getContext().colorOf(R.color.grey_hint)
    }

    fun setTopLineHidden(hidden: Boolean) {
        view_timeline.hideTopLine = hidden
    }

    fun setData(data: AbnormalMessage) {
        // updated_at is multiplied by 1000, so it is read as seconds and shown as hours and
        // minutes.
        tv_time.text = DateUtil.format(data.updated_at * 1000, "HH:mm")

        tv_content.text = Spanny().apply {
            // Flag 33 (SPAN_EXCLUSIVE_EXCLUSIVE) for the spans appended below.
            setSpanFlags(33)
            // The alert type and a full-width colon lead the sentence, colored by state: STATE_BAD
            // uses the same color as positive changes below, STATE_GOOD the color of negative
            // changes, and any other value the neutral color.
            when (data.good_or_bad) {
                STATE_BAD -> append("${data.smart_alarm_type}：", ForegroundColorSpan(Color.parseColor("#E62E4D")))
                STATE_GOOD -> append(Spanny(data.smart_alarm_type + "：", ForegroundColorSpan(Color.parseColor("#0ABF9B"))))
                else -> append(Spanny("${data.smart_alarm_type}：", ForegroundColorSpan(Color.parseColor("#666666"))))
            }

            // pcp is a ratio scaled by 100 for display, so 0.0123 gives +1.23%. The plus sign is
            // added by hand for positive values, negative values carry their own minus sign, and
            // exactly zero prints a fixed 0.00%.
            if (data.pcp > 0) {
                append(Spanny("股价"))
                        .append("${data.price.formatTwoDecimals()}元", ForegroundColorSpan(Color.parseColor("#E62E4D")))
                        .append("，涨跌幅")
                        .append("+${(data.pcp * 100).formatTwoDecimals()}%", ForegroundColorSpan(Color.parseColor("#E62E4D")))
            } else if (data.pcp < 0) {
                append(Spanny("股价"))
                        .append(Spanny("${data.price.formatTwoDecimals()}元", ForegroundColorSpan(Color.parseColor("#0ABF9B"))))
                        .append("，涨跌幅")
                        .append(Spanny("${(data.pcp*100).formatTwoDecimals()}%", ForegroundColorSpan(Color.parseColor("#0ABF9B"))))
            } else {
                append(Spanny("股价"))
                        .append(Spanny("${data.price.formatTwoDecimals()}元", ForegroundColorSpan(Color.parseColor("#666666"))))
                        .append(Spanny("，涨跌幅"))
                        .append(Spanny("0.00%", ForegroundColorSpan(Color.parseColor("#666666"))))
            }
            // mtm follows the same sign and color rules as pcp, and all three branches end with
            // the same full stop, so the sentence always closes the same way.
            if (data.mtm > 0) {
                append(Spanny("，5分钟涨速"))
                        .append("+${(data.mtm * 100).formatTwoDecimals()}%", ForegroundColorSpan(Color.parseColor("#E62E4D"))).append("。")
            } else if(data.mtm<0){
                append(Spanny("，5分钟涨速"))
                        .append(Spanny("${(data.mtm * 100).formatTwoDecimals()}%", ForegroundColorSpan(Color.parseColor("#0ABF9B")))).append("。")
            }else{
                append(Spanny("，5分钟涨速"))
                        .append(Spanny("0.00%", ForegroundColorSpan(Color.parseColor("#666666"))))
                        .append("。")
            }
        }
    }
}
