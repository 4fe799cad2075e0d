/*
 * Live-room title bar. Close finishes the host Activity, share posts a ShareEventPager on RxBus,
 * and tapping the titles opens an introduction. setData stores the Streamer and its id, which the
 * click handlers read later. It also picks the tag text and share visibility from resource_type.
 * For live "streamer" rooms it schedules a one-time intro dialog behind a LocalConfig flag.
 */
package com.qualeno.meepo.liveroom.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.base.share.IBaseShareParamsProvider
import com.qualeno.meepo.base.share.ShareEventPager
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.meepo.liveroom.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.view_live_room_title.view.*

class LiveRoomTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_live_room_title, this)
        // The cast is safe-called, so when the context is not an Activity the tap does nothing.
        img_close.setOnClickListener {
            (context as? Activity)?.finish()
        }
        // Share stays hidden until setData receives resource_type "streamer".
        img_share.visibility = View.INVISIBLE
        img_share.setOnClickListener {
            TrackMultiple.track("Share_Liveroom_Click")
            // A new provider is created on each tap, so it reads the streamerId current at that
            // moment.
            val streamParamProvider = object : IBaseShareParamsProvider {

                override fun getTitle(): String = "火速围观！一线游资正在直播"

                override fun getContent(): String = "游资大佬入驻！盘中实时解盘，盘后在线答疑！"

                override fun getUrl(): String? = null

                // The share reads this as the page link. It is built when share is tapped, so it
                // uses the streamerId from the latest setData. Before setData it ends in 0.
                override fun getImageUrl(): String = "${if (AppProvider.isDebugDisabled) context.getString(R.string.url_stream_share_release) else context.getString(R.string.url_stream_share_debug)}${streamerId}"
            }

            // The view only posts the event; a subscriber to ShareEventPager elsewhere performs
            // the share.
            RxBus.post(ShareEventPager(streamParamProvider))
        }

        ll_titles.setOnClickListener {
            onIntroClick()
        }
    }


    // Starts at 0 and is replaced by data.id in each setData call.
    private var streamerId: Long? = 0L
    private var streamer: Streamer? = null


    private fun onIntroClick() {
        // Before the first setData, streamer is null and a tap on the titles does nothing.
        streamer?.let {
            TrackMultiple.trackEvent("Liveroom_Intro_Click", streamerId.toString())
            if (it.resource_type == "streamer") {
                LiveRoomIntroductionDialog.showIntroduction(context, it)
            } else {
                // Non-"streamer" items open a subject page only when commodity_id is positive; for
                // example, an id of 0 leads to no navigation.
                if (it.commodity_id > 0) {
                    Router.open("https://app.example/subject/${it.commodity_id}")
                }

            }
        }
    }

    fun setData(data: Streamer) {
        streamer = data
        streamerId = data.id
        tv_live_title.text = data.title
        // For example, audience_num 120 is shown as "(120)".
        tv_live_count.text = "(${data.audience_num})"
        // The tag is always made visible. A resource_type not matched below keeps the previous tag
        // text and share visibility.
        tv_sub_title_tag.visibility = View.VISIBLE
        tv_sub_title.text = data.host_name

        when (data.resource_type) {
            "streamer_theme" -> {
                tv_sub_title_tag.text = "主播"
                img_share.visibility = View.INVISIBLE
            }
            "streamer_influencer" -> {
                tv_sub_title_tag.text = "群主"
                img_share.visibility = View.INVISIBLE
            }
            "streamer" -> {
                img_share.visibility = View.VISIBLE
                tv_sub_title_tag.text = "主播"
                //显示简介
                if (data.status == "on" && !LocalConfig.getBoolean("show_live_room_INTRODUCTION")) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The flag is written when the delayed block runs, not when the block is
                        // posted.
                        LocalConfig.putBoolean("show_live_room_INTRODUCTION", true)
                        LiveRoomIntroductionDialog.showIntroduction(
                                context,
                                data,
                                true
                        )
                    }, 1000)
                }
            }
        }
    }
}
