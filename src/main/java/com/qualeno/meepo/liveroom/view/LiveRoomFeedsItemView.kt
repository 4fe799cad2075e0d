/*
 * Shows one live-room feed message as a row with a timestamp, the author's name and avatar, a name
 * style set by user type, and up to four tappable stock labels. The message body is handed to
 * LiveRoomContentView. setData keeps the message so that the avatar click listener set up in init
 * can use it later. Stock labels are removed and rebuilt on every bind. Tapping a label opens that
 * stock's page through Router and records a tracking event.
 */
package com.qualeno.meepo.liveroom.view

import android.content.Context
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.streamer.StreamMessage
import com.qualeno.meepo.bean.streamer.StreamUser
import com.qualeno.meepo.liveroom.LiveRoomProvider
import com.qualeno.meepo.liveroom.R
import com.qualeno.meepo.liveroom.ui.LiveRoomPublishFragment
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.dip
import unnamed.getColorCompat

class LiveRoomFeedsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Last message passed to setData; while it is null, avatar taps do nothing.
     */
    private var message: StreamMessage? = null

    init {
        inflate(context, R.layout.item_live_room_feeds, this)
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        findViewById<NiceImageView>(R.id.img_user_avatar).setOnClickListener {
            message?.let {
                // The publish fragment opens only when the hosting context is a LiveRoomProvider
                // whose isLiving() is true; otherwise the tap is ignored.
                if (context is LiveRoomProvider && (context as LiveRoomProvider).isLiving()) {
                    LiveRoomPublishFragment.showIfLoggedIn(context, it.resource_id, it.resource_type,
                            it.id)
                }
            }
        }
    }


    fun setData(data: StreamMessage) {
        try {
            this.message = data
            // created_at is in seconds, so it is multiplied by 1000 for DateUtils.isToday, which
            // expects milliseconds, while DateUtil.format takes the raw seconds. A message from
            // today shows only hour and minute; an older one shows month-day plus time.
            findViewById<TextView>(R.id.tv_create_time).text = if (DateUtils.isToday(data.created_at * 1000)) DateUtil.format(data.created_at, "HH:mm") else DateUtil.format(data.created_at, "MM-dd HH:mm")
            findViewById<TextView>(R.id.tv_user_name).text = data.user?.display_name
            findViewById<NiceImageView>(R.id.img_user_avatar).loadImage(data.user?.image)
            // Every branch of setUserType sets both the tag visibility and the name colour, so a
            // reused view never keeps the previous author's styling.
            setUserType(data.user)
            findViewById<LiveRoomContentView>(R.id.content_container).setData(data)
            // Labels are shown only when the stock list exists and has at least one entry.
            if (data.ext?.stocks != null && !data.ext?.stocks?.isEmpty()!!) {
                // Clearing first stops labels from an earlier bind from piling up when the view is
                // reused.
                findViewById<LinearLayout>(R.id.stock_container).removeAllViews()
                findViewById<LinearLayout>(R.id.stock_container).visibility = View.VISIBLE
                // Show at most four stock labels
                data.ext.stocks.subList(0, Math.min(4, data.ext.stocks.size))
                        .forEach { addStockLabel(it) }
            } else {
                // With no stocks, the container is emptied and removed from the layout, so it
                // takes no space.
                findViewById<LinearLayout>(R.id.stock_container).removeAllViews()
                findViewById<LinearLayout>(R.id.stock_container).visibility = View.GONE
            }
        } catch (e: Exception) {
            // A failure at any step is printed and not rethrown, so binding stops at that step and
            // the caller sees no error.
            e.printStackTrace()
        }

    }

    private fun setUserType(mUser:StreamUser?) {
        // "assistant" gets a blue name and no tag; "host" gets the tag and a black name; any other
        // value, including a null user, gets no tag and a black name.
        when (mUser?.user_type) {
            "assistant" -> {
                findViewById<ImageView>(R.id.user_v_tag).visibility = View.GONE
                findViewById<TextView>(R.id.tv_user_name).setTextColor(context.getColorCompat(R.color.dodger_blue))
            }
            "host" -> {
                findViewById<ImageView>(R.id.user_v_tag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_user_name).setTextColor(context.getColorCompat(R.color.black_main))
            }
            else -> {
                findViewById<ImageView>(R.id.user_v_tag).visibility = View.GONE
                findViewById<TextView>(R.id.tv_user_name).setTextColor(context.getColorCompat(R.color.black_main))
            }
        }
    }

    /**
     * Builds one bordered, single-line label whose long names are cut with an ellipsis; all sizes
     * are converted from dp with dip().
     */
    private fun addStockLabel(stock: Stock){

        val button = CornersButton(context)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        params.rightMargin = context.dip(6)
        button.textSize = 11f
        button.maxLines = 1
        button.ellipsize = TextUtils.TruncateAt.END
        button.setPadding(context.dip(4), context.dip(2),context.dip(4),context.dip(2))
        button.setStrokeWidth(context.dip(1))
        button.setCornerRadius(context.dip(2))
        button.setStrokeColorInt(context.getColorCompat(R.color.black_main_02))
        button.setTextUnPressColorInt(context.getColorCompat(R.color.black_main_02))
        button.text = stock.uniqueName()
        button.setOnClickListener {
            Router.open(context, "https://stocks.example/stock/${stock.uniqueCode()}")
            // Inside this lambda, id resolves to this feed item view's id, not to the stock.
            TrackMultiple.trackMultiple("Liveroom_Stock_Click", id.toString())
        }
        findViewById<LinearLayout>(R.id.stock_container).addView(button, params)

    }


}
