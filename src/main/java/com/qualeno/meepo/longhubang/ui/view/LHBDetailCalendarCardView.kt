/*
 * Date navigation card on a stock's detail screen. It shows the current day's date, change rate
 * and turnover ratio, and lets the user step to the previous or next day. setPresenter and
 * setProdCode supply what taps need, and setData stores the current day and the two availability
 * flags that the click handlers read. Each tap asks the presenter to load details for the stored
 * code relative to the stored day. The arrow and label of a direction that is unavailable are
 * greyed out.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.longhubang.api.LHBDetailPresenter
import com.qualeno.meepo.longhubang.bean.LHBDetailEntity
import com.qualeno.meepo.market.R
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.textColor
import unnamed.getColorCompat

class LHBDetailCalendarCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var presenter: LHBDetailPresenter? = null
    private var hasPreDay = false
    private var hasNextDay = false
    /**
     * Empty until setProdCode is called; a tap before then passes an empty code to loadDetail.
     */
    private var prodCode = ""
    /**
     * Anchor for navigation: every load request is made relative to the day that setData stored
     * last.
     */
    private var nowDayStr = ""

    init {
        inflate(context, R.layout.view_lhb_detail_calendar_card, this)

        findViewById<LinearLayout>(R.id.ll_prev).setOnClickListener {
            // Loads with "backward" only when an earlier day exists, but the tracking event is
            // logged on every tap.
            if(hasPreDay) presenter?.loadDetail(prodCode, nowDayStr, "backward")
            TrackMultiple.trackEventPairs("Longhubang_Stock_Calendar_Click", Pair("type", "Forward"))
        }
        findViewById<LinearLayout>(R.id.ll_next).setOnClickListener {
            // Same pattern with "forward", gated by hasNextDay; the event is logged even when
            // nothing loads.
            if(hasNextDay) presenter?.loadDetail(prodCode, nowDayStr, "forward")
            TrackMultiple.trackEventPairs("Longhubang_Stock_Calendar_Click", Pair("type", "Backward"))
        }
    }

    fun setPresenter(presenter: LHBDetailPresenter?) {
        this.presenter = presenter
    }

    /**
     * Does not touch prodCode, so the code comes only from setProdCode.
     */
    fun setData(entity: LHBDetailEntity) {
        nowDayStr = entity.now_day_str
        hasPreDay = entity.has_pre_day
        hasNextDay = entity.has_next_day
        // Each branch must colour both the icon and the text. Available directions use the
        // pre/next arrow and text colours; unavailable ones use grey_hint for both views.
        if(hasPreDay){
            findViewById<IconFontTextView>(R.id.icon_pre).textColor = context.getColorCompat(R.color.lhb_label_pre_next_arrow)
            findViewById<TextView>(R.id.tv_pre).textColor = context.getColorCompat(R.color.lhb_label_pre_next_text)
        }else{
            findViewById<IconFontTextView>(R.id.icon_pre).textColor = context.getColorCompat(R.color.grey_hint)
            findViewById<TextView>(R.id.tv_pre).textColor = context.getColorCompat(R.color.grey_hint)
        }
        if(hasNextDay){
            findViewById<IconFontTextView>(R.id.icon_next).textColor = context.getColorCompat(R.color.lhb_label_pre_next_arrow)
            findViewById<TextView>(R.id.tv_next).textColor = context.getColorCompat(R.color.lhb_label_pre_next_text)
        }else{
            findViewById<IconFontTextView>(R.id.icon_next).textColor = context.getColorCompat(R.color.grey_hint)
            findViewById<TextView>(R.id.tv_next).textColor = context.getColorCompat(R.color.grey_hint)
        }

        // Shows the same now_day_str that the click handlers send to the presenter.
        findViewById<TextView>(R.id.tv_date).text = entity.now_day_str
        findViewById<FianceTextView>(R.id.tv_pcp).text = formatPercent(entity.px_change_rate)
        findViewById<FianceTextView>(R.id.tv_turnover_ratio).text = formatPercent(entity.turnover_ratio).toString()
    }

    fun setProdCode(symbol: String) {
        prodCode = symbol
    }

}
