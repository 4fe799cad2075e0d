/*
 * Shows a live room's chat messages in a fixed-size list, newest first. loadDanmu fetches an
 * initial batch over the network and appends it. The showPublishMsg and removePublishMsg callbacks
 * from the web-socket contract then insert or remove single messages as they are pushed. Both
 * paths drop messages from hosts or assistants. The lazily built adapter is attached to the
 * recycler in the constructor and shared by all of these paths. The view consumes no touch events.
 */
package com.qualeno.meepo.liveroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.streamer.StreamMessage
import com.qualeno.meepo.liveroom.ContentConvert
import com.qualeno.meepo.liveroom.R
import com.qualeno.meepo.liveroom.business.IStreamerWebSocketContract
import com.qualeno.meepo.liveroom.business.StreamerApiFactory
import org.jetbrains.anko.dip
import org.json.JSONObject

/**
 * 弹幕
 */
class ViewLiveRoomDanmuView : FrameLayout, IStreamerWebSocketContract.ISteamerMsgView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_live_room_danmu, this)
        // This first access creates the lazy adapter, so the recycler and every later call share
        // the same instance.
        findViewById<WSCNRecycler>(R.id.danmu_recyclerview).setAdapter(adapter)
    }

    fun loadDanmu(room_id: Long, resourceType: String) {
        // The response's "items" array is parsed into messages. Each message's resource_id is set
        // to room_id and host or assistant messages are filtered out. The rest go to the end of
        // the adapter, after any messages already present.
        StreamerApiFactory.getStreamerApi().getStreamList(0L, 10, "xgb", room_id, resourceType, "interactive")
                .toWscnResponse()
                .map { JSON.parseArray(JSONObject(it).optString("items"), StreamMessage::class.java) }
                .map { return@map it.apply { it.forEach { it.resource_id = room_id } } }
                .map { it.filterNot { it.user.isHostOrAssistant() } }.subscribeWithView(null) { adapter.addData(it) }
    }

    override fun showPublishMsg(msg: StreamMessage) {
        if (!msg.user.isHostOrAssistant()) {
            // New messages go in at index 0 and the list scrolls there, so the newest message
            // stays visible at the top.
            adapter.addData(0, msg)
            findViewById<WSCNRecycler>(R.id.danmu_recyclerview).scrollToPosition(0)
        }
    }

    override fun removePublishMsg(msg: StreamMessage) {
        // Removal matches by the message object itself, and the list is not scrolled.
        adapter.remove(msg)
    }

    private val adapter by lazy { Adapter(context) }
    private class Adapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<StreamMessage>, StreamMessage>(context) {
        override fun onBindHolder(holder: CleverHolderCompat<StreamMessage>, position: Int) {
            // The cast holds because onCreateHolder only ever returns this ViewHolder type.
            val viewHolder = holder as ViewHolder
            val item = getItem(position)
            if (item != null) {
                viewHolder.bindMessage(item)
            }
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<StreamMessage> {
            // The row is inflated without a parent, and the context is asserted non-null here.
            return ViewHolder(View.inflate(context!!, R.layout.view_live_room_danmu_item, null))
        }
    }

    private class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<StreamMessage>(itemView) {
        override fun setData(any: StreamMessage) {
            bindMessage(any)
        }

        fun bindMessage(data: StreamMessage) {
            // A failure while loading the avatar or converting the content is printed and skipped,
            // leaving the row partly filled instead of crashing the list.
            try {
                itemView.findViewById<NiceImageView>(R.id.img_user_avatar).loadImage(data.user.image)
                itemView.findViewById<TextView>(R.id.tv_content).text = ContentConvert.convertMessage(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming specs are ignored, so the view is always measured at exactly 145 by 136 dp.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(context.dip(145), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(context.dip(136), View.MeasureSpec.EXACTLY))
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false keeps this view and its list from receiving any touch, so taps and
        // scrolls pass on to other views in the parent.
        return false
    }
}
