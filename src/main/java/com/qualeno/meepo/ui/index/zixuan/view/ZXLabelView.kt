/*
 * A rounded card widget that shows one of two watchlist summaries: the latest abnormal stock
 * movement, or a count of risky stocks. setType picks the mode, wires the click routing and
 * replays whatever ZXLocalDataUtil has cached. After that, updates arrive either from RxBus events
 * or from the refresh methods, and both paths go through setAbnormal and setRisk. Those two write
 * the accepted data back into ZXLocalDataUtil, so the refresh methods and later setType calls can
 * redraw from it. Movement updates swap the text with a fade-out, then a fade-in while the
 * background blends from the previous state's tint to the new one.
 */
package com.qualeno.meepo.ui.index.zixuan.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import com.qualeno.business.EventID
import com.qualeno.framework.app.toast
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.ZXLocalDataUtil
import com.qualeno.meepo.bean.stock.AbnormalMessage
import com.qualeno.meepo.bean.stock.StockAbnormal
import com.qualeno.meepo.bean.stock.ZXRiskList
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColorResource

import unnamed.getColorCompat

/**
 * Lays out view_zixuan_label and switches between an event card and a risk card depending on type.
 */
@SuppressLint("SetTextI18n")
class ZXLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The drawable set on view_bg at construction. Movement state colors are written into it; in
     * risk mode setType gives view_bg a separate grey drawable, so color changes here no longer
     * show.
     */
    private var cardBackground: GradientDrawable
    /**
     * Holds NORMAL, BAD or GOOD from the last animated message. animateAbnormal uses it as the
     * start color of the next background blend.
     */
    private var state: Int = 0 //means normal, bad news, good news
    /**
     * The last snapshot whose animation reached its text swap. setAbnormal compares against it to
     * skip repeats.
     */
    private var currentAbnormal: StockAbnormal? = null
    /**
     * TYPE_EVENT or TYPE_RISK. Updates for the other mode are cached but not drawn.
     */
    private var type: Int = TYPE_EVENT
    /**
     * Read when the card is clicked, not when the listener is set. False routes the user to search
     * with a toast instead of opening the detail page.
     */
    private var chosen: Boolean = true

    init {
        View.inflate(context, R.layout.view_zixuan_label, this)
        cardBackground = ShapeDrawable.create(0, context.dip(4), 0, Color.parseColor("#192B7BEF"))
        findViewById<View>(R.id.view_bg).background = cardBackground

        // The subscription is tied to this view through bindTo. Each cast throws if the event's
        // params are not of the expected type.
        RxBus.toObservable().subscribe({ rxBusEvent ->
            when (rxBusEvent.action) {
                // abnormal movement update
                EventID.EVENT_31016 -> {
                    (rxBusEvent.params as StockAbnormal).let {
                        setAbnormal(it)
                    }
                }
                // risk list update
                EventID.EVENT_31017 -> {
                    (rxBusEvent.params as ZXRiskList).let {
                        setRisk(it)
                    }
                }
            }
        }).bindTo(this)
    }

    /**
     * Shared by both modes when the user has nothing to show. It clears chosen so a click goes to
     * search; the prompt is tinted blue in event mode and grey in risk mode.
     */
    private fun showLockedState() {
        chosen = false
        findViewById<TextView>(R.id.tv_desc).text = "加自选后解锁功能"
        findViewById<IconFontTextView>(R.id.tv_stock_name).visibility = View.GONE
        findViewById<TextView>(R.id.tv_desc).setTextColor(Color.parseColor(
            if (type == TYPE_EVENT) "#77AAF4" else "#999999"
        ))
    }

    /**
     * The has_chosen check runs before the type check, so a not-chosen snapshot locks the card in
     * either mode. Only data that passes every check is cached and animated.
     */
    fun setAbnormal(data: StockAbnormal) {

        if (!data.has_chosen) {
            showLockedState()
            return
        }

        chosen = data.has_chosen

        // chosen is already updated at this point, so risk mode still gets the right click routing
        // from movement data.
        if (type != TYPE_EVENT) return

        val messages = data.messages

        // An empty or null message list resets the card to the default blue look. It does not
        // reset state or currentAbnormal.
        if (messages.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_desc).text = "今日暂无异动"
            cardBackground.setColor(Color.parseColor("#192B7BEF"))
            findViewById<TextView>(R.id.tv_desc).setTextColor(Color.parseColor("#77AAF4"))
            findViewById<IconFontTextView>(R.id.tv_icon)
                .setTextColor(Color.parseColor("#2B7BEF"))
            return
        }

        // Both symbol and updated_at must match for a snapshot to count as already shown. A new
        // timestamp on the same stock still animates.
        if (currentAbnormal?.stock_symbol == data.stock_symbol &&
            currentAbnormal?.updated_at == data.updated_at) {
            return
        }
        ZXLocalDataUtil.stockAbnormal = data

        animateAbnormal(data)
    }

    /**
     * Only the first message is shown. The sequence is a 1000 ms fade-out, then the text swap,
     * then a 1000 ms fade-in and background blend running together, about 2 s in all.
     */
    private fun animateAbnormal(abnormal: StockAbnormal) {
        val message = abnormal.messages[0]
        val hideAnimator = ValueAnimator.ofFloat(0f, 1f)
        val showAnimator = ValueAnimator.ofFloat(0f, 1f)

        hideAnimator.duration = 1000
        showAnimator.duration = 1000

        hideAnimator.interpolator = LinearInterpolator()
        showAnimator.interpolator = LinearInterpolator()

        // The start color comes from the previous state and the end color from the new message.
        // For example, going from BAD to GOOD blends the red tint into the green tint.
        val colorOne = when (state) {
            GOOD -> {
                Color.parseColor("#190ABF9B")
            }
            BAD -> {
                Color.parseColor("#19E62E4D")
            }
            else -> {
                Color.parseColor("#192B7BEF")
            }
        }
        val colorTwo = when (message.good_or_bad) {
            GOOD -> {
                Color.parseColor("#190ABF9B")
            }
            BAD -> {
                Color.parseColor("#19E62E4D")
            }
            else -> {
                Color.parseColor("#192B7BEF")
            }
        }
        val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorOne, colorTwo)
        colorAnimator.duration = 1000
        colorAnimator.interpolator = LinearInterpolator()
        colorAnimator.addUpdateListener {
            val color = it.animatedValue as Int
            cardBackground.setColor(color)
        }

        // state is overwritten before any animation runs, so the end callback below colors by the
        // new message.
        state = message.good_or_bad

        hideAnimator.addUpdateListener {
            // Inverts the fraction so alpha falls from 1 to 0. For example, at 250 ms the fraction
            // is 0.25 and alpha is 0.75.
            val value = 1f - (it.animatedValue as Float)
            findViewById<TextView>(R.id.tv_desc).alpha = Math.abs(value)
        }
        hideAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)

                val message = abnormal.messages[0]

                findViewById<IconFontTextView>(R.id.tv_stock_name).text = Spanny("· ${abnormal.stock_name} ")
                    .appendWithSpan("\ue610", ForegroundColorSpan(context.getColorCompat(R.color.black_main_45)))
                findViewById<IconFontTextView>(R.id.tv_stock_name).visibility = View.VISIBLE

                // Message types 1, 2 and 3 pick the formatter. Any other type leaves the previous
                // description text in place.
                when (message.type) {
                    1 -> {
                        setKuaiXun(message)
                    }
                    2 -> {
                        setWarning(message)
                    }
                    3 -> {
                        setEvent(message)
                    }
                }

                // Runs after the formatter, so it overrides the description color that setWarning
                // sets.
                when(state) {
                    NORMAL -> {
                        findViewById<TextView>(R.id.tv_desc).setTextColor(Color.parseColor("#2B7BEF"))
                        findViewById<IconFontTextView>(R.id.tv_icon)
                            .setTextColor(Color.parseColor("#2B7BEF"))
                    }
                    BAD -> {
                        findViewById<TextView>(R.id.tv_desc).textColorResource = R.color.xgb_stock_up
                        findViewById<IconFontTextView>(R.id.tv_icon)
                            .textColorResource = R.color.xgb_stock_up
                    }
                    GOOD -> {
                        findViewById<TextView>(R.id.tv_desc).textColorResource = R.color.xgb_stock_down
                        findViewById<IconFontTextView>(R.id.tv_icon)
                            .textColorResource = R.color.xgb_stock_down
                    }
                }

                // Recorded only here, when the text is actually swapped. A repeat that arrives
                // during the fade-out is therefore compared against the older snapshot.
                currentAbnormal = abnormal

                showAnimator.start()
                colorAnimator.start()

            }
        })

        showAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            findViewById<TextView>(R.id.tv_desc).alpha = Math.abs(value)
        }

        hideAnimator.start()
    }

    /**
     * Redraws colors and the stock name from the cache without animation and without changing the
     * description text. A not-chosen cache only restores the default blue colors.
     */
    fun refreshAbnormal() {
        val abnormal = ZXLocalDataUtil.stockAbnormal

        abnormal?.apply {
            if (!has_chosen) {
                cardBackground.setColor(Color.parseColor("#192B7BEF"))
                findViewById<TextView>(R.id.tv_desc).setTextColor(Color.parseColor("#77AAF4"))
                findViewById<IconFontTextView>(R.id.tv_icon)
                    .setTextColor(Color.parseColor("#2B7BEF"))
                return
            }
            findViewById<IconFontTextView>(R.id.tv_stock_name).text = Spanny("· ${abnormal.stock_name} ")
                .appendWithSpan("\ue610", ForegroundColorSpan(context.getColorCompat(R.color.black_main_45)))
            findViewById<IconFontTextView>(R.id.tv_stock_name).visibility = View.VISIBLE

            // Maps the first message's good_or_bad straight to fixed colors, matching the tints
            // animateAbnormal blends into.
            when (messages[0].good_or_bad) {
                BAD -> {
                    findViewById<TextView>(R.id.tv_desc).setTextColor(Color.parseColor("#E62E4D"))
                    findViewById<IconFontTextView>(R.id.tv_icon).setTextColor(Color.parseColor("#E62E4D"))
                    cardBackground.setColor(Color.parseColor("#19E62E4D"))
                }
                GOOD -> {
                    findViewById<TextView>(R.id.tv_desc).setTextColor(Color.parseColor("#0ABF9B"))
                    findViewById<IconFontTextView>(R.id.tv_icon).setTextColor(Color.parseColor("#0ABF9B"))
                    cardBackground.setColor(Color.parseColor("#190ABF9B"))
                }
                else -> {
                    findViewById<TextView>(R.id.tv_desc).setTextColor(Color.parseColor("#2B7BEF"))
                    findViewById<IconFontTextView>(R.id.tv_icon).setTextColor(Color.parseColor("#2B7BEF"))
                    cardBackground.setColor(Color.parseColor("#192B7BEF"))
                }
            }
        }

    }

    /**
     * Redraws from the cached risk list through setRisk. Nothing happens while no list has been
     * cached.
     */
    fun refreshRisk() {
        val list = ZXLocalDataUtil.riskList
        list?.let {
            setRisk(it)
        }
    }

    /**
     * Builds "HH:mm title: desc". updated_at is multiplied by 1000, so it is read as seconds. A
     * null or blank desc leaves only the title, e.g. "09:30 A" instead of "09:30 A: B".
     */
    fun setKuaiXun(data: AbnormalMessage) {
        val time = DateUtil.longToDate(data.updated_at * 1000, "HH:mm")
        val content = Spanny(time).appendText(" ")

        content.setSpanFlags(33)

        data.desc?.let {
            if (it.trim() != "") {
                content.appendText("${data.title}: ${data.desc}")
            } else {
                content.appendText(data.title)
            }
        } ?: let {
            content.appendText(data.title)
        }

        findViewById<TextView>(R.id.tv_desc).text = content
    }

    /**
     * Produces the same text as setKuaiXun for type 3 messages.
     */
    fun setEvent(data: AbnormalMessage) {
        val time = DateUtil.longToDate(data.updated_at * 1000, "HH:mm")
        val content = Spanny(time).appendText(" ")

        content.setSpanFlags(33)

        data.desc?.let {
            if (it.trim() != "") {
                content.appendText("${data.title}: ${data.desc}")
            } else {
                content.appendText(data.title)
            }
        } ?: let {
            content.appendText(data.title)
        }

        findViewById<TextView>(R.id.tv_desc).text = content
    }

    /**
     * Builds the alarm type, price, change and 5-minute speed line. Each figure is colored red
     * when positive, green when negative and grey when zero.
     */
    fun setWarning(data: AbnormalMessage) {
        val time = DateUtil.longToDate(data.updated_at * 1000, "HH:mm")
        val content = Spanny(time).appendText(" ")

        content.setSpanFlags(33)

        when(data.good_or_bad) {
            BAD -> {
                content.appendWithSpan("${data.smart_alarm_type}：", ForegroundColorSpan(Color.parseColor("#E62E4D")))
            }
            GOOD -> {
                content.appendText("${data.smart_alarm_type}：".let {
                    Spanny(it, ForegroundColorSpan(Color.parseColor("#0ABF9B")))
                })
            }
            else -> {
                content.appendText("${data.smart_alarm_type}：".let {
                    Spanny(it, ForegroundColorSpan(Color.parseColor("#666666")))
                })
            }
        }

        // pcp is a fraction that is scaled to a percent. For example, 0.0123 becomes 1.23,
        // formatted and shown as "+1.23%". A negative value carries its own minus sign, so no
        // prefix is added.
        if (data.pcp > 0) {
            content.appendText(Spanny("股价")).appendWithSpan("${data.price.formatTwoDecimals()}元", ForegroundColorSpan(Color.parseColor("#E62E4D")))
            .appendText("，涨跌幅").appendWithSpan("+${(data.pcp * 100).formatTwoDecimals()}%",
                ForegroundColorSpan(Color.parseColor("#E62E4D")))
        } else if (data.pcp < 0) {
            content.appendText(Spanny("股价")).appendText(Spanny("${data.price.formatTwoDecimals()}元", ForegroundColorSpan(Color.parseColor("#0ABF9B"))))
            .appendText("，涨跌幅").appendText(Spanny("${(data.pcp * 100).formatTwoDecimals()}%",
                ForegroundColorSpan(Color.parseColor("#0ABF9B"))))
        } else {
            content.appendText(Spanny("股价")).appendText(Spanny("${data.price.formatTwoDecimals()}元", ForegroundColorSpan(Color.parseColor("#666666"))))
                .appendText(Spanny("，涨跌幅")).appendText(Spanny("0.00%",
                    ForegroundColorSpan(Color.parseColor("#666666"))))
        }

        // mtm follows the same sign, scaling and color rule as pcp, and the sentence ends with a
        // full stop.
        if (data.mtm > 0) {
            content.appendText(Spanny("，5分钟涨速")).appendWithSpan("+${(data.mtm * 100).formatTwoDecimals()}%",
                ForegroundColorSpan(Color.parseColor("#E62E4D"))).appendText("。")
        } else if (data.mtm < 0) {
            content.appendText(Spanny("，5分钟涨速")).appendText(Spanny("${(data.mtm * 100).formatTwoDecimals()}%",
                ForegroundColorSpan(Color.parseColor("#0ABF9B")))).appendText("。")
        } else {
            content.appendText(Spanny("，5分钟涨速")).appendText(Spanny("0.00%",
                ForegroundColorSpan(Color.parseColor("#666666")))).appendText("。")
        }
        
        // The whole description takes one color here, chosen by good_or_bad.
        findViewById<TextView>(R.id.tv_desc).text = content.toString()

        when(data.good_or_bad) {
            BAD -> {
                findViewById<TextView>(R.id.tv_desc).setTextColor(Color.parseColor("#E62E4D"))
            }
            GOOD -> {
                findViewById<TextView>(R.id.tv_desc).setTextColor(Color.parseColor("#0ABF9B"))
            }
            else -> {
                findViewById<TextView>(R.id.tv_desc).setTextColor(Color.parseColor("#2B7BEF"))
            }
        }
    }

    /**
     * A total_count of zero locks the card. Otherwise the list is cached and chosen is set before
     * the type check, so event mode also keeps risk data for later.
     */
    fun setRisk(data: ZXRiskList) {
        if (data.total_count == 0) {
            showLockedState()
            return
        }
        ZXLocalDataUtil.riskList = data

        chosen = true

        if (type != TYPE_RISK) return

        findViewById<IconFontTextView>(R.id.tv_stock_name).visibility = View.VISIBLE

        val content = Spanny()
        // The branches are checked in order high, then medium, then low, and the first nonzero
        // count wins. For example, high 2, medium 1, low 0 gives a total of 3 and highlights the
        // two high-risk stocks.
        when {
            data.high_count + data.medium_count + data.low_count == 0 ->
                findViewById<TextView>(R.id.tv_desc).text = content.appendWithSpan("您的自选很安全",ForegroundColorSpan(Color.parseColor("#999999")))
            data.high_count > 0 ->
                findViewById<TextView>(R.id.tv_desc).text = content.appendWithSpan("雷股${data.high_count + data.medium_count + data.low_count}只 · ",ForegroundColorSpan(context.getColorCompat(R.color.black_main_75)))
                    .appendWithSpan("高风险股${data.high_count}只",ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)))
            data.medium_count > 0 ->
                findViewById<TextView>(R.id.tv_desc).text = content.appendText("雷股${data.high_count + data.medium_count + data.low_count}只 · ")
                    .appendText("中风险股${data.medium_count}只")
            data.low_count > 0 ->
                findViewById<TextView>(R.id.tv_desc).text = content.appendText("雷股${data.high_count + data.medium_count + data.low_count}只 · ")
                    .appendText("低风险股${data.low_count}只")
            else ->
                findViewById<TextView>(R.id.tv_desc).text = "加自选后解锁功能"
        }
        findViewById<TextView>(R.id.tv_desc).text = content
    }

    /**
     * This must be called to put the card in a mode. It sets the title, icon, colors and click
     * target, then replays any cached data for that mode.
     */
    fun setType(type: Int) {
        this.type = type

        if (type == TYPE_EVENT) {
            findViewById<IconFontTextView>(R.id.tv_name).text = "异动"
            findViewById<IconFontTextView>(R.id.tv_stock_name).text = Spanny("\ue610", ForegroundColorSpan(context.getColorCompat(R.color.black_main_45)))
            findViewById<IconFontTextView>(R.id.tv_stock_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_desc).setTextColor(Color.parseColor("#2B7BEF"))
            findViewById<IconFontTextView>(R.id.tv_icon).text = "\ue672"
            findViewById<IconFontTextView>(R.id.tv_icon).setTextColor(Color.parseColor("#2B7BEF"))
            setOnClickListener {
                if (chosen) {
                    Router.open("https://app.example/zixuan/abnormal/")
                    TrackMultiple.track("Watchlist_Event")
                } else {
                    toast("请先添加自选股")
                    Router.open("https://app.example/zixuan/search/")
                }
            }

            // A cached movement snapshot goes back through setAbnormal, including its lock and
            // repeat checks.
            ZXLocalDataUtil.stockAbnormal?.let {
                setAbnormal(it)
            }

        } else if (type == TYPE_RISK) {
            findViewById<IconFontTextView>(R.id.tv_name).text = "扫雷"
            findViewById<IconFontTextView>(R.id.tv_stock_name).text = Spanny("\ue610", ForegroundColorSpan(context.getColorCompat(R.color.black_main_45)))
            findViewById<IconFontTextView>(R.id.tv_stock_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_desc).setTextColor(Color.parseColor("#666666"))
            findViewById<IconFontTextView>(R.id.tv_icon).text = "\ue673"
            findViewById<IconFontTextView>(R.id.tv_icon).setTextColor(Color.parseColor("#666666"))
            setOnClickListener {
                if (chosen) {
                    Router.open("https://app.example/zixuan/saolei")
                    TrackMultiple.track("Watchlist_MineClearance")
                } else {
                    toast("请先添加自选股")
                    Router.open("https://app.example/zixuan/search/")
                }
            }
            // Replaces the shared cardBackground on view_bg with a flat grey card for risk mode.
            findViewById<View>(R.id.view_bg).background = ShapeDrawable.create(0, context.dip(4), 0, Color.parseColor("#F2F2F2"))

            ZXLocalDataUtil.riskList?.let {
                setRisk(it)
            }

        }
    }

    /**
     * NORMAL, BAD and GOOD are compared with the good_or_bad field of each message, as well as
     * with state.
     */
    companion object {
        const val TYPE_EVENT = 1
        const val TYPE_RISK = 2
        const val NORMAL = 0
        const val BAD = 1
        const val GOOD = 2
    }
}
