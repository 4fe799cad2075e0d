/*
 * Renders one sent message in the live room chat as a full-width row with time, sender name,
 * avatar, a role tag and the message body. setData stores the message and fills every child view,
 * swallowing any exception, and setUserType picks tag visibility and name colour from the sender's
 * role. Tapping the avatar uses the stored message to open the publish fragment, but only while
 * the hosting activity reports a live broadcast.
 */
package com.qualeno.meepo.liveroom.view

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.meepo.bean.streamer.StreamMessage
import com.qualeno.meepo.bean.streamer.StreamUser
import com.qualeno.meepo.liveroom.LiveRoomProvider
import com.qualeno.meepo.liveroom.R
import com.qualeno.meepo.liveroom.ui.LiveRoomPublishFragment
import unnamed.getColor

class LiveRoomSendItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var message: StreamMessage? = null

    init {
        inflate(context, R.layout.item_live_room_send, this)
        // Rows fill the parent's width and wrap their content's height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        findViewById<NiceImageView>(R.id.img_user_avatar).setOnClickListener {
            // Nothing happens until setData has stored a message, or when the context is not a
            // LiveRoomProvider or is not living.
            message?.let {
                (context as? LiveRoomProvider)?.let {provider ->
                    if (provider.isLiving()) {
                        LiveRoomPublishFragment.showIfLoggedIn(
                            context,
                            message!!.resource_id,
                            message!!.resource_type,
                            message!!.id
                        )
                    }
                }
            }
        }
    }

    fun setData(data: StreamMessage) {
        try {
            message = data
            // created_at is in seconds, so it is multiplied by 1000 for isToday; a message from
            // today shows only the time, such as 14:05, and an older one adds month and day, such
            // as 03-18 14:05.
            findViewById<TextView>(R.id.tv_create_time).text = if (DateUtils.isToday(data.created_at * 1000)) {
                DateUtil.formatTimestamp(data.created_at, "HH:mm")
            } else {
                DateUtil.formatTimestamp(data.created_at, "MM-dd HH:mm")
            }
            findViewById<TextView>(R.id.tv_user_name).text = data.user?.display_name
            findViewById<NiceImageView>(R.id.img_user_avatar).loadImage(data.user?.image)
            setUserType(data.user)
            // The message body is drawn by the content view, which gets the whole message.
            findViewById<LiveRoomContentView>(R.id.content_container).setData(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setUserType(user: StreamUser?) {
        // Only host shows the tag, only assistant gets the blue name; any other role, or a null
        // user, gets no tag and a black name.
        when(user?.user_type){
            "host"->{
                findViewById<ImageView>(R.id.user_v_tag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_user_name).setTextColor(getColor(context, R.color.black_main))

            }
            "assistant"->{
                findViewById<ImageView>(R.id.user_v_tag).visibility = View.GONE
                findViewById<TextView>(R.id.tv_user_name).setTextColor(getColor(context, R.color.dodger_blue))
            }
            else->{
                findViewById<ImageView>(R.id.user_v_tag).visibility = View.GONE
                findViewById<TextView>(R.id.tv_user_name).setTextColor(getColor(context, R.color.black_main))
            }
        }
    }
}
