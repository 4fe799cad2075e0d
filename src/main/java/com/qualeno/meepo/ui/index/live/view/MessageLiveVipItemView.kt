/*
 * Shows one VIP message row in a live feed. The init block inflates the layout once and wires
 * click handlers that read whichever message setData stored last. The title click opens either the
 * subscription page or the article, and it fires tracking events. setData fills in the time,
 * collapsible summary, title icon, stock strip and cover image. Each optional section gets its
 * visibility set in both branches, so a reused row shows no leftovers from an earlier message.
 */
package com.qualeno.meepo.ui.index.live.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import com.alexvasilkov.gestures.animation.ViewPosition
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageSized
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_message_live_vip.view.*
import org.jetbrains.anko.dip

class MessageLiveVipItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setData is called; until then the title click handler does nothing.
     */
    private var message: Message? = null

    init{
        View.inflate(context, R.layout.item_message_live_vip, this)
        time_line.lineColor = Color.parseColor("#F2F2F2")
        tv_message_live_vip_title.setOnClickListener {
            message?.let {
                // Falls back to "0" when the message has no source subject.
                val subjectId = it.fromSubject?.subjectId?: "0"
                // Refused content opens the subscription page instead of the article, and only the
                // article path logs the VIP news click. The unlock event fires for any
                // unsubscribed message, whichever branch ran.
                if (it.contentRefused) {
                    Router.open("https://m.stockapp.example/vip")
                } else {
                   Router.open("https://stockapp.example/article/${message!!.id}?fromSubjectId=" + subjectId)

                    TrackMultiple.trackEventPairs("NewsList_VIPnews_Click", Pair("value", message?.id))
                }
                if (!it.isSubscribed) {
                    TrackMultiple.trackEventPairs("NewsList_Unclock_Click", Pair("value", message?.id))
                }
            }
        }
        tv_message_live_vip_summary.setOnTrackListener {
            TrackMultiple.trackEventPairs("NewsList_Article_Click", Pair("value", message?.id))
        }
    }


    /**
     * The caller's collapsedStatus map is handed, together with the message id, to the summary
     * view's setTextWithCollapsedStatus.
     */
    fun setData(message: Message?,collapsedStatus: MutableMap<String,Boolean>) {
        this.message = message
        // A null message is stored, but no view is updated, so the row keeps its previous
        // contents.
        message?.let {
            tv_time.text = DateUtil.format(it.createdAt, "HH:mm")

            if (!it.summary.isNullOrEmpty()) {
                tv_message_live_vip_summary.setTextWithCollapsedStatus(it.summary,collapsedStatus,it.id)
                tv_message_live_vip_summary.visibility = View.VISIBLE
            } else {
                tv_message_live_vip_summary.visibility = View.GONE
            }

            // The leading space carries the paid or unpaid icon as an image span, followed by a
            // space and the title.
            tv_message_live_vip_title.text = Spanny(" ", CenteredImageSpan(context, if (it.isSubscribed) R.mipmap.ic_message_vip_paid else R.mipmap.ic_message_vip_un_paid)).appendText(" " + message.title)

            // A null or empty stock list hides the strip; otherwise the stocks are passed with
            // darkTheme set to true.
            if ((message.stocks?.size ?: 0) > 0) {

                message_live_vip_stock.addStock(message.stocks, true)
                message_live_vip_stock.visibility = View.VISIBLE

            } else {
                message_live_vip_stock.visibility = View.GONE
            }

            // A blank image hides the whole cover card. In that case the play badge is left
            // unchanged.
            if (message.image.isNullOrBlank()) {
                view_radiu_card.visibility = View.GONE
            } else {
                view_radiu_card.visibility = View.VISIBLE
                // Loads a 680×460 thumbnail built from getCompatImage, while the click below
                // passes thumbnails built from the raw image field.
                item_news_cover.loadImageSized(message.getCompatImage().buildThumbnailUrl(680, 460), context.dip(6))
                item_news_cover.setOnClickListener {

                    // The cover's position is captured at click time and packed into the route.
                    // The cast requires this view's context to be an Activity.
                    val position = ViewPosition.from(item_news_cover)
                    Router.build("https://stockapp.example/gallery-scale")
                            .withParam("position", position.pack())
                            .withParam("image_url", message.image)
                            .withParam("thumbnail_url", message.image.buildThumbnailUrl(680, 460))
                            .withTransition(context as Activity, 0, 0)
                            .open()

                }
                // The play badge shows only when mediaType equals 2.
                item_media_play.visibility = if (it.mediaType == 2) View.VISIBLE else View.GONE
            }
        }
    }

}
