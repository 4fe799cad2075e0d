/*
 * Shows a subject collection as a paged list: a header row for the collection followed by its
 * messages. initView sets up the list, toolbar and scrim, reads the subject id from the intent,
 * and then starts the first load. loadCollection fetches a page for subjectId and nextMark and
 * hands it to handleCollection, which fills SubCollectAdapter and advances nextMark. Load-more and
 * RxBus events re-enter loadCollection, and each request and subscription is registered on the
 * activity so onDestroy can dispose it.
 */
package com.qualeno.meepo.ui.subject.collections

import android.util.Log
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.BusinessActivity
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.comapt.LightStatusBarCompat
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.addTo
import com.qualeno.framework.widget.recycler.VerticalLayoutManager
import com.qualeno.framework.widget.recycler.decoration.FlexibleDividerDecoration
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.toolbar.ToolbarOnScrimListener
import com.qualeno.framework.widget.toolbar.ToolbarScrimHelper
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.attachVideoAutoPlay
import com.qualeno.meepo.bean.subject.SubjectCollection
import com.qualeno.meepo.business.subject.SubjectApi
import com.qualeno.robin.annotation.RouterMap
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_subject_collect.*
import org.jetbrains.anko.dip
import unnamed.getColor

@RouterMap("https://app.example/subjectCollection/:s{id}",
        "https://app.example/subjectCollections/:s{id}")
class SubCollectActivity : BusinessActivity<IPresenterLifecycle>() {

    /**
     * Paging cursor sent with each request; "0" marks the first page, and handleCollection uses it
     * to decide whether to clear the adapter.
     */
    private var nextMark = "0"
    /**
     * Subject whose collection is loaded; initView replaces it with the intent extra or a fixed
     * fallback.
     */
    private var subjectId: String? = "0"
    private val adapter by lazy { SubCollectAdapter(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_subject_collect
    }

    override fun initView() {
        super.initView()
        recycler_sub_collect_view.run {
            layoutManager = VerticalLayoutManager(this@SubCollectActivity)
            setAdapter(this@SubCollectActivity.adapter)
            addItemDecoration(HorizontalDividerItemDecoration.Builder(this@SubCollectActivity)
                    .sizeProvider(object : FlexibleDividerDecoration.SizeProvider {
                        override fun dividerSize(position: Int, parent: RecyclerView): Int {
                            // No divider above the first row, which is the header once the adapter
                            // has info; every later row gets a 10dp gap.
                            return if (position == 0) 0 else this@SubCollectActivity.dip(10)
                        }

                    }).color(getColor(this@SubCollectActivity, R.color.grey)).build()
            )
        }
        wscn_toolbar.run {
            val internalToolbar = findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar)
            internalToolbar.title = ""
            setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
            internalToolbar.setNavigationIcon(if (darkTheme) {
                com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark
            } else {
                com.qualeno.framework.widget.R.mipmap.ic_back_theme_light
            })
            setSupportActionBar(internalToolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        // When the scrim shows, the toolbar takes the collection name from the adapter's info and
        // the status bar turns light; when it hides, the title is cleared and the status bar
        // reverts. The name can appear only after a load has set info.
        ToolbarScrimHelper.attach(wscn_toolbar, object : ToolbarOnScrimListener {
            override fun onScrimChanged(toolbar: Toolbar, scrimShowed: Boolean, alpha: Int) {
                if (scrimShowed) {
                    toolbar.title = adapter.info?.name
                    LightStatusBarCompat.setLightStatusBar(window, true)
                } else {
                    toolbar.title = ""
                    LightStatusBarCompat.setLightStatusBar(window, false)
                }
            }
        })
        // Load-more asks for the next page with the current nextMark instead of resetting it.
        recycler_sub_collect_view.useDefaultLoadMoreView().setLoadMoreListener { loadCollection(false) }.attachVideoAutoPlay()

        subjectId = intent.getStringExtra("id")
        // A missing extra falls back to a fixed id, so subjectId is non-null before the first
        // request.
        if (subjectId == null) subjectId = "28"
        loadCollection(true)

        // Reload from the first page on these bus events
        RxBus.toObservable().subscribe(Consumer<RxBusEvent> {
            if (it.action == EventID.EVENT_10000 || it.action == EventID.EVENT_10001) {
                loadCollection(true)
            }
        }).addTo(this)

        RxBus.toObservable().subscribe(Consumer<RxBusEvent> {
            if (it.action == EventID.EVENT_88882) {
                val id = it.params as String
                loadCollection(true)
            }
        }).addTo(this)
    }

    /**
     * Resetting nextMark before the request makes handleCollection treat the reply as a first page
     * and replace the list instead of appending to it.
     */
    private fun loadCollection(refresh: Boolean) {
        if (refresh) {
            nextMark = "0"
        }
        ApiFactory.create(SubjectApi::class.java)
                .getSubjectCollection(subjectId.orEmpty(), nextMark)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<SubjectCollection>(this) {
                    override fun onNext(t: SubjectCollection?) {
                        handleCollection(t)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        Log.e("subCollect", e?.message.toString())
                    }
                })
                .addTo(this)
    }

    private fun handleCollection(collection: SubjectCollection?) {
        // A null body leaves the list and the cursor unchanged.
        if (collection == null) return
        Log.d("subCollect", "处理成功")
        // nextMark still holds the mark that was requested, so "0" here means this reply is the
        // first page and the old rows are dropped.
        if (nextMark == "0") {
            adapter.clearData()
        }
        adapter.run {
            setHeaderAndSubjects(collection.subjectCollection, collection.subjects)
            setData(collection.messages, nextMark == "0")
        }
        // This comparison runs before nextMark is overwritten on the next line. For example,
        // requesting "0" and receiving "5" disables load-more, while a reply that carries the
        // requested mark enables it.
        recycler_sub_collect_view.setLoadMoreEnabled(nextMark == collection.nextMark)
        this.nextMark = collection.nextMark
    }

    override fun onDestroy() {
        // Disposes the requests and bus subscriptions registered with addTo(this) before the
        // activity is torn down.
        Disposables.dispose(this)
        super.onDestroy()
    }

    /**
     * Returning false leaves the status bar style to the scrim listener set up in initView.
     */
    override fun supportLightStatusBar(): Boolean {
        return false
    }
}
