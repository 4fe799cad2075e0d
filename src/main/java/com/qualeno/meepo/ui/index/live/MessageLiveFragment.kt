/*
 * Shows a live feed of news messages that pages backward with a tail cursor and takes new messages
 * on top through a head cursor. The presenter loads pages and filter choices and reports back
 * through showLiveMessages, showLiveFilters and onError. A filter bar above the list sets typeids,
 * which resets both cursors and reloads. App-wide bus events trigger reloads, start a background
 * reading service, and bring back newer messages that are put at the top. The refresh flag blocks
 * a second refresh while a full reload is still in flight.
 */
package com.qualeno.meepo.ui.index.live

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
import com.github.ksoichiro.android.observablescrollview.ScrollState
import com.qualeno.business.EventID
import com.qualeno.business.PullToRefreshBusinessFragment2
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.framework.widget.pulltorefresh.PullToRefreshView
import com.qualeno.framework.widget.recycler.scrollToTopAndRefresh
import com.qualeno.framework.widget.recycler.setFastScrollLayout
import com.qualeno.framework.widget.recycler.decoration.FlexibleDividerDecoration
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.recycler.paginate.DefaultLoadMoreView
import com.qualeno.framework.widget.recycler.paginate.OnLoadMoreListener
import com.qualeno.framework.widget.recycler.paginate.PaginateHelper
import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersBuilder
import com.qualeno.meepo.R
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.bean.message.LiveMessages
import com.qualeno.meepo.business.MessageLivePresenter
import com.qualeno.meepo.debug.DFactory
import com.qualeno.meepo.ui.index.ITabClickRefresh
import com.qualeno.meepo.ui.index.live.tts.MessageLiveService
import com.qualeno.robin.Router
import com.qualeno.taotie.annotation.TBindPage
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.fragment_message_live.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.dpToPx
import unnamed.getCompatColor
import java.sql.Date

@TBindPage(routes = ["https://xuangubao.cn/livenews"])
class MessageLiveFragment : PullToRefreshBusinessFragment2<MessageLivePresenter>(),
        ObservableScrollViewCallbacks,
        PullToRefreshView.OnRefreshListener,
        MessageLivePresenter.MessageLiveView,
        ITabClickRefresh {

    /**
     * Created in onViewCreated. The sticky-header and divider decorations read it, so it must
     * exist before initStickyHeader runs.
     */
    private var adapter: MessageLiveAdapter? = null
    private var live_filter: MessageLiveFilter? = null
    /**
     * Cursor for the newest loaded message. It is passed to the reading service and replaced when
     * that service returns newer messages. "0" means no cursor yet.
     */
    private var headmark = "0"
    /**
     * Cursor for the oldest loaded message and the start point of the next page. "0" means the
     * next load starts from the top and replaces the list.
     */
    var tailmark = "0"
    /**
     * Selected filter ids as one string. An empty string selects every type.
     */
    var typeids = ""
    val LIMIT = 25
    private val paginateHelper = PaginateHelper()
    /**
     * Starts true because onViewCreated fires the first load itself. This makes onRefresh ignore
     * pulls until showLiveMessages or onError clears it.
     */
    private var refresh = true
    private var onLoadMoreListener: OnLoadMoreListener = object : OnLoadMoreListener {
        override fun onLoadMore() {

            // A tail of "0" means no page has arrived since the last reset. Loading more then
            // would fetch the first page again and append it as duplicates.
            if (tailmark == "0") return

            paginateHelper.markLoading()
            presenter?.loadLiveMessages(tailmark, typeids, LIMIT)
        }
    }

    override fun getToolbarView(): View {
        val view = View.inflate(activity, R.layout.view_message_live_title_bar, null)
        view.findViewById<ImageView>(R.id.img_edit_push).setOnClickListener {
            Router.open("https://xuangubao.cn/live/setting")
            TrackMultiple.trackEvent("NewsList_Subject_Click")
        }
        view.findViewById<ImageView>(R.id.img_search).setOnClickListener {
            Router.open("https://xuangubao.cn/search/")
            TrackMultiple.trackEvent("NewsList_Search_Click")
        }

        // The toolbar shows only the custom view with the settings and search buttons.
        return WSCNToolbar(activity).apply {
            showCustom = true
            setCustomView(view)
        }
    }

    override fun getTableView(): View? {
        // The bar starts with locally stored filters. showLiveFilters replaces them once the
        // presenter answers.
        live_filter = MessageLiveFilter(activity as FragmentActivity)
        live_filter?.init(DFactory.loadFilters())
        live_filter?.setOnFilterChangeListener(object : MessageLiveFilter.OnFilterChangeListener {
            override fun onFilterChange(result: String) {
                typeids = result
                // Both cursors are reset before the refresh, so the new page replaces the list and
                // the service restarts from the top for the new types.
                tailmark = "0"
                headmark = "0"
                doRefresh()
                recycler_live_view.scrollVerticallyTo(0)
                activity?.let {
                    MessageLiveService.start(it, headmark, typeids)
                }

                Log.d("onFilterChange", result)
            }
        })

        // The filter bar has a fixed height of 36dp and fills the width.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (activity as Context).dpToPx(36f))
        live_filter?.layoutParams = params
        live_filter?.backgroundColor = (activity as Context).getCompatColor(R.color.white)

        return live_filter
    }

    override fun onCreatePresenter(): MessageLivePresenter? {
        return MessageLivePresenter(this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        recycler_live_view.setFastScrollLayout()
        recycler_live_view.setHasFixedSize(true)
        recycler_live_view.setScrollViewCallbacks(this)
        adapter = MessageLiveAdapter(activity)
        // Only a full data change is watched here. It switches to the empty view when the adapter
        // holds no items and to the content view otherwise.
        adapter?.registerAdapterDataObserver(object :RecyclerView.AdapterDataObserver(){
            override fun onChanged() {
                adapter?.let {
                    if (it.itemCount <= 0){
                        showEmpty()
                    }else{
                        showContent()
                    }
                }
            }
        })

        recycler_live_view.adapter = adapter
        // Bus events 10000 and 10001 reload the list
        RxBus.toObservable().subscribe { event ->
            when (event.action) {
                EventID.EVENT_10000, EventID.EVENT_10001 ->{

                    onRefresh()

                }
            }
        }.bindLifecycle(this)

        // Paging must be set up before the first load so that finishLoading and setNoMore in
        // showLiveMessages apply to a live helper.
        paginateHelper.setup(recycler_live_view, DefaultLoadMoreView())
        paginateHelper.setOnLoadMoreListener(onLoadMoreListener)
        // First page. tailmark is still "0", so the result replaces the adapter data.
        presenter?.loadLiveMessages(tailmark, typeids, LIMIT)
        initStickyHeader()
        activity?.subscribeAllEvents {
            try {
                when (it.action) {
                    // Start the reading service when the event concerns the selected types
                    EventID.EVENT_60001 -> {

                        // With no filter selected, every event starts the service. Otherwise
                        // params is read as an IntArray of type ids, and the service starts only
                        // for ids that appear in the typeids string.
                        if(typeids.isEmpty()){
                            MessageLiveService.start(activity as FragmentActivity, headmark, typeids)
                        }else{
                            val types = it.params as IntArray
                            for (i in types) {
                                if (typeids.contains(i.toString())){
                                    MessageLiveService.start(activity as FragmentActivity, headmark, typeids)
                                }
                            }
                        }


                    }
                    // New messages delivered back by the service are put on top
                    EventID.EVENT_60003 -> {
                        var messages = it.params as LiveMessages
                        // Prepends only when the head cursor has moved. A repeated delivery with
                        // the same cursor would otherwise insert the same messages twice.
                        if (headmark != messages.next_head_mark) {
                            adapter?.addData(0, messages.messages)
                            headmark = messages.next_head_mark
                        }

                    }
                }
            } catch (e: Exception) {

            }
        }
        presenter?.loadLiveFilters()

    }

    private fun initStickyHeader() {
        activity?.let {
            it.recycler_live_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(it)
                    .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                        // Hides the divider below an item when the next item falls on another day,
                        // where a sticky date header takes its place, or when either item has view
                        // type 2. Any exception from the lookup leaves the divider shown.
                        override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {

                            try {
                                val message = adapter?.getItem(position)
                                val afterItem = adapter?.getItem(position + 1)
                                val aftersame = DateUtil.isSameDay(Date(message?.createdAt ?: 0L), Date(afterItem?.createdAt ?: 0L))
                                return !aftersame || adapter?.getItemViewType(position) == 2 || adapter?.getItemViewType(position + 1) == 2
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            return false
                        }
                    })
                    .margin(it.dip(24), 0)
                    .color(it.getCompatColor(R.color.white))
                    .size(it.dip(1))
                    .build())

            // The sticky headers share the same adapter, so they group the same items the divider
            // logic compares by day.
            val stickyDecoration = StickyHeadersBuilder().setAdapter(adapter)
                    .setRecyclerView(it.recycler_live_view)
                    .setStickyHeadersAdapter(MessageLiveStickyHeaderAdapter(adapter))
                    .build()
            it.recycler_live_view.addItemDecoration(stickyDecoration)

        }

    }

    override fun onTabClickRefresh() {
        recycler_live_view.scrollToTopAndRefresh {
            doRefresh()
        }
    }

    override fun showLiveMessages(liveMessages: LiveMessages?) {
        // Ends the refresh guard, so the next pull is accepted.
        refresh = false
        stopRefresh()
        paginateHelper.finishLoading()
        // The check runs before tailmark is updated. Example: a request sent with tail "t1" that
        // comes back with next_tail_mark "t1" marks no more pages. A first page sent with "0" that
        // returns "t1" leaves paging open.
        paginateHelper.setNoMore(tailmark == liveMessages?.next_tail_mark)
        // A tail of "0" means this is the first page after a reset, so the data replaces the list.
        // Any other tail appends to it.
        adapter?.setData(liveMessages?.messages, tailmark == "0")
        // A returned "0" keeps the current cursor instead of resetting it. This stops loadMore
        // from turning into a first-page reload.
        if (liveMessages?.next_tail_mark != "0") {
            tailmark = liveMessages?.next_tail_mark ?: "0"
        }
        if (liveMessages?.next_head_mark != "0") {
            headmark = liveMessages?.next_head_mark ?: "0"
        }

    }

    override fun onResume() {
        super.onResume()
        recycler_live_view.scrollBy(0, 1)
    }

    override fun onDownMotionEvent() {
    }

    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
    }

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {

    }

    override fun onRefresh() {
        // A reload is already pending, so repeated pulls are dropped until its result or error
        // clears the flag.
        if (refresh) {
            return
        }
        tailmark = "0"
        headmark = "0"
        refresh = true
        paginateHelper.markLoading()
        // The load runs one second later on the main thread, using the cursors as they stand at
        // that moment (both "0").
        Handler(Looper.getMainLooper()).postDelayed({ presenter?.loadLiveMessages(tailmark, typeids, LIMIT) }, 1000)
        // The inherited clickRefresh flag tells a programmatic refresh apart from a pull. A
        // programmatic refresh only clears the flag, and only a user pull is tracked.
        if (clickRefresh) {
            clickRefresh = false
        } else {
            TrackMultiple.trackEvent("NewsList_Slide")
        }
    }

    override fun getTarget(): View {
        return recycler_live_view
    }

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        // The empty state hides the tip. The action button becomes a plain label with a fixed
        // text, a grey color and no background.
        tipView.visibility = View.INVISIBLE
        actionButton.text = "暂无数据"
        actionButton.textColor = (activity as Context).getCompatColor(R.color.xgb_txt_80)
        actionButton.background = null
        return super.emptyActionStyle(tipView, actionButton)
    }

    override fun onErrorRetry() {
        paginateHelper.markLoading()
        showLoading()
        // Retries with the current cursors after one second. After a failed first load tailmark is
        // still "0", so the retry replaces the list.
        Handler(Looper.getMainLooper()).postDelayed({ presenter?.loadLiveMessages(tailmark, typeids, LIMIT) }, 1000)
    }

    override fun onError(throwable: Throwable): Boolean {
        paginateHelper?.finishLoading()
        // Clears the guard so a pull can retry after a failure.
        refresh = false
        stopRefresh()
        showError()
        return super<MessageLivePresenter.MessageLiveView>.onError(throwable)

    }

    override fun inflaterView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_message_live, container, false)
    }

    override fun showLiveFilters(filters: List<MessageLiveFilter.FilterBean>) {
        // The bar is rebuilt with an extra leading entry that has only a name, followed by the
        // filters from the presenter.
        var data = mutableListOf<MessageLiveFilter.FilterBean>()
        data.add(MessageLiveFilter.FilterBean().apply {
            name = "全部"
        })
        data.addAll(filters)
        live_filter?.init(data)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
