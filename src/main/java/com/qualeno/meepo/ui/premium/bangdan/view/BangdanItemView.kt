/*
 * A single normal ranking row that shows a subject's image, title, subscriber count, starting
 * price, rank and rank change. setData fills every field from one SubjectRankList and sets the
 * visibility of the rank-change label both ways.
 */
package com.qualeno.meepo.ui.premium.bangdan.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.image.loadImageSized
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectRankList
import kotlinx.android.synthetic.main.item_bangdan_normal.view.*
import org.jetbrains.anko.dip
import unnamed.getColorCompat

/**
 *
 *热销榜单条普通条目
 */
class BangdanItemView @JvmOverloads constructor(context: Context?,attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context,attrs, defStyleAttr) {

    init {
        inflate(context,R.layout.item_bangdan_normal,this)
        // Gives the content area a white ShapeDrawable background, built with a 6dp value as its
        // second argument.
        layout_content.setBackgroundDrawable(ShapeDrawable.create(0, this.context.dip(6), 0, this.context.getColorCompat(R.color.white)))
    }

    fun setData(data: SubjectRankList) {
        img_avatar.loadImageSized(data.image,context.dip(6))
        tv_bangdan_title.text=data.subj_title
        // Counts above 10000 are shown in 万, for example 25000 becomes 2.5 passed through
        // formatTwoDecimals. Exactly 10000 stays as "10000".
        tv_bangdan_subscribed.text="${if (data.subscribed_count>10000) "${(data.subscribed_count * 1f / 10000).formatTwoDecimals()}万" else data.subscribed_count}订阅"
        // The price is coloured with the up colour, followed by an uncoloured "起".
        tv_bangdan_price.text=Spanny("¥${data.min_price}", ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up))).appendText("起")
        // A change of zero hides the label. The view may be recycled, so both branches set the
        // visibility.
        if (data.change == 0) {
            tv_bangdan_ranking_change.visibility = View.GONE
        } else {
            // A positive change uses one icon glyph and the up colour, and a negative one uses
            // another glyph and the down colour. The number is printed as-is, so a negative change
            // keeps its minus sign.
            tv_bangdan_ranking_change.text=Spanny("${if (data.change > 0) "\ue617" else "\ue61a"}${data.change}", ForegroundColorSpan(context.getColorCompat(if (data.change > 0) R.color.xgb_stock_up else R.color.xgb_stock_down)))
            tv_bangdan_ranking_change.visibility = View.VISIBLE
        }
        tv_bangdan_ranking.text= data.order.toString()

    }
}
