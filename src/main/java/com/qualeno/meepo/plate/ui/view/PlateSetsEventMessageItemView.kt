/*
 * Renders one message as a timeline row. The layout inflated in init is filled by bindMessage, and
 * setData calls it with the unselected state. Each bind sets the time, the title with its impact
 * tag, the timeline colours, the related stocks, an optional cover image and the selected marker.
 * All per-row state lives in child views looked up by id.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.widget.TimeLineView
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.meepo.base.stock.DefaultStockLayout
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.market.R

import kotlin.jvm.JvmOverloads

import unnamed.getColor

class PlateSetsEventMessageItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        // Inflating with this view as root makes the layout's views its children, which is where
        // every findViewById in bindMessage looks.
        View.inflate(context, R.layout.item_platesets_subpage, this)
    }

    /**
     * Leaves selected at its default of false, so the marker gets its normal icon and the timeline
     * is unselected.
     */
    fun setData(data: Message) {
        bindMessage(data)
    }

    fun bindMessage(data: Message, selected: Boolean = false) {
        findViewById<TextView>(R.id.tv_time).text = DateUtil.format(data.createdAt, "yyyy-MM-dd HH:mm")
        val title = Spanny(data.title)
        // impact: 2 very good, 1 good, -1 bad, -2 very bad
        when (data.impact) {
            // Positive impacts use the up colour and negative ones the down colour, and only ±2
            // hide the timeline's top line. An impact other than 2, 1, -1 or -2 matches no branch,
            // so no tag is appended and the timeline keeps whatever settings an earlier bind gave
            // it.
            2 -> {
                // The first space separates the title from the tag. The image span is attached to
                // the second one-space string, so the tag image is drawn in that character's
                // place.
                title.append(" ").append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_verygood))
                findViewById<TimeLineView>(R.id.timeLine).hideTopLine = true
                findViewById<TimeLineView>(R.id.timeLine).pointColor = getColor(context, R.color.xgb_stock_up)
                findViewById<TimeLineView>(R.id.timeLine).shadowColorCenter = getColor(context, R.color.xgb_stock_up)
                // The shadow reuses the colour's red, green and blue with alpha fixed at 170 of
                // 255, about two-thirds opaque, while the point and shadow centre use the colour
                // as is.
                findViewById<TimeLineView>(R.id.timeLine).shadowColor = Color.argb(170, Color.red(getColor(context, R.color.xgb_stock_up)), Color.green(getColor(context, R.color.xgb_stock_up)), Color.blue(getColor(context, R.color.xgb_stock_up)))
            }
            1-> {
                title.append(" ").append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_good))
                findViewById<TimeLineView>(R.id.timeLine).hideTopLine = false
                findViewById<TimeLineView>(R.id.timeLine).pointColor = getColor(context, R.color.xgb_stock_up)
                findViewById<TimeLineView>(R.id.timeLine).shadowColorCenter = getColor(context, R.color.xgb_stock_up)
                findViewById<TimeLineView>(R.id.timeLine).shadowColor = Color.argb(170, Color.red(getColor(context, R.color.xgb_stock_up)), Color.green(getColor(context, R.color.xgb_stock_up)), Color.blue(getColor(context, R.color.xgb_stock_up)))
            }
            -1 -> {
                title.append(" ").append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_bad))
                findViewById<TimeLineView>(R.id.timeLine).hideTopLine = false
                findViewById<TimeLineView>(R.id.timeLine).pointColor = getColor(context, R.color.xgb_stock_down)
                findViewById<TimeLineView>(R.id.timeLine).shadowColorCenter = getColor(context, R.color.xgb_stock_down)
                findViewById<TimeLineView>(R.id.timeLine).shadowColor = Color.argb(170, Color.red(getColor(context, R.color.xgb_stock_down)), Color.green(getColor(context, R.color.xgb_stock_down)), Color.blue(getColor(context, R.color.xgb_stock_down)))
            }
            -2 -> {
                title.append(" ").append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_verybad))
                findViewById<TimeLineView>(R.id.timeLine).hideTopLine = true
                findViewById<TimeLineView>(R.id.timeLine).pointColor = getColor(context, R.color.xgb_stock_down)
                findViewById<TimeLineView>(R.id.timeLine).shadowColorCenter = getColor(context, R.color.xgb_stock_down)
                findViewById<TimeLineView>(R.id.timeLine).shadowColor = Color.argb(170, Color.red(getColor(context, R.color.xgb_stock_down)), Color.green(getColor(context, R.color.xgb_stock_down)), Color.blue(getColor(context, R.color.xgb_stock_down)))
            }
        }
        // This is set after the when block, so the tag appended there is part of the shown text.
        findViewById<TextView>(R.id.tv_title).text = title
        // Stocks are added only for a non-null, non-empty list. Otherwise the strip is set to
        // GONE, so it takes no space.
        if (data.stocks != null && data.stocks.size > 0) {
            findViewById<DefaultStockLayout>(R.id.live_stocks).addStock(data.stocks)
            findViewById<DefaultStockLayout>(R.id.live_stocks).visibility = View.VISIBLE
        } else {
            findViewById<DefaultStockLayout>(R.id.live_stocks).visibility = View.GONE
        }
        // TextUtils.isEmpty treats null and "" alike, so either one hides the cover card.
        if (TextUtils.isEmpty(data.image)) {
            findViewById<CardView>(R.id.view_radiu_card).visibility = View.GONE
        } else {
            // Both branches show the card and load the same URL, resized to 680 by 460. Only
            // mediaType 2 makes the play icon visible.
            if (data.mediaType == 2) {
                findViewById<CardView>(R.id.view_radiu_card).visibility = View.VISIBLE
                val coverDes = StringUtil.resizeImageUrl(data.image, 680, 460)
                findViewById<ImageView>(R.id.item_news_cover).loadImage(coverDes)
                findViewById<ImageView>(R.id.item_media_play).visibility = View.VISIBLE
            } else {
                findViewById<CardView>(R.id.view_radiu_card).visibility = View.VISIBLE
                val coverDes = StringUtil.resizeImageUrl(data.image, 680, 460)
                findViewById<ImageView>(R.id.item_news_cover).loadImage(coverDes)
                findViewById<ImageView>(R.id.item_media_play).visibility = View.GONE
            }
        }
        // One flag sets both the marker icon and the timeline's selected state, so the two always
        // switch together.
        if (selected) {
            findViewById<ImageView>(R.id.img_ding).setImageResource(R.mipmap.ic_ding_selected)
            findViewById<TimeLineView>(R.id.timeLine).isSelected = true
        } else {
            findViewById<ImageView>(R.id.img_ding).setImageResource(R.mipmap.ic_ding_normal)
            findViewById<TimeLineView>(R.id.timeLine).isSelected = false
        }
    }
}
