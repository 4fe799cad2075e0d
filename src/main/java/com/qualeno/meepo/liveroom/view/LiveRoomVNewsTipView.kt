/*
 * Shows a fading banner in the live room with the title of the newest message for an influencer
 * streamer, and opens that article when tapped. setData fetches messages by commodity_id.
 * parseMessages keeps only entries of type "message". showTips sorts them newest first and decides
 * visibility. Two LocalConfig entries, the last shown article id and a close flag, are written by
 * showTips and the close button. They keep a closed banner hidden until a different article
 * becomes the newest.
 */
package com.qualeno.meepo.liveroom.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.qualeno.business.net.toWscnResponse
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindTo
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.meepo.bean.subject.SubjectMessages
import com.qualeno.meepo.liveroom.R
import com.qualeno.meepo.liveroom.business.LiveSubApi
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_live_room_v_tip.view.*

class LiveRoomVNewsTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var streamer: Streamer? = null
    // Stays empty until showTips sets it, so a tap on the banner before any data arrives opens
    // nothing.
    private var articleId = ""
    // Read once at construction, so showTips compares against the id stored before this view
    // existed, not against ids stored later by this same instance.
    private var lastShownId: String? = null
    private var animDuration = 0

    init {
        View.inflate(context, R.layout.view_live_room_v_tip, this)
        // Starts hidden, so the banner only appears once showTips decides to call showView.
        visibility = View.GONE
        animDuration = context.resources.getInteger(android.R.integer.config_shortAnimTime)
        tv_close.setOnClickListener {
            hideView()
            // showTips reads this flag only while the newest article id still equals the stored
            // id.
            LocalConfig.putBoolean("show_live_room_v_tip_close", true)
            TrackMultiple.trackEvent("Liveroom_Article_Click", "close")
        }
        setOnClickListener {
            if (!TextUtils.isEmpty(articleId)) {
                Router.open("https://stockapp.example/article/$articleId")
                TrackMultiple.trackEvent("Liveroom_Article_Click", "read")
            }
        }
        lastShownId = LocalConfig.getString("show_live_room_v_tip_id")
    }

    private fun showView() {
        alpha = 0f
        visibility = View.VISIBLE
        // Clearing the listener matters because the animator is shared with hideView, whose
        // listener would otherwise set GONE at the end of this fade-in.
        animate().alpha(1f).setDuration(animDuration.toLong()).setListener(null).start()
    }

    private fun hideView() {
        // Visibility turns GONE only when the fade ends, so the view stays visible while alpha
        // drops to 0.
        animate().alpha(0f).setDuration(animDuration.toLong()).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
            }
        }).start()
    }

    fun setData(data: Streamer) {
        streamer = data
        // The streamer is stored before this check, but any other resource_type returns without a
        // request, so the banner stays hidden.
        if (streamer?.resource_type != "streamer_influencer") {
            return
        }
        ApiFactory.create(LiveSubApi::class.java).getMessages(data.commodity_id.toString())
                .toWscnResponse()
                .map { parseMessages(it) }
                .subscribe({
                    // A null or empty result leaves the banner in its current state, GONE when it
                    // has not been shown before.
                    if (it != null && it.items.isNotEmpty()) {
                        showTips(it)
                    }
                }, {
                }).bindTo(this)
    }

    // Builds a new result that carries over nextMark and parses the JSON in value only for entries
    // of type "message". Any other types are dropped, so an input with none of type "message"
    // yields an empty list and no tip.
    private fun parseMessages(result: ListRespResult<SubjectMessages>): ListRespResult<Message> {
        val respResult = ListRespResult<Message>()
        respResult.items = ArrayList()
        respResult.nextMark = result.nextMark

        result.items.forEach {
            if (it.type == "message") {
                val message = JSON.parseObject(it.value, Message::class.java)
                respResult.items.add(message)
            }
        }
        return respResult

    }

    private fun showTips(result: ListRespResult<Message>) {
        //排列以时间为准
        if (result.items.size > 1) {
            // Sorts in place by manualUpdatedAt, newest first, so index 0 is the newest; for
            // example, times 100 and 200 are ordered 200, 100.
            result.items.sortByDescending { it.manualUpdatedAt }
        }
        tv_news_tip.text = "最新发文: ${result.items[0].title}"
        articleId = result.items[0].id
        // Example: the stored id is "a" and the newest is "a" with the flag set, so the banner
        // stays hidden. If the newest is "b", the banner is shown, "b" is stored and the flag is
        // cleared.
        if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(lastShownId) && TextUtils.equals(articleId, lastShownId)) {
            val isClosed = LocalConfig.getBoolean("show_live_room_v_tip_close", false)
            if (isClosed) {
                hideView()
            } else {
                showView()
            }
        } else {
            showView()
            // The stored id is overwritten and the close flag is reset, so a close only applies
            // to the article that was showing when it was closed.
            LocalConfig.putString("show_live_room_v_tip_id", articleId)
            LocalConfig.putBoolean("show_live_room_v_tip_close", false)
        }

    }
}
