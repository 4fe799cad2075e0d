/*
 * Renders one headline row. bind copies a Headline into the index, subject name, title, summary,
 * time, an optional 16:9 image and a rebuilt list of comment rows. It also stores the jump URL and
 * id that the click listener set in init reads to route and track. Rows marked -1 or 1 get a
 * coloured, highlighted title. Other rows restore the title and index styling captured right after
 * inflation, so a reused view does not keep an earlier highlight.
 */
package com.qualeno.meepo.toutiao.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.BackgroundColorSpan
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.bean.headline.Headline
import com.qualeno.meepo.toutiao.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.item_toutiao_message.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

import unnamed.color
import unnamed.getScreenWidth

class ToutiaoMessageItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Stays empty until bind runs. The click listener ignores taps while it is empty, so a row
     * with a blank jump_url does nothing.
     */
    private var jumpUrl: String = ""
    private var headlineId: String = ""

    /**
     * Must stay above the style-capturing properties below. Kotlin runs initializers in
     * declaration order, and those properties read views that exist only after this inflate.
     */
    init {
        View.inflate(context, R.layout.item_toutiao_message, this)
        val tf = Typeface.createFromAsset(context.assets, "DIN-Bold.ttf")
        tv_toutiao_message_index.typeface = tf
        setOnClickListener {
            if (jumpUrl.isNotEmpty()) {
                Router.open(jumpUrl)
                TrackMultiple.trackEventPairs("Topnews_Message_Click", Pair("value", headlineId))
            }
        }

        // The image width is the screen width minus 80dp, matching the 20dp side margins. Height
        // is width*9/16: a 1080px screen at 3x density gives 840 by 472.
        val width = context.getScreenWidth() - context.dip(80)
        val imageLp = LinearLayout.LayoutParams(width, width * 9 / 16)
        imageLp.setMargins(context.dip(20), 0, context.dip(20), context.dip(20))
        img_content.layoutParams = imageLp
    }

    // Colours, shadow and line spacing as inflated, restored when a row is bound without highlight
    private val titleColors = tv_toutiao_message_title.textColors
    private val titleShadowRadius = tv_toutiao_message_title.shadowRadius
    private val titleShadowDx = tv_toutiao_message_title.shadowDx
    private val titleShadowDy = tv_toutiao_message_title.shadowDy
    private val titleShadowColor = tv_toutiao_message_title.shadowColor
    private val titleLineSpacingExtra = tv_toutiao_message_title.lineSpacingExtra
    private val titleLineSpacingMultiplier = tv_toutiao_message_title.lineSpacingMultiplier
    private val indexColors = tv_toutiao_message_index.textColors

    /**
     * Meant to be called again on the same view, since every field is overwritten. position is
     * shown as given and padded to two digits: 3 gives "03." and 12 gives "12.".
     */
    fun bind(headline: Headline, position: Int) {
        jumpUrl = headline.jump_url
        headlineId = headline.id ?: ""

        Log.d("ToutiaoMessageItemView", position.toString())
        tv_toutiao_message_index.text = if (position < 10) "0$position." else "$position."
        // Only -1 and 1 pick a highlight colour (the down and up stock colours). Any other value,
        // including 0, takes the plain branch.
        when (headline.background_color) {
            -1 -> {
                tv_toutiao_subject_name.text = Spanny("${headline.getNameByType()}", ForegroundColorSpan(context.color(R.color.xgb_stock_down)))
                setHighlightText(tv_toutiao_message_title, context.color(R.color.xgb_stock_down), headline.title, context.dip(7).toFloat())
                tv_toutiao_message_index.textColor = context.color(R.color.xgb_stock_down)
            }
            1 -> {
                tv_toutiao_subject_name.text = Spanny("${headline.getNameByType()}", ForegroundColorSpan(context.color(R.color.xgb_stock_up)))
                setHighlightText(tv_toutiao_message_title, context.color(R.color.xgb_stock_up), headline.title, context.dip(7).toFloat())
                tv_toutiao_message_index.textColor = context.color(R.color.xgb_stock_up)
            }
            else -> {
                tv_toutiao_subject_name.text = "${headline.getNameByType()}"
                tv_toutiao_message_title.text = headline.title
                // setHighlightText changes text colour, shadow and line spacing. Without this
                // restore, those changes would persist when a highlighted row is rebound as a
                // plain one.
                tv_toutiao_message_title.setTextColor(titleColors)
                tv_toutiao_message_title.setShadowLayer(titleShadowRadius, titleShadowDx, titleShadowDy, titleShadowColor)
                tv_toutiao_message_title.setLineSpacing(titleLineSpacingExtra, titleLineSpacingMultiplier)
                tv_toutiao_message_index.setTextColor(indexColors)
            }
        }

        // A null summary becomes empty, leaving only the appended label in the up colour.
        tv_toutiao_message_summary.text = Spanny(headline.summary ?: "")
                .append(" 查看详情>>", ForegroundColorSpan(context.color(R.color.xgb_stock_up)))
        // created_at is multiplied by 1000 before being formatted as hour and minute after a
        // separator dot.
        tv_toutiao_message_time.text = " · ${DateUtil.format(headline.created_at * 1000, "HH:mm")}"

        if (headline.image.isNullOrEmpty()) {
            img_content.visibility = View.GONE
        } else {
            img_content.loadImage(headline.image)
            img_content.visibility = View.VISIBLE
        }
        // Cleared first so a rebound view does not pile up earlier comment rows.
        layout_comment.removeAllViews()
        headline.headline_comment_items.forEach {
            val commentItem = ToutiaoMessageCommentItemView(context)
            commentItem.setUserAndComment(it.user_name, it.content)
            commentItem.setLineSpacing(0f, 1.3f)
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.setMargins(0, 0, 0, context.dip(12))
            commentItem.apply {
                setBackgroundResource(R.drawable.bg_comment)
                setPadding(context.dip(20), context.dip(12), context.dip(15), context.dip(12))
                layoutParams = lp
            }
            layout_comment.addView(commentItem)
            layout_comment.childCount
        }
    }

    /**
     * Updates only the index label, using the same zero-padding as bind.
     */
    fun setPosition(index: Int) {
        tv_toutiao_message_index.text = if (index < 10) "0$index." else "$index."
    }

    // Shows the text in white over a coloured background span spanning the whole string
    private fun setHighlightText(view: TextView, highlightColor: Int, textStr: String, padding: Float) {
        // The view's left padding is passed to the span. padding (7dp from bind) is used both as a
        // span argument and as the extra line spacing.
        val paddingLeft = view.paddingLeft
        val ssb = SpannableStringBuilder(textStr).apply {
            setSpan(BackgroundColorSpan(highlightColor, paddingLeft, 4f, padding), 0, textStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Sets a transparent shadow whose radius equals the left padding. The plain branch of bind
        // puts the inflated shadow back.
        view.setShadowLayer(paddingLeft.toFloat(), 0f, 0f, 0)
        view.setLineSpacing(padding, 1f)
        view.textColor = context.color(R.color.white)
        view.setText(ssb, TextView.BufferType.SPANNABLE)
    }
}
