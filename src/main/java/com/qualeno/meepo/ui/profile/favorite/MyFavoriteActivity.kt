/*
 * Pages through the user's favourite messages with MyFavoritePresenterV2. Each request sends the
 * current mark, and showList stores the mark that came back for the next one. The list starts on
 * the loading page and moves to content, empty or error. Retry and load-more both ask again with
 * the last stored mark.
 */
package com.qualeno.meepo.ui.profile.favorite

import android.view.View
import android.view.ViewGroup
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IBusinessListView
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.business.profile.MyFavoritePresenterV2

/**
 * My favourites (/profile/favorite, the profile's favourite count): the messages the user liked, a page
 * of 15 at a time by mark.
 */
class MyFavoriteActivity : BusinessActivity<MyFavoritePresenterV2>(), IBusinessListView<Any> {

    /**
     * null means no page has arrived yet, so the next load is the first.
     */
    private var mark: String? = null
    private lateinit var adapter: CleverV2Adapter<CleverHolderCompat<*>, Any>
    /** Held, as findViewById finds no list while the loading page stands in its place. */
    private lateinit var recycler: WSCNRecycler

    override fun onCreatePresenter() = MyFavoritePresenterV2(this)

    override fun getLayoutId(): Int = R.layout.activity_my_favorite

    override fun getTarget(): Any? = findViewById<View>(R.id.recyclerview)

    override fun emptyTip(): String = "暂无收藏"

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle("我的收藏")
        adapter = object : CleverV2Adapter<CleverHolderCompat<*>, Any>(this) {
            override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> =
                    object : CleverHolder<Any>(BaseMessageItemView(parent.context)) {
                        // Items are typed Any, but each row casts its data to Message.
                        override fun setData(data: Any) = (itemView as BaseMessageItemView).setData(data as Message)
                    }

            override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
                (holder as CleverHolder<Any>).setData(mData[position])
            }
        }
        recycler = findViewById(R.id.recyclerview)
        recycler.setAdapter(adapter)
        recycler.useDefaultLoadMoreView()
        recycler.setLoadMoreListener { presenter?.loadFavorMessages(mark) }
        showLoading()
        presenter?.loadFavorMessages(mark)
    }

    /** [isLast] is true when the server answered with the mark it was sent. */
    override fun showList(items: MutableList<out Any>, text: String, isLast: Boolean) {
        // While mark is still null this is the first page, and that flag goes to setData along
        // with the items.
        adapter.setData(items, mark == null)
        // The mark from this answer is what the next load-more request sends.
        mark = text
        recycler.setLoadMoreEnabled(isLast)
        // Emptiness is judged on the whole adapter, so a later empty page leaves the list showing.
        if (adapter.itemCount == 0) showEmpty() else showContent()
    }

    override fun onError(throwable: Throwable): Boolean {
        showError()
        return super<IBusinessListView>.onError(throwable)
    }

    override fun onErrorRetry() {
        super.onErrorRetry()
        presenter?.loadFavorMessages(mark)
    }
}
