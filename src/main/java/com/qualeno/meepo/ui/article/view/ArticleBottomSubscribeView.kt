/*
 * Fills an article's bottom purchase bar from a Message. setData writes a prompt into tv_content
 * and a price or privilege label into btn_confirm, then attaches a click handler that records a
 * tracking event. The layout is inflated in init, so the views used in setData exist once the
 * constructor has run.
 */
package com.qualeno.meepo.ui.article.view

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.growth.Growth
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.view_article_subscibe_bottom.view.*

import org.jetbrains.anko.sp

import unnamed.getColor

class ArticleBottomSubscribeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(this.context, R.layout.view_article_subscibe_bottom, this)
    }

    fun setData(data: Message) {
        try {
            if (data.fromSubject.isSubscribable) {
                // Only the first subscribe item's discountPrice is shown. If subjSubscribeItems is
                // empty this throws, and the catch below just prints it, leaving the texts as they
                // were.
                val discountPrice = data.fromSubject.subjSubscribeItems[0].discountPrice

                // The discount is formatted to two decimals, so 9.5 becomes "9.50". It is the only
                // segment drawn in the accent colour at 20sp.
                tv_content.text = Spanny().append("单篇购买或")
                        .append(String.format("%.2f", discountPrice), ForegroundColorSpan(getColor(context, R.color.colorAccent)), AbsoluteSizeSpan(context.sp(20)))
                        .append("订阅主题")
            } else {
                tv_content.text = "单篇购买"
            }
            btn_confirm.setData(data)

            if (Growth.hasSinglePrivilege()) {
                // With the single privilege, the button shows the hint on one line and the
                // original price on a second line, struck through in smaller grey text.
                btn_confirm.text = Spanny()
                        .append(Growth.getImpl().purchaseBottomHint(), AbsoluteSizeSpan(context.sp(14)), ForegroundColorSpan(getColor(context, R.color.white)))
                        .append("\n")
                        .append(String.format("原价 %s元宝", data.price.formatTwoDecimals()), AbsoluteSizeSpan(context.sp(12)), ForegroundColorSpan(getColor(context, R.color.light_grey_e6)), StrikethroughSpan())//添加删除线效果

            } else {
                btn_confirm.text = Spanny().append(data.price.formatTwoDecimals()).append("\t支付")
            }

            btn_confirm.setOnClick {
                // The privilege check runs again at click time, so the event name follows the
                // state when the button is tapped, not when setData ran.
                TrackMultiple.trackEvent(if (Growth.hasSinglePrivilege()) "Privilege_Article_Bottom_Unclock_Click" else "Article_End_Pay_Click", data.id)
            }

        } catch (exception: Exception) {

            exception.printStackTrace()
        }
    }

}
