/*
 * Shows a paged list of live-room messages in a RecyclerView and, for the "live" type, a danmu
 * overlay. The presenter is bound to the id, type and resource type from the arguments, delivers
 * pages through showMessages and pushes single messages through showPublishMsg and
 * removePublishMsg. Pushed messages go to position 0; if the list can still scroll forward, a tip
 * counts them instead of jumping, and reaching the end or tapping the tip resets that count.
 * App-wide events scroll the list to the top and toggle the danmu. For "streamer_theme" resources,
 * the streamer's end time and paid flag pick the content layout or the ended layout.
 */
package com.qualeno.meepo.liveroom.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewHelper

import com.qualeno.business.BusinessFragment
import com.qualeno.business.EventID
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.bean.streamer.StreamMessage
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.meepo.liveroom.R
import com.qualeno.meepo.liveroom.business.IStreamerLiveListContract
import com.qualeno.meepo.liveroom.business.IStreamerWebSocketContract
import com.qualeno.meepo.liveroom.ui.adapter.LiveRoomFeedsAdapter
import com.qualeno.meepo.liveroom.view.LiveRoomPopupView
import com.qualeno.meepo.liveroom.view.ViewLiveRoomDanmuView
import com.qualeno.taotie.fragment.ITaotieBlackListPV

import kotlinx.android.synthetic.main.fragment_live_room_message.*

import org.jetbrains.anko.sp

class LiveRoomMessageFragment : BusinessFragment<IStreamerLiveListContract.IStreamerLiveListPresenter>(), IStreamerLiveListContract.ILiveMsgListView, IStreamerWebSocketContract.ISteamerMsgView, ITaotieBlackListPV {


    /**
     * Cursor returned by the last showMessages call and passed back to loadMessages for the next
     * page; starts at 0.
     */
    private var cursor = 0L
    /**
     * Number of pushed messages inserted while the list could still scroll forward; it feeds the
     * tip text.
     */
    private var newMsgCount = 0
    private val adapter by lazy { LiveRoomFeedsAdapter(context) }
    /**
     * Null when arguments are missing, so the later id!! calls throw in that case; a missing key
     * alone yields 0.
     */
    private val id by lazy { arguments?.getLong(ID_KEY, 0) }
    private val type by lazy { arguments?.getString(TYPE_KEY) }
    /**
     * Falls back to "" whether the key or the whole arguments bundle is missing.
     */
    private val resourceType by lazy { arguments?.getString(RESOURCE_TYPE_KEY, "") ?: "" }
    private var streamer: Streamer? = null
    override fun getTarget() = getRecyclerView()

    override fun onCreatePresenter() = IStreamerLiveListContract.StreamerLiveListPresenterImpl(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Read on every attach; setStreamer can replace it later.
        streamer = arguments?.getParcelable(LIVE_ROOM_DATA_KEY)

        context.subscribeAllEvents {
            //滚动到顶部
            if (it.action == EventID.EVENT_94002) {
                RecyclerViewHelper.moveToPosition(0, recyclerview)
            }
        }
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_room_message, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        recyclerview.adapter = adapter
        // Throws if id or type is absent, so the fragment must be created with arguments such as
        // those set by newInstance.
        presenter?.setSource(id!!, type!!, resourceType)

        recyclerview.useDefaultLoadMoreView()
        // Each load-more request continues from the cursor stored by the previous showMessages.
        recyclerview.setLoadMoreListener { presenter?.loadMessages(cursor) }

        recyclerview.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The popup is hidden only when a fling settles mid-list, where it can scroll both
                // ways, and is shown again whenever scrolling goes idle; dragging changes nothing.
                if(newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if(newState == RecyclerView.SCROLL_STATE_SETTLING){
                        if(recyclerview.canScrollVertically(1) && recyclerview.canScrollVertically(-1)){
                            //关闭提示浮层
                            LiveRoomPopupView.instance?.hideDelayed()
                        }
                    }
                } else{
                    //展示提示浮层
                    LiveRoomPopupView.instance?.showDelayed()
                }

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Once the list cannot scroll further forward, all pushed messages count as seen.
                if(!recyclerview.canScrollVertically(1)){
                    newMsgCount = 0
                    layout_tips_view.visibility = View.GONE
                }
            }
        })

        layout_tips_view.setOnClickListener {
            newMsgCount = 0
            layout_tips_view.visibility = View.GONE
            recyclerview.scrollToPosition(0)
        }

        if ("live" == type) {
            val showDanmu = LocalConfig.getBoolean("show_live_room_danmu")
            danmu_container.loadDanmu(id!!, resourceType)
            danmu_container.visibility = if (showDanmu) View.VISIBLE else View.GONE
            setupDanmuListener()
        }
        // Stays in the loading state until showMessages calls showContent.
        showLoading()

        updateLayoutVisibility()
    }

    private fun setupDanmuListener() {
        // Only a params value equal to true shows the danmu; false, null or any other value hides
        // it.
        context?.subscribeAllEvents {
            //弹幕开关
            if (it.action == EventID.EVENT_94001) {
                if (it.params == true) {
                    danmu_container.visibility = View.VISIBLE
                } else {
                    danmu_container.visibility = View.GONE
                }
            }
        }
    }

    override fun showMessages(list: List<StreamMessage>, cursor: Long, hasMore: Boolean) {
        this.cursor = cursor
        // With hasMore false, load-more stops until clearMessages turns it back on.
        recyclerview.setLoadMoreEnabled(hasMore)
        adapter.addData(list)
        showContent()
    }

    override fun clearMessages() {
        // Re-enabled so paging can start again after the list is emptied.
        recyclerview.setLoadMoreEnabled(true)
        adapter.clearData()
    }

    override fun showPublishMsg(msg: StreamMessage) {
        // TextUtils.equals also handles a null content_type; messages of another type skip the
        // list.
        if (TextUtils.equals(msg.content_type, type) && recyclerview != null) {
            adapter.addData(0, msg)
            // At the end of the list the view jumps to the new item. Otherwise the count rises
            // before the text is built, so a third unseen message reads "3条新消息 " followed by a
            // character sized at 14sp.
            if (!recyclerview.canScrollVertically(1)) {
                recyclerview.scrollToPosition(0)
            } else {
                layout_tips_view.visibility = View.VISIBLE
                tv_new_count.text = Spanny("${++newMsgCount}条新消息 ").append("\ue664", AbsoluteSizeSpan(context!!.sp(14)))
            }
        }
        // Interactive messages reach the danmu whatever this fragment's type is, so an interactive
        // fragment adds them to both the list and the danmu.
        if (TextUtils.equals(msg.content_type, LiveRoomMessageFragment.TYPE_INTERACTIVE)) {
            if (danmu_container != null) {
                danmu_container.showPublishMsg(msg)
            }
        }
    }

    override fun removePublishMsg(msg: StreamMessage) {
        // Removal is tried on the adapter for every content type.
        if (recyclerview != null) {
            adapter.remove(msg)
        }
        if (TextUtils.equals(msg.content_type, LiveRoomMessageFragment.TYPE_INTERACTIVE)) {
            if (danmu_container != null) {
                danmu_container.removePublishMsg(msg)
            }
        }
    }

    fun getRecyclerView(): WSCNRecycler = recyclerview

    fun setStreamer(data: Streamer) {
        this.streamer = data
        // Re-binds the presenter with the same argument values and then re-checks the layout using
        // the new streamer.
        presenter?.setSource(id!!, type!!, resourceType)
        updateLayoutVisibility()
    }

    private fun updateLayoutVisibility() {
        try {
            // Times compare in seconds: at current 1,700,000,100 against end_time 1,700,000,000,
            // an unpaid streamer gets the ended layout and a paid one keeps the content. A null
            // streamer or any other resource type leaves the views as they are.
            if (resourceType == "streamer_theme") {
                val current = System.currentTimeMillis() / 1000
                val streamer = this.streamer
                if (streamer != null) {
                    if (current > streamer.end_time && !streamer.is_paid) {
                        rl_content.visibility = View.GONE
                        rl_pre.visibility = View.GONE
                        fl_over.visibility = View.VISIBLE
                    } else {
                        rl_pre.visibility = View.GONE
                        fl_over.visibility = View.GONE
                        rl_content.visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while switching views is printed and swallowed.
            e.printStackTrace()
        }
    }

    companion object {
        const val TYPE_LIVE = "live"
        const val TYPE_INTERACTIVE = "interactive"
        private const val ID_KEY = "id"
        private const val TYPE_KEY = "type"
        private const val RESOURCE_TYPE_KEY = "resource_type"
        private const val LIVE_ROOM_DATA_KEY = "live_room_data"

        /**
         * The resource type is taken from the streamer itself, while the type is passed in
         * separately; these keys match the ones the lazy fields read.
         */
        fun newInstance(id: Long, type: String, data: Streamer): LiveRoomMessageFragment {
            return LiveRoomMessageFragment().apply {
                arguments = bundleOf(
                        ID_KEY to id,
                        TYPE_KEY to type,
                        RESOURCE_TYPE_KEY to data.resource_type,
                        LIVE_ROOM_DATA_KEY to data
                )
            }
        }
    }
}
