/*
 * Displays one ranked subject as a card built on RelativeLayout: the constructor inflates the item
 * layout and puts a white background drawable on its content area. setData then fills the card's
 * views from one SubjectRankList: avatar, title, latest-message line, subscriber count, starting
 * price, rank badge, rank change and first label. Each view is looked up by id on every call. When
 * the rank did not change, buildLastingDaysText supplies that text instead.
 */
package com.qualeno.meepo.ui.premium.bangdan.view

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.qualeno.framework.image.loadImageSized
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectRankList
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sp
import unnamed.RoundBitmap
import unnamed.getColorCompat
import java.util.Date

class BangdanTop3ItemView
@JvmOverloads
constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.item_bangdan_top3, this)
        findViewById<RelativeLayout>(R.id.layout_content).backgroundDrawable = ShapeDrawable.create(0, this.context.dip(6), 0, this.context.getColorCompat(R.color.white))
    }

    fun setData(data: SubjectRankList) {
        findViewById<NiceImageView>(R.id.img_avatar).loadImageSized(data.image, context.dip(6))
        findViewById<TextView>(R.id.tv_bangdan_title).text = data.subj_title
        // The timestamp is multiplied by 1000 because Date expects milliseconds, so the field is
        // read as seconds. The relative date gets the up colour and is followed by a space and the
        // message title.
        findViewById<TextView>(R.id.tv_bangdan_summary).text = Spanny(RelativeDateFormat.format(context, Date(data.latest_msg_manual_updated_at * 1000)), ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up))).append(" " + data.latest_msg_title)
        // The comparison is strict, so 10000 prints as "10000", while 25300 becomes 2.53 passed to
        // formatTwoDecimals, then suffixed with 万.
        val subNum = if (data.subscribed_count > 10000) "${(data.subscribed_count * 1f / 10000).formatTwoDecimals()}万" else data.subscribed_count.toString()
        findViewById<FianceTextView>(R.id.tv_bangdan_subscribed).text = Spanny(subNum, ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)), AbsoluteSizeSpan(context.sp(16))).append("订阅", AbsoluteSizeSpan(context.sp(12)))
        findViewById<FianceTextView>(R.id.tv_bangdan_price).text = Spanny("¥${data.min_price}", ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)), AbsoluteSizeSpan(context.sp(16))).append("起", AbsoluteSizeSpan(context.sp(12)))
        // Order values outside 1 to 3 assign no image, so the badge keeps whatever it showed
        // before.
        when (data.order) {
            1 -> findViewById<ImageView>(R.id.img_bangdan_tag).imageResource = R.mipmap.ic_bangdan_top1
            2 -> findViewById<ImageView>(R.id.img_bangdan_tag).imageResource = R.mipmap.ic_bangdan_top2
            3 -> findViewById<ImageView>(R.id.img_bangdan_tag).imageResource = R.mipmap.ic_bangdan_top3
        }
        // A positive change shows 上升 in the up colour and a negative one shows 下降 in the down
        // colour. The number is printed as stored, so -3 yields 下降-3名.
        if (data.change == 0) {
            findViewById<FianceTextView>(R.id.tv_bangdan_ranking_change).text = buildLastingDaysText(data.lasting_days)
        } else {
            findViewById<FianceTextView>(R.id.tv_bangdan_ranking_change).text =
                    Spanny(if (data.change > 0) "上升" else "下降", AbsoluteSizeSpan(context.sp(12)))
                            .append("${data.change}名", ForegroundColorSpan(context.getColorCompat(if (data.change > 0) R.color.xgb_stock_up else R.color.xgb_stock_down)), AbsoluteSizeSpan(context.sp(16)))
        }
        val tvTag = findViewById<TextView>(R.id.tv_bangdan_tag)
        tvTag.background = RoundBitmap.roundResource(resources, R.mipmap.ic_subject_tag_bg, context.dip(6), RoundBitmap.bottom)
        // The tag is only made visible when a first label exists and is hidden otherwise,
        // so a reused view does not keep the earlier label when the new data has none.
        val labels = data.subj_labels
        val hasLabel = !labels.isNullOrEmpty()
        if (hasLabel) tvTag.text = labels[0].name
        val tagVisibility = if (hasLabel) View.VISIBLE else View.GONE
        tvTag.visibility = tagVisibility
        // The new visibility is also passed to VdsAgent, the GrowingIO SDK hook, after being set
        // on the view.
        VdsAgent.onSetViewVisibility(tvTag, tagVisibility)
    }

    // Builds the 持续 text using the largest whole unit with integer division, so 400 days gives 1年,
    // 59 gives 1月 and 29 gives 29日.
    private fun buildLastingDaysText(lastingDays: Int): Spanny {
        var postfix = Spanny("持续", AbsoluteSizeSpan(context.sp(12)), ForegroundColorSpan(context.getColorCompat(R.color.black_main_45)))
        //展示年、月、日
        postfix = when {
            lastingDays >= 365 -> postfix.append("${lastingDays / 365}年", ForegroundColorSpan(context.getColorCompat(R.color.black_main_75)), AbsoluteSizeSpan(context.sp(16)))
            lastingDays >= 30 -> postfix.append("${lastingDays / 30}月", ForegroundColorSpan(context.getColorCompat(R.color.black_main_75)), AbsoluteSizeSpan(context.sp(16)))
            else -> postfix.append("${lastingDays}日", AbsoluteSizeSpan(context.sp(16)))
        }
        return postfix
    }
}
