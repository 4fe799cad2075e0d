/*
 * Shows a card with a net-buy figure, a bullet list of reasons and two department cards, one for
 * buyers and one for sellers. The init block reads a title, a buy title and a has-look flag from
 * XML attributes. It then passes that flag to both department cards before any data arrives, which
 * matters because the cards hand the flag to each row only when the rows are built in setData.
 * setData formats and colours the net buy sum, fills the reasons and forwards the buy and sell
 * lists.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.qualeno.framework.utilities.formatLargeNumber
import com.qualeno.framework.utilities.getChangeColor
import com.qualeno.meepo.longhubang.bean.LHBDayRankEntity
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.view_lhb_day_rank_card.view.*
import org.jetbrains.anko.textColor

class LHBDetailDayRankCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var hasLook = false

    init {
        View.inflate(getContext(), R.layout.view_lhb_day_rank_card, this)
        attrs?.apply {
            val rs = context.obtainStyledAttributes(attrs, R.styleable.LHBDetailDayRankCardView)
            val title = rs.getString(R.styleable.LHBDetailDayRankCardView_ldr_title).toString()
            val buyTitle = rs.getString(R.styleable.LHBDetailDayRankCardView_ldr_buy_title).toString()
            // With no XML attributes the whole block is skipped, so hasLook stays false.
            hasLook = rs.getBoolean(R.styleable.LHBDetailDayRankCardView_ldr_has_look, false)
            // All values are read before recycle, because a TypedArray must not be read after it
            // has been recycled.
            rs.recycle()
            tv_title.text = title
            tv_jing_mai_title.text = buyTitle
        }
        // This must run in init, before setData, so the rows built later see the right look flag.
        view_card_buy.setShowLook(hasLook)
        view_card_sell.setShowLook(hasLook)
    }

    fun setData(entity: LHBDayRankEntity) {
        tv_jing_mai_value.text = entity.net_buy_sum.formatLargeNumber()

        tv_jing_mai_value.textColor = entity.net_buy_sum.getChangeColor()

        // A null list leaves tv_reasons untouched, and an empty list hides it.
        entity.all_reasons?.apply {
            if (this.isEmpty()) {
                tv_reasons.visibility = View.GONE
            } else {
                setReasons(this)
            }
        }
        view_card_buy.setData(entity.buy_depts)
        view_card_sell.setData(entity.sell_depts)
    }

    private fun setReasons(allReasons: List<String>) {
        // For example, ["A", "B"] becomes "· A" and "· B" on two lines, with no newline after the
        // last entry.
        val sb = StringBuilder()
        allReasons.forEach {
            //这里主要是去掉最后一行的换行符
            if (allReasons.indexOf(it) == allReasons.size - 1) {
                sb.append("·\u0020").append(it)
            } else {
                sb.append("·\u0020").append(it).append("\n")
            }
        }
        tv_reasons.text = sb.toString()
    }
}
