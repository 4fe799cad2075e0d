/*
 * Shows the user's subscribed subjects in a paged list driven by SubjectFollowPresenter. initView
 * builds the adapter, hooks the recycler's load-more to the presenter with the current mark, shows
 * the loading page and asks for the first page. showList then sets the rows, keeps the mark the
 * server returned for the next request, and switches between the empty page and the content page.
 * The mark is the only state carried from one answer to the next request.
 */
package com.qualeno.meepo.ui.profile.subscribe

import android.view.View
import android.view.ViewGroup
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IBusinessListView
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.business.subject.SubjectFollowPresenter

/**
 * My subscriptions (/profile/subscribe, /user/subscription, and the subscription count of the
 * profile screen): the paid subjects with their remaining days, a page of 15 at a time.
 */
class MySubscribeActivity : BusinessActivity<SubjectFollowPresenter>(), IBusinessListView<Any> {

    /**
     * Paging cursor sent with each request. "0" asks for the first page, and in showList it tells
     * that answer apart from later pages.
     */
    private var mark: String = "0"
    private lateinit var adapter: CleverV2Adapter<CleverHolderCompat<*>, Any>
    /** Held, as findViewById finds no list while the loading page stands in its place. */
    private lateinit var recycler: WSCNRecycler

    override fun onCreatePresenter() = SubjectFollowPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_my_subscribe

    override fun getTarget(): Any? = findViewById<View>(R.id.recyclerview)

    override fun emptyTip(): String = "暂无订阅"

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle("我的订阅")
        adapter = object : CleverV2Adapter<CleverHolderCompat<*>, Any>(this) {
            override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> =
                    object : CleverHolder<Any>(SubscribeSubjectItemView(parent.context)) {
                        // The data is cast to SubjectV2, so every item in the list must be a
                        // SubjectV2.
                        override fun setData(data: Any) = (itemView as SubscribeSubjectItemView).setData(data as SubjectV2)
                    }

            override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
                (holder as CleverHolder<Any>).setData(mData[position])
            }
        }
        recycler = findViewById(R.id.recyclerview)
        recycler.setAdapter(adapter)
        recycler.useDefaultLoadMoreView()
        // Each scroll to the end asks again with whatever mark the last answer left.
        recycler.setLoadMoreListener { presenter?.loadSubscribeList(mark) }
        // The loading page stays until showList swaps it for the list or the empty tip.
        showLoading()
        presenter?.loadSubscribeList(mark)
    }

    /** [isLast] is true when the server answered with the mark it was sent. */
    override fun showList(items: MutableList<out Any>, text: String, isLast: Boolean) {
        // The flag is true only for the answer to a request sent with "0", because mark still
        // holds the value that was sent; it must be read before the next line overwrites it.
        adapter.setData(items, mark == "0")
        // Kept for the next loadSubscribeList call from the load-more listener.
        mark = text
        recycler.setLoadMoreEnabled(isLast)
        // Counts rows after setData, so only a list that is empty in total shows the empty tip.
        if (adapter.itemCount == 0) showEmpty() else showContent()
    }
}
