/*
 * Lists shareable subjects in a paged RecyclerView decorated with sticky headers. initView
 * configures the custom toolbar widget, builds the adapter and header decoration, attaches the
 * pagination helper and loads the first page. The string cursor mark starts at "0". loadSubjects
 * fetches pageSize subjects after a cursor, and onLoaded decides whether more pages exist, clears
 * the adapter on the first page, and advances mark. Top subjects are flagged and appended before
 * the other subjects of the same page. Load-more is ignored while mark is "0", both before the
 * first page arrives and after the server ends the list.
 */
package com.qualeno.meepo.ui.profile.proceeds

import androidx.appcompat.widget.Toolbar
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.app.comapt.LightStatusBarCompat
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.widget.recycler.paginate.DefaultLoadMoreView
import com.qualeno.framework.widget.recycler.paginate.OnLoadMoreListener
import com.qualeno.framework.widget.recycler.paginate.PaginateHelper
import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersBuilder
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectShareList
import com.qualeno.meepo.business.subject.SubjectApi
import com.qualeno.meepo.ui.profile.proceeds.adapter.ProceedsShareAdapter
import com.qualeno.meepo.ui.profile.proceeds.adapter.ProceedsShareStickyHeaderAdapter
import kotlinx.android.synthetic.main.activity_proceeds_share.*
// aliased so the extension is used rather than the Context.getColor member
import unnamed.getColorCompat

/**
 * 收益频道分享列表
 */
class ProceedsShareActivity : WSCNActivity() {

    private var adapter: ProceedsShareAdapter? = null
    private var subjectApi: SubjectApi = ApiFactory.create(SubjectApi::class.java)
    private val pageSize: Int = 20
    private var paginateHelper: PaginateHelper = PaginateHelper()
    private var mark: String = "0"

    override fun initView() {
        super.initView()

        LightStatusBarCompat.setLightStatusBar(window, false)
        // The widget wraps an inner Toolbar found by the internel_toolbar id, and most of the
        // setup is applied to that inner view.
        toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar).title = ""
        toolbar.setTitleStyle(R.style.Toolbar_TitleText)
        // The back icon follows the widget's darkTheme flag.
        toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar).setNavigationIcon(if (toolbar.darkTheme) R.mipmap.ic_back_theme_dark else R.mipmap.ic_back_theme_light)
        // The inner Toolbar, not the wrapper, becomes the support action bar, so home-as-up
        // applies to it.
        this.setSupportActionBar(toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar))
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setTitle("")
        toolbar.toolbar.setTitleTextColor(this.getColorCompat(R.color.white))
        toolbar.toolbar.setNavigationIcon(R.mipmap.ic_back_theme_dark)

        adapter = ProceedsShareAdapter(this)
        recycler_view.adapter = adapter
        // The header decoration reads from the same adapter instance as the list, wrapped in
        // ProceedsShareStickyHeaderAdapter. The !! holds because adapter was assigned just above.
        val sticky = StickyHeadersBuilder()
                .setAdapter(adapter)
                .setRecyclerView(recycler_view)
                .setSticky(false)
                .setStickyHeadersAdapter(ProceedsShareStickyHeaderAdapter(adapter!!))
                .build()
        recycler_view.addItemDecoration(sticky)

        // Unlike the list fragment, this uses the helper created by the field initializer.
        paginateHelper.attach(recycler_view, DefaultLoadMoreView())
        paginateHelper.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (mark == "0") {
                    return
                }
                paginateHelper.startLoading()
                // The field mark is passed in, and the parameter of the same name shadows it
                // inside loadSubjects.
                loadSubjects(mark)
            }
        })

        loadSubjects(mark)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_proceeds_share
    }

    fun loadSubjects(mark: String) {
        subjectApi.getDistributionSubjects(mark, pageSize)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<SubjectShareList>(null) {
                    override fun onNext(t: SubjectShareList?) {
                        handleList(t)
                    }

                    private fun handleList(list: SubjectShareList?) {
                        if (list != null) {
                            onLoaded(list)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        paginateHelper.finishLoading()
                        // A failed request stops further paging.
                        paginateHelper.setNoMoreData(true)
                    }
                })
    }

    fun onLoaded(subjectShareList: SubjectShareList) {
        paginateHelper.finishLoading()
        // This is computed before mark changes. Paging stops when nextMark repeats the current
        // cursor or is "0".
        paginateHelper.setNoMoreData(mark == subjectShareList.nextMark || subjectShareList.nextMark == "0")

        if (mark == "0") {
            // Only a first-page response clears existing rows, so later pages append to them.
            adapter?.clearData()
        }
        mark = subjectShareList.nextMark
        // Null or empty top lists are skipped. Otherwise each subject gets isTopSubject set before
        // it is added, so the adapter can tell these subjects apart from the others.
        if (subjectShareList.topSubjects != null && subjectShareList.topSubjects.size > 0) {
            for (subject in subjectShareList.topSubjects) {
                subject.isTopSubject = true
            }
            adapter?.addData(subjectShareList.topSubjects)
        }
        // Other subjects are appended after that page's top subjects.
        if (subjectShareList.otherSubjects != null && subjectShareList.otherSubjects.size > 0) {
            adapter?.addData(subjectShareList.otherSubjects)
        }
    }
}
