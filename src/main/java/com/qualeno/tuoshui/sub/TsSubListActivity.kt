/*
 * Shows the messages for one tag, whose id comes from the route's id segment. initView sets up the
 * toolbar and the list, then asks the presenter only for the tag detail. The presenter reports
 * back through showTagDetail and showMessages. Each showMessages call stores the next cursor and
 * turns load-more on or off from hasMore. The load-more listener then sends that cursor back to
 * loadMessages to fetch the next page. A scroll callback swaps the toolbar's divider and title
 * once the list has moved past the header.
 */
package com.qualeno.tuoshui.sub

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
import com.github.ksoichiro.android.observablescrollview.ScrollState
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.tuoshui.TsReportTagDetail
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.tuoshui.R
import com.qualeno.framework.widget.R as WidgetR
import com.qualeno.tuoshui.business.TsSubReportListPresenter
import com.qualeno.tuoshui.sub.adapter.TsSubListAdapter

import org.jetbrains.anko.dip

import unnamed.getColorCompat

@RouterMap("https://app.example/ts/messages/:s{id}")
class TsSubListActivity : BusinessActivity<TsSubReportListPresenter>(), TsSubReportListPresenter.ISubReportListView {

    /**
     * Lazy, so the adapter is built on first use, after the activity exists.
     */
    private val adapter by lazy {
        TsSubListAdapter(this)
    }
    /**
     * Null until the first showMessages, so the first loadMessages call from the listener passes a
     * null cursor.
     */
    private var nextCursor: String? = null
    private var subId: String? = null
    private var tagDetail: TsReportTagDetail? = null
    override fun onCreatePresenter() = TsSubReportListPresenter(this)

    override fun getLayoutId(): Int = R.layout.ts_activity_sub_list

    override fun initView() {
        super.initView()
        // The key "id" matches the route's id segment, and the value is used for both presenter
        // requests.
        subId = intent.getStringExtra("id")
        val toolbar = findViewById<WSCNToolbar>(R.id.toolbar)
        val internalToolbar = toolbar.findViewById<Toolbar>(WidgetR.id.internel_toolbar)
        internalToolbar.title = ""
        toolbar.setTitleStyle(WidgetR.style.Toolbar_TitleText)
        internalToolbar.setNavigationIcon(if (toolbar.darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
        setSupportActionBar(internalToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<WSCNRecycler>(R.id.recyclerview).adapter = adapter
        findViewById<WSCNRecycler>(R.id.recyclerview).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                        .size(dip(8f))
                        .color(getColorCompat(R.color.xgb_item_divider))
                        .build())
        // Load-more starts off, so the listener fires only after showMessages enables it with
        // hasMore true.
        findViewById<WSCNRecycler>(R.id.recyclerview).useDefaultLoadMoreView().setLoadMoreEnabled(false).setLoadMoreListener {
            presenter?.loadMessages(subId!!, nextCursor)
        }
        // The toolbar shows the tag name only once the list is scrolled past the header
        findViewById<WSCNRecycler>(R.id.recyclerview).setScrollViewCallbacks(object : ObservableScrollViewCallbacks {
            override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
                // dip converts 80 dp to pixels, for example 240 px at a density of 3. Scrolling to
                // 240 or more shows the divider and title, and anything less clears them.
                if (scrollY >= dip(80)) {
                    findViewById<WSCNToolbar>(R.id.toolbar).applyDivider(true)
                    findViewById<WSCNToolbar>(R.id.toolbar).setTitle(tagDetail?.name)
                } else {
                    findViewById<WSCNToolbar>(R.id.toolbar).applyDivider(false)
                    findViewById<WSCNToolbar>(R.id.toolbar).setTitle("")
                }
            }

            override fun onDownMotionEvent() {

            }

            override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {

            }

        })
        findViewById<WSCNRecycler>(R.id.recyclerview).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })

        presenter?.loadTagDetail(subId!!)
    }

    override fun showTagDetail(data: TsReportTagDetail) {
        // Kept so the scroll callback can put the tag's name in the toolbar.
        tagDetail = data
        adapter.setReportTagDetail(data)
    }

    override fun showMessages(list: List<Message>, next: String, hasMore: Boolean) {
        // Replaced with each page, so the listener always asks for the page after the last one
        // received.
        this.nextCursor = next
        findViewById<WSCNRecycler>(R.id.recyclerview).setLoadMoreEnabled(hasMore)
        // Appends the page to the items already shown rather than replacing them.
        adapter.addData(list)
    }
}
