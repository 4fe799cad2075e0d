/*
 * Shows a summary card for one streamer session. The three-argument constructor, which the other
 * two reach with no attributes and no default style, inflates the card layout into this frame.
 * setData then fills the icon, title, time range and price views from a Streamer.
 */
package com.qualeno.meepo.liveroom.view

import android.content.Context
import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.meepo.liveroom.R
import org.jetbrains.anko.sp
import java.text.DecimalFormat

/**
 * live summary card
 */
class LiveSummarySubjectCard : FrameLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.live_subject_summary_card, this)
    }

    fun setData(data: Streamer) {
        findViewById<NiceImageView>(R.id.img_icon).loadImage(data.host_image)
        findViewById<TextView>(R.id.tv_title).text = data.title
        // The start shows month, day and time and the end shows only the time, so a session from
        // 20:00 to 21:30 on 5 March reads "03月05日 20:00 - 21:30".
        findViewById<TextView>(R.id.tv_date).text = "${DateUtil.format(data.start_time, "MM月dd日 HH:mm")} - ${DateUtil.format(data.end_time, "HH:mm")}"
        // Any price of zero or below takes the free branch, and only priced sessions set the tip
        // text.
        if (data.yuanBaoPrice > 0) {
            // The amount is always shown with two decimals, so a price of 12.5 becomes "12.50" at
            // 24sp, followed by the unit label at 12sp.
            findViewById<FianceTextView>(R.id.tv_price).text = Spanny().append(DecimalFormat("#0.00").format(data.yuanBaoPrice), AbsoluteSizeSpan(context.sp(24))).append("元宝", AbsoluteSizeSpan(context.sp(12)))
            findViewById<TextView>(R.id.tv_tip).text = "准时进入可免费观看"
        } else {
            findViewById<FianceTextView>(R.id.tv_price).text = Spanny().append("免费", AbsoluteSizeSpan(context.sp(18)), StyleSpan(Typeface.BOLD))
        }
    }

}
