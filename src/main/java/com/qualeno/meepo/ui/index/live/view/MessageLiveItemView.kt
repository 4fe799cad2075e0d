/*
 * A RelativeLayout row that shows one live news Message on a timeline. The constructor inflates
 * the layout and registers its click, long-click and tracking handlers once. Those handlers read
 * the message field when they fire, so a rebound view acts on whatever setData stored last.
 * setData fills every child view for that message. setLastMessageOfDay later adjusts the timeline
 * connector and resets the dot colour, so calling it after setData replaces the breaking-news dot
 * colour.
 */
package com.qualeno.meepo.ui.index.live.view

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import com.alexvasilkov.gestures.animation.ViewPosition
import com.qualeno.framework.app.showToast
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageSized
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.meepo.R
import com.qualeno.meepo.base.share.track.BusinessShareTrack
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.ui.message.MessageShareCardPreviewActivity
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_message_live.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.getColor

class MessageLiveItemView : RelativeLayout, View.OnLongClickListener {

    /**
     * The bound message, null until setData runs; the handlers interpolate its id at click time
     * rather than capturing it at construction.
     */
    private var message: Message? = null

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        inflate(context, R.layout.item_message_live, this)
        time_line.lineColor = Color.parseColor("#F2F2F2")
        setOnLongClickListener(this)
        tv_message_title.setOnLongClickListener(this)
        // The content view gets the same listener, so a long press on the row, the title or the
        // content all reach onLongClick's clipboard copy.
        exptv_content.setLongClickListener(this)
        exptv_content.setOnTrackListener {
            TrackMultiple.trackEventPairs("NewsList_Article_Click", Pair("value", message?.id))
        }

        tv_message_title.setOnClickListener {
            Router.open("https://app.example/message/${message?.id}")

            TrackMultiple.trackEventPairs("NewsList_Article_Skip_Click", Pair("value", message?.id))
        }
        // Opens the same message route as the title click; only the tracked event name differs.
        tv_comment_action.setOnClickListener {
            //去评论
            Router.open("https://app.example/message/${message?.id}")
            TrackMultiple.trackEventPairs("NewsList_Comment_Click", Pair("value", message?.id))
        }
    }

    fun setData(data: Message) {
        message = data
        tv_time.text = DateUtil.format(data.createdAt, "HH:mm")
        // Subjects are cleared first because the liveSubjects block below is skipped when that
        // list is null, and old subject views would otherwise stay.
        layout_subjects.removeAllViews()
        // Only a non-null, non-empty stock list shows the row; an empty list hides it just like
        // null.
        if (data.stocks != null && data.stocks.size > 0) {
            live_stocks.addStock(data.stocks)
            live_stocks.setOnTrackListener { stock -> TrackMultiple.trackEventPairs("NewsList_Stock_Click", Pair("value", stock.uniqueCode())) }
            live_stocks.visibility = View.VISIBLE
        } else {
            live_stocks.visibility = View.GONE
        }
        exptv_content.visibility = if (data.summary.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Breaking news paints time, title, content and timeline dot with R.color.xgb_stock_up;
        // other messages use the grey and black shades. The summary text is set in both branches.
        if (data.isBreakingNews) {
            tv_time.textColor = getColor(context, R.color.xgb_stock_up)
            tv_message_title.textColor = getColor(context, R.color.xgb_stock_up)
            exptv_content.setTextColor(getColor(context, R.color.xgb_stock_up))
            exptv_content.setText(data.summary)
            time_line.pointColor = getColor(context, R.color.xgb_stock_up)
        } else {
            tv_time.textColor = getColor(context, R.color.black_main_45)
            tv_message_title.textColor = getColor(context, R.color.black_main)
            exptv_content.setTextColor(getColor(context, R.color.black_main_75))
            exptv_content.setText(data.summary)
            time_line.pointColor = getColor(context, R.color.black_main_45)
        }
        // The cover is hidden for a null or empty image; otherwise a 680x460 thumbnail built from
        // compatImage is loaded, while the gallery extras below use data.image.
        if (data.image.isNullOrEmpty()) {
            view_radiu_card.visibility = View.GONE
        } else {
            item_news_cover.loadImageSized(data.compatImage.buildThumbnailUrl(680, 460), context.dip(6))
            item_news_cover.setOnClickListener {
                // Captures the cover's on-screen position and packs it into an extra for the
                // gallery route; the cast requires this view's context to be an Activity.
                val position = ViewPosition.from(item_news_cover)
                Router.route("https://app.example/gallery-scale")
                    .putExtra("position", position.pack())
                    .putExtra("image_url", data.image)
                    .putExtra("thumbnail_url", data.image.buildThumbnailUrl(680, 460))
                    .start(context as Activity, 0, 0).launch()
                TrackMultiple.trackEventPairs("NewsList_Picture_Click", Pair("value", message?.id))
            }
            view_radiu_card.visibility = View.VISIBLE
            // The play overlay appears only when mediaType is exactly 2.
            item_media_play.visibility = if (data.mediaType == 2) View.VISIBLE else View.GONE
        }
        // Any exception from here on is printed and swallowed, so the remaining steps are skipped
        // and those views keep their previous values. For example, an empty explainInfos list
        // makes the [0] lookups throw.
        try {
            //快讯标题
            val spannyContentWithTag = Spanny(data.title.trim())
            //影响
            when (data.impact) {
                // Only impact values 2, 1, -1 and -2 add a tag, each as two spaces plus one space
                // carrying a centred image; any other value, such as 0, leaves the trimmed title
                // plain.
                2 -> {
                    spannyContentWithTag.append("  ")
                        .append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_verygood))
                }//重大利好
                1 -> {
                    spannyContentWithTag.append("  ")
                        .append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_good))
                }//利好
                -1 -> {
                    spannyContentWithTag.append("  ")
                        .append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_bad))
                }//利空
                -2 -> {
                    spannyContentWithTag.append("  ")
                        .append(" ", CenteredImageSpan(context, R.mipmap.ic_tag_verybad))
                }//重大利空
            }

            //快讯标题
            tv_message_title.text = spannyContentWithTag
            //快讯解读标签
            if (!data.needExplained) {
                tv_explainInfo.visibility = View.GONE
                img_explaining.visibility = View.GONE
            } else {
                // When needExplained is true, a non-null explainInfos shows its first entry's
                // title with an icon on a rounded #F5F5FA background, linked to that entry's
                // article. A null explainInfos shows img_explaining instead.
                if (null != data.explainInfos) {
                    img_explaining.visibility = View.GONE
                    tv_explainInfo.text = Spanny("  ",
                        CenteredImageSpan(context, R.mipmap.ic_tag_explained, -2f)
                    ).append(" " + data.explainInfos[0].explainMsgTitle + " ")
                    tv_explainInfo.backgroundDrawable = ShapeDrawable.create(
                        0,
                        context.dip(4),
                        0,
                        Color.parseColor("#F5F5FA")
                    )
                    tv_explainInfo.visibility = View.VISIBLE
                    tv_explainInfo.setOnClickListener {
                        Router.open("https://app.example/article/" + data.explainInfos[0].explainMsgId)
                    }
                } else {
                    img_explaining.visibility = View.VISIBLE
                    tv_explainInfo.visibility = View.GONE
                }
            }
            //快评
            if (data.is_flash_comment) {
                img_explaining.visibility = View.GONE
                if (null != data.explainInfos) {
                    tv_explainInfo.text = Spanny("  ",
                        CenteredImageSpan(context, R.mipmap.ic_tag_kuaiping)
                    ).append(" " + data.explainInfos[0].explainMsgTitle + " ")
                        .append(" ", CenteredImageSpan(context, R.mipmap.ic_kuaiping_premium))
                    tv_explainInfo.backgroundDrawable = ShapeDrawable.create(
                        0,
                        context.dip(4),
                        0,
                        Color.parseColor("#F5F5FA")
                    )
                    tv_explainInfo.setOnClickListener {
                        Router.open("https://app.example/article/" + data.explainInfos[0].explainMsgId)
                    }
                    tv_explainInfo.visibility = View.VISIBLE
                }
            }
            // run executes only for a non-null liveSubjects.
            data.liveSubjects?.run {
                layout_subjects.setSubjects(this)
                layout_subjects.setOnTrackListener {
                    TrackMultiple.trackEvent("NewsList_Subject_Click")
                }
            }
            item_news_btn_share.setOnClickListener {
                //分享
                MessageShareCardPreviewActivity.start(context, message!!)
                BusinessShareTrack.trackEvent("NewsList_Share_Click")
            }

            // The count follows a fixed leading character; a count of 0 or less leaves only that
            // character and a space.
            tv_comment_action.text = "\ue646 ${if (data.commentCount > 0) data.commentCount else ""}"

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun setLastMessageOfDay(lastMessageOfDay: Boolean) {
        // Resets the dot to the regular grey even for breaking-news rows.
        time_line.pointColor = getColor(context, R.color.black_main_45)
        if (lastMessageOfDay) {
            // A true flag hides the connector line above the dot; a false flag shows it again.
            time_line.hideTopLine = true
        } else {
            time_line.hideTopLine = false
        }
    }


    override fun onLongClick(v: View?): Boolean {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 将文本内容放到系统剪贴板里。
        message?.let {
            // An empty or null summary gives the title plus a suffix, e.g. " A " becomes
            // "A。(来自示例APP)"; otherwise the output is the bracketed title, the summary, then the
            // suffix. Both trims drop spaces and ASCII control characters at the ends.
            val data = if (TextUtils.isEmpty(it.summary)) {
                "${it.title.trim { c -> c <= ' ' }}。(来自示例APP)"
            } else {
                "【${it.title.trim { c -> c <= ' ' }}】${it.summary.trim { c -> c <= ' ' }}(来自示例APP)"
            }
            cm.text = data
        }
        // The toast and tracking run even when no message is bound, in which case the clipboard is
        // left unchanged.
        showToast("内容已复制到剪贴板")
        TrackMultiple.trackEvent("NewsList_Copy_Click")
        // Returning true consumes the long press, so no click fires after it.
        return true
    }

}
