/*
 * Loads the room through StreamerPresenter, which calls showStreamer on the first load and
 * refreshStreamer later, and passes web-socket messages to the two message pages. showStreamer
 * builds the pager, whose pages line up one to one with pageTypes; the bottom bar reads pageTypes
 * to learn which message type to post to. Until a room has loaded, any API or network error shows
 * the error page, and retry loads the room again. After that, errors get the base activity's
 * handling.
 */
package com.qualeno.meepo.liveroom.ui

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.qualeno.business.BusinessActivity
import com.qualeno.business.EventID
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.bean.streamer.StreamMessage
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.meepo.liveroom.LiveRoomProvider
import com.qualeno.meepo.liveroom.R
import com.qualeno.meepo.liveroom.business.IStreamerMainContract
import com.qualeno.meepo.liveroom.business.IStreamerWebSocketContract
import com.qualeno.meepo.liveroom.business.StreamerPresenter
import com.qualeno.meepo.liveroom.ui.adapter.LiveRoomFragmentAdapter
import com.qualeno.meepo.liveroom.view.LiveRoomPopupView
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_live_room_main.*

/**
 * The live room (/marketlive/:id): title bar, the room's pages (summary for influencer and theme
 * rooms, the live stream, the interactive chat) and the bottom bar. The room comes from the
 * streamer API, new and deleted messages from the live-room web socket.
 */
@RouterMap("https://xuangubao.cn/marketlive/:s{id}")
class LiveRoomMainActivity : BusinessActivity<StreamerPresenter>(), LiveRoomProvider,
        IStreamerMainContract.IStreamerMianView, IStreamerWebSocketContract.ISteamerMsgView {

    /** What the bottom bar asks of the pager: the message type of the page shown. */
    interface PagerChangeListener {
        fun getPageType(): String
    }

    private var roomId = 0L
    private var streamer: Streamer? = null
    // Message type of each pager page, by position; setupPages keeps it in step with the adapter's
    // pages.
    private val pageTypes = ArrayList<String>()
    // The live and interactive message pages, so that new data can reach both.
    private val messageFragments = ArrayList<LiveRoomMessageFragment>()

    override fun getLayoutId(): Int = R.layout.activity_live_room_main

    override fun onCreatePresenter(): StreamerPresenter? {
        // A missing or non-numeric id gives 0.
        roomId = intent.getStringExtra("id")?.toLongOrNull() ?: 0L
        return StreamerPresenter(this,
                IStreamerMainContract.StreamerPresenterImpl(this),
                IStreamerWebSocketContract.StreamerWebSocketPresenterImpl(this))
    }

    override fun initView() {
        super.initView()
        bottom_view.bind(roomId, presenter, object : PagerChangeListener {
            // Only the live page posts as live; the summary and interactive pages both map to the
            // interactive type.
            override fun getPageType(): String =
                    pageTypes.getOrNull(view_pager.currentItem)?.takeIf { it == LiveRoomMessageFragment.TYPE_LIVE }
                            ?: LiveRoomMessageFragment.TYPE_INTERACTIVE
        })
        // Keeps the bottom bar's tab in step with the pager, both when a page settles and while
        // scrolling.
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                bottom_view.selectTab(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                bottom_view.onTabScrolled(position, positionOffset, positionOffsetPixels)
            }
        })
        tab_layout.setupWithViewPager(view_pager)
        // a payment (88881-88883) changes what the room lets this user see
        subscribeAllEvents {
            if (it.action in EventID.EVENT_88881..EventID.EVENT_88883) presenter?.refreshInfo(roomId)
        }
        presenter?.loadStreamer(roomId)
    }

    override fun showStreamer(streamer: Streamer) {
        this.streamer = streamer
        showContent()
        title_view.setData(streamer)
        bottom_view.setData(streamer)
        v_news_tip.setData(streamer)
        setupPages(streamer)
        // The popup is attached only for rooms with a commodity that are not theme rooms.
        // Influencer rooms get subject data and the others get the room data.
        if (streamer.commodity_id > 0 && streamer.resource_type != Streamer.LiveRoomType.STREAMER_THEME) {
            LiveRoomPopupView.attach(this)
            if (streamer.resource_type == Streamer.LiveRoomType.STREAMER_INFLUENCER) {
                LiveRoomPopupView.instance?.setSubjectData(streamer)
            } else {
                LiveRoomPopupView.instance?.setData(streamer)
            }
        }
        // A room with no resource type is passed as an empty string.
        presenter?.setResource(roomId, streamer.resource_type ?: "")
    }

    // Pages are not rebuilt here; the existing message pages just get the new room.
    override fun refreshStreamer(streamer: Streamer) {
        this.streamer = streamer
        title_view.setData(streamer)
        bottom_view.setData(streamer)
        // Selects the current tab again so the bottom bar matches the pager after its data
        // changes.
        bottom_view.selectTab(view_pager.currentItem)
        messageFragments.forEach { it.setStreamer(streamer) }
    }

    private fun setupPages(streamer: Streamer) {
        val titles = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        // Cleared first, so a second load leaves no stale page types or fragments.
        pageTypes.clear()
        messageFragments.clear()
        when (streamer.resource_type) {
            // Only influencer and theme rooms get a summary page, placed first.
            Streamer.LiveRoomType.STREAMER_INFLUENCER -> fragments.add(LiveRoomSummaryFragment.newInstance(roomId))
            Streamer.LiveRoomType.STREAMER_THEME -> fragments.add(LiveRoomSummarySubjectFragment.newInstance(roomId))
        }
        if (fragments.isNotEmpty()) {
            titles.add(getString(R.string.p09_live_tab_summary))
            // Added only with a summary page, keeping pageTypes aligned with the pager positions.
            pageTypes.add("summary")
        }
        // Live comes before interactive, so with a summary page they sit at positions 1 and 2, and
        // otherwise at 0 and 1.
        for (type in listOf(LiveRoomMessageFragment.TYPE_LIVE, LiveRoomMessageFragment.TYPE_INTERACTIVE)) {
            val fragment = LiveRoomMessageFragment.newInstance(roomId, type, streamer)
            messageFragments.add(fragment)
            fragments.add(fragment)
            titles.add(getString(if (type == LiveRoomMessageFragment.TYPE_LIVE) R.string.p09_live_tab_live else R.string.p09_live_tab_chat))
            pageTypes.add(type)
        }
        val adapter = LiveRoomFragmentAdapter(supportFragmentManager)
        // Keeps every page in memory instead of letting the pager destroy the ones off screen.
        view_pager.offscreenPageLimit = fragments.size
        view_pager.adapter = adapter
        adapter.setPages(titles, fragments)
        // Opens on the live page: position 1 with a summary page, 0 without one.
        view_pager.currentItem = pageTypes.indexOf(LiveRoomMessageFragment.TYPE_LIVE)
        bottom_view.selectTab(view_pager.currentItem)
    }

    override fun showPublishMsg(msg: StreamMessage) {
        // Both message pages are given every new message.
        messageFragments.forEach { it.showPublishMsg(msg) }
    }

    override fun removePublishMsg(msg: StreamMessage) {
        messageFragments.forEach { it.removePublishMsg(msg) }
    }

    /** The room could not be loaded: the error page stands in its place. */
    override fun onApiError(code: Int, msg: String): Boolean {
        // Once the room is shown, errors get the base handling; only a failed first load replaces
        // the screen with the error page.
        if (streamer != null) return super<BusinessActivity>.onApiError(code, msg)
        showError()
        return true
    }

    override fun onError(throwable: Throwable): Boolean {
        if (streamer != null) return super<BusinessActivity>.onError(throwable)
        showError()
        return true
    }

    override fun onErrorRetry() {
        super.onErrorRetry()
        // Loads the room again, and on success showStreamer rebuilds the pages.
        presenter?.loadStreamer(roomId)
    }

    override fun getRoomId(): Long = roomId

    override fun getStreamer(): Streamer? = streamer

    // False while no room has loaded.
    override fun isLiving(): Boolean = streamer?.status == Streamer.Status.STATUS_ON

    /** A paid message asks to be unlocked: the room's column sells the subscription. */
    override fun release() {
        // Rooms without a commodity do nothing.
        streamer?.takeIf { it.commodity_id > 0 }?.let {
            Router.open(this, "https://stockapp.example/subject/${it.commodity_id}")
        }
    }

    override fun onDestroy() {
        // Removes the popup from this activity before the base teardown runs.
        LiveRoomPopupView.detach(this)
        super.onDestroy()
    }
}
