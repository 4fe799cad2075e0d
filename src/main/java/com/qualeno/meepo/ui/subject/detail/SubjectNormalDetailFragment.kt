/*
 * Shows a subject's messages in a vertical, paginated list, and fades the toolbar in as the list
 * scrolls. newInstance stores the subject's id and JSON in the arguments. onViewCreated reads them
 * back, asks the presenter for the first page and inserts the parsed subject at adapter position
 * 0. The presenter replies through showList, which treats a null nextCursor as a fresh load and
 * clears the adapter. Later pages come from the load-more listener with the stored cursor, and
 * reload, run on an event subscribed in onAttach, resets cursor and page so the next reply starts
 * over.
 */
package com.qualeno.meepo.ui.subject.detail

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.qualeno.business.BusinessFragment
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.comapt.LightStatusBarCompat
import com.qualeno.framework.data.toJson
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.AETHelper
import com.qualeno.framework.widget.recycler.decoration.FlexibleDividerDecoration
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.recycler.observeScrollChanged
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.attachVideoAutoPlay
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.params.ShareParamsProvides
import com.qualeno.meepo.base.share.track.BusinessShareTrack
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.bean.subject.SubjectMessages
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.business.subject.SubjectDetailPresenterV2
import com.qualeno.meepo.ui.subject.adapter.SubjectDetailListAdapter
import com.qualeno.meepo.wallet.WTF
import kotlinx.android.synthetic.main.fragment_subject_normal.*
import org.jetbrains.anko.backgroundColor
import unnamed.dpToPx
import unnamed.getColor

/**
 * <div class="lang-en">
 * subject detail fragment .
 * subject is common subject
 * </div>
 * <div class="lang-zh">
 * 非专栏话题的详情页的fragment
 * </div>
 */
class SubjectNormalDetailFragment : BusinessFragment<SubjectDetailPresenterV2>(), SubjectDetailPresenterV2.ISubjectDetailView {
    fun createPresenter(): SubjectDetailPresenterV2? = SubjectDetailPresenterV2(this)
    override fun onCreatePresenter(): SubjectDetailPresenterV2? = createPresenter()
    /**
     * <div class="lang-en">
     * 为空，说明第一次加载
     * </div>
     * <div class="lang-zh">
     *  下一页的游标， 为空，说明第一次加载
     * </div>
     */
    private var nextCursor: String? = null
    /**
     * Created in onViewCreated, so it is null until the view exists; every use goes through a safe
     * call.
     */
    private var adapter: SubjectDetailListAdapter? = null
    private var subject: SubjectV2? = null
    /**
     * The page value sent with every loadMessageList call; only reload changes it, taking the Int
     * carried by EVENT_50003.
     */
    private var page: Int = 0
    /**
     * Holds "0" until onViewCreated copies the "id" argument into it; every list request is made
     * with this value.
     */
    private var subjectId = "0"

    /**
     * Enabling the options menu here lets onCreateOptionsMenu inflate the share action.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_subject_normal, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // EVENT_50003 must carry an Int page in params, or the cast throws ClassCastException.
        context?.subscribeAllEvents({
            when (it.action) {
                EventID.EVENT_50003 -> reload(it.params as Int)
            }
        })
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        toolbar.attachToActivity(activity as AppCompatActivity)
        adapter = SubjectDetailListAdapter(context)
        recyclerview.setAdapter(adapter)
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        recyclerview.setLayoutManager(manager)
        // Each load-more request reuses the cursor saved by the last showList and the current
        // page.
        recyclerview.useDefaultLoadMoreView().setLoadMoreListener {
            presenter?.loadMessageList(subjectId, nextCursor, page)
        }.attachVideoAutoPlay()
        recyclerview.observeScrollChanged { scrollY, firstScroll, dragging ->
            updateToolbar(scrollY, firstScroll, dragging)
        }

        // The !! throws if the "id" argument is missing, so the fragment must be built through
        // newInstance.
        subjectId = arguments?.getString("id")!!
        nextCursor = null
        // The first request is sent with a null cursor, so its reply takes the clearing path in
        // showList.
        presenter?.loadMessageList(subjectId, nextCursor, page)
        val subjectJson = arguments?.getString("subject")
        if (subjectJson != null) {
            subject = JSON.parseObject(subjectJson, SubjectV2::class.java)
        }
        // Runs only when the "subject" argument parsed. It adds the header row and divider, and
        // forwards the bottom and header texts as EVENT_96001 and EVENT_96002.
        subject?.apply {
            presenter?.setCurrentSubject(this)
            adapter?.addData(0, this)
            recyclerview.addItemDecoration(createDividerDecoration(this))
            WTF.setSubjectPageAction { bottomText, headerText ->
                RxBus.post(EventID.EVENT_96001, bottomText)
                RxBus.post(EventID.EVENT_96002, headerText)
            }.getWTFContent(context!!, subjectId = this.subjectId)
        }

    }

    /**
     * A null cursor marks a first load or reload, so old rows are dropped before appending.
     * Load-more stays on only while hasNextPage is true. EmptyPlace is appended only when the
     * reply is empty and the adapter then holds exactly one item.
     */
    override fun showList(list: MutableList<out Any>, next: String, hasNextPage: Boolean) {
        if (this.nextCursor == null) {
            adapter?.clearData()
        }
        this.nextCursor = next
        recyclerview.setLoadMoreEnabled(hasNextPage)
        adapter?.addData(list)
        if (list.isEmpty() && adapter?.itemCount == 1) {
            adapter?.addData(SubjectMessages.EmptyPlace())
        }
    }

    /**
     * super<BusinessFragment> selects the base fragment's implementation of a method the view
     * interface also declares; the same holds for onApiError.
     */
    override fun onError(throwable: Throwable): Boolean = super<BusinessFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String): Boolean = super<BusinessFragment>.onApiError(code, msg)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_subject_detail, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Share does nothing until a subject was parsed; otherwise it tracks the click and posts a
     * share event. The call always falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            com.qualeno.meepo.sign.R.id.action_share -> {
                subject?.apply {
                    BusinessShareTrack.trackEvent("Subject_Top_Share_Click")
                    RxBus.post(ShareEventBusiness(ShareParamsProvides.createSubjectParams(this)))
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * 刷新列表
     */
    private fun reload(page: Int) {
        // Nulling the cursor makes the next showList clear the list. Load-more is turned back on
        // because the previous last page may have disabled it.
        this.page = page
        nextCursor = null
        recyclerview.setLoadMoreEnabled(true)
        presenter?.loadMessageList(subjectId, nextCursor, page)
    }

    /**
     * The item at position 0 gets a 1dp divider and every later item gets 8dp, all in the
     * xgb_item_divider color.
     */
    private fun createDividerDecoration(s: SubjectV2): RecyclerView.ItemDecoration {
        val builder = HorizontalDividerItemDecoration.Builder(context!!)
                .sizeProvider(object : FlexibleDividerDecoration.SizeProvider {
                    override fun dividerSize(position: Int, parent: RecyclerView): Int {
                        if (position == 0) {
                            return dpToPx(activity as Context, 1f).toInt()
                        }
                        return dpToPx(activity as Context, 8f).toInt()
                    }
                })
        builder.color(getColor(activity as Context, R.color.xgb_item_divider))
        return builder.build()
    }


    companion object {

        /**
         * The arguments hold the id and the subject serialized to JSON; onViewCreated requires the
         * id and parses the JSON back with fastjson.
         */
        @JvmStatic
        fun newInstance(subject: SubjectV2): SubjectNormalDetailFragment {
            return SubjectNormalDetailFragment().apply {
                arguments = bundleOf("id" to subject.id, "subject" to subject.toJson())
            }
        }
    }

    private fun updateToolbar(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        // Alpha rises linearly with scroll and is clamped to 0..1: scrollY 0 gives 0, 200 gives
        // 0.5, and 400 or more gives 1.
        var alpha = scrollY / 400f
        if (alpha >= 1.0f) {
            alpha = 1.0f
        } else if (alpha <= 0.0f) {
            alpha = 0f
        }
        toolbar.backgroundColor = AETHelper.withAlpha(Color.WHITE, alpha)
        // From 0.5 up the toolbar takes its opaque look: dark share and back icons, a divider, a
        // light status bar, and the subject title, or "话题详情" when there is no subject. Below 0.5
        // it returns to the transparent look with an empty title.
        if (alpha >= 0.5) {
            toolbar.darkTheme = false
            toolbar.showDivider = true
            toolbar?.toolbar?.run {
                menu?.findItem(com.qualeno.meepo.sign.R.id.action_share)?.setIcon(R.mipmap.ic_menu_share_black)
            }
            LightStatusBarCompat.setLightStatusBar(activity!!.window, true)
            toolbar.setTitle(subject?.title ?: "话题详情")
            toolbar.toolbar?.navigationIcon = activity?.getDrawable(R.mipmap.ic_back_theme_light)
        } else {
            toolbar.darkTheme = true
            toolbar.showDivider = false
            toolbar?.toolbar?.run {
                menu?.findItem(com.qualeno.meepo.sign.R.id.action_share)?.setIcon(R.mipmap.ic_subject_detail_share)
            }
            LightStatusBarCompat.setLightStatusBar(activity!!.window, false)
            toolbar.setTitle("")
            toolbar.toolbar?.navigationIcon = activity?.getDrawable(R.mipmap.ic_subject_detail_back)
        }

    }

}
