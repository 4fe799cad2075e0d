/*
 * Shows a paged read-history list. initView sets up the toolbar and the recycler, attaches an
 * adapter observer and a load-more listener, and then fetches the first page. loadData asks
 * ProfileApi for 20 items starting at nextMark, passes them to ReadHistoryAdapter and stores the
 * server's next_mark for the next request. nextMark is the only paging state, and "0" means no
 * page has arrived yet. That value decides whether the data is passed as the first page and
 * whether load-more sends a request.
 */
package com.qualeno.meepo.ui.profile.history

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.recycler.clever.ItemClickListener
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.business.profile.ProfileApi
import kotlinx.android.synthetic.main.activity_read_history.*
import org.jetbrains.anko.dip

class ReadHistoryActivity : BusinessActivity<IPresenterLifecycle>() {

    /**
     * Created in initView, and every use goes through ?. so a null adapter is skipped.
     */
    private var adapter: ReadHistoryAdapter? = null
    /**
     * Starts as "0" for the first page and is replaced after each successful response.
     */
    private var nextMark: String = "0"

    override fun getLayoutId(): Int {
        return com.qualeno.meepo.R.layout.activity_read_history
    }

    override fun initView() {
        super.initView()
        val mToolBar: WSCNToolbar = toolbar
        (mToolBar.findCachedView(com.qualeno.framework.widget.R.id.internel_toolbar) as Toolbar).title = ""
        mToolBar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
        (mToolBar.findCachedView(com.qualeno.framework.widget.R.id.internel_toolbar) as Toolbar).setNavigationIcon(if (mToolBar.darkTheme)
            com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark
        else
            com.qualeno.framework.widget.R.mipmap.ic_back_theme_light)
        // The same inner Toolbar is registered as the action bar so that the up arrow enabled on
        // the next line shows.
        setSupportActionBar(mToolBar.findCachedView(com.qualeno.framework.widget.R.id.internel_toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mToolBar.setTitle("浏览历史")

        adapter = ReadHistoryAdapter(this)
        // On full data-change notifications, the observer switches between the empty state and the
        // content by item count. For example, zero items shows the empty screen with the tip from
        // emptyTip.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                adapter?.let {
                    if (it.itemCount <= 0) {
                        showEmpty()
                    } else {
                        showContent()
                    }
                }
            }
        })
        adapter?.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {

            }

            override fun onItemLongClick(view: View, position: Int) {

            }

        })
        val rvRecycleItem: WSCNRecycler = recycler_read_history
        rvRecycleItem.setAdapter(adapter)
        recycler_read_history.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).size(dip(1)).colorResId(R.color.xgb_item_divider).build())
        recycler_read_history.useDefaultLoadMoreView()
        recycler_read_history.setLoadMoreEnabled(true)
        recycler_read_history.setLoadMoreListener {
            // No request is sent while nextMark is still "0", that is, before the first response
            // or after the server returned "0".
            if (nextMark != "0") {
                loadData()
            }
        }
        loadData()
    }

    private fun loadData() {
        ApiFactory.create(ProfileApi::class.java).getReadHistory(nextMark, 20)
                .toWscnResponse()
                .subscribe({
                    // The flag is true only for the first page. A null items list is passed as an
                    // empty list.
                    adapter?.setData(it.items ?: arrayListOf(), nextMark == "0")
                    // the mark is exhausted when it did not move, is not positive or is missing
                    recycler_read_history.setLoadMoreEnabled((nextMark == it.next_mark) || (it.next_mark.toFloat() <= 0 || it.next_mark == null))
                    // Example: the first call sends "0" and the response mark "20" is stored, so
                    // the next load-more sends "20" with the flag false.
                    nextMark = it.next_mark
                }, {

                })
                .addTo(this)
    }

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        // The empty screen shows only the tip, with no action button.
        actionButton.visibility = View.GONE
        return super.emptyActionStyle(tipView, actionButton)
    }

    override fun emptyTip(): String {
        return "暂无数据"
    }

    /**
     * The recycler is the view handed to the base class as its target.
     */
    override fun getTarget(): View {
        return recycler_read_history
    }
}
