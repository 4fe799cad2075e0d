/*
 * Shows one column subject's detail page: the subject passed in the fragment arguments becomes the
 * list's header row, and message pages from SubjectDetailPresenterV2 are appended below it.
 * onViewCreated requests the first page with a null cursor; the presenter answers through
 * showList, which stores the returned cursor for the load-more listener to use on the next
 * request. Scrolling the list fades the toolbar in and switches its icons, title and status bar
 * between a dark and a light style. Event-bus actions scroll the list to the top, and share
 * requests are sent as events.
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
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewHelper
import com.alibaba.fastjson.JSON
import com.qualeno.business.BusinessFragment
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.comapt.LightStatusBarCompat
import com.qualeno.framework.data.toJson
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.AETHelper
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
import kotlinx.android.synthetic.main.fragment_subject_column.*
import org.jetbrains.anko.backgroundColor
import unnamed.dpToPx
import unnamed.getColor

/**
 * 专栏话题详情页面
 */
class SubjectColumnDetailFragment : BusinessFragment<SubjectDetailPresenterV2>(), SubjectDetailPresenterV2.ISubjectDetailView {

    /**
     * Placeholder until onViewCreated reads the required "id" argument.
     */
    private var subjectId: String = "0"
    /**
     * Paging cursor. Null means no page has arrived yet, so the next showList replaces the list
     * instead of appending to it.
     */
    private var nextCursor: String? = null
    private var listAdapter: SubjectDetailListAdapter? = null
    /**
     * Parsed from the "subject" argument and may stay null; the header row, divider, sharing and
     * the toolbar title all depend on it.
     */
    private var subject: SubjectV2? = null

    override fun onCreatePresenter(): SubjectDetailPresenterV2? {
        return createPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (context as? AppCompatActivity)?.apply {
            // Starts with the dark-content status bar style, which matches the fully transparent
            // toolbar that applyToolbarStyle uses at scroll offset 0.
            LightStatusBarCompat.setLightStatusBar(window, false)
        }

        // Only EVENT_50100 is handled; every other action is ignored.
        context?.subscribeAllEvents {
            when (it.action) {
                // scroll the list back to the top
                EventID.EVENT_50100 -> RecyclerViewHelper.moveToPosition(0, recyclerview)
            }
        }
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subject_column, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that onCreateOptionsMenu is called and the share item
        // exists.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        toolbar.attachToActivity(activity as androidx.appcompat.app.AppCompatActivity)

        listAdapter = SubjectDetailListAdapter(context)
        recyclerview.adapter = listAdapter
        recyclerview.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context).apply {
            orientation = androidx.recyclerview.widget.LinearLayoutManager.VERTICAL
        }
        // Each load-more request sends the cursor most recently stored by showList.
        recyclerview.useDefaultLoadMoreView().setLoadMoreListener {
            (getPresenter() as SubjectDetailPresenterV2?)?.loadMessageList(subjectId, nextCursor)
        }.attachVideoAutoPlay()
        recyclerview.observeScrollChanged { scrollY, first, dragging ->
            applyToolbarStyle(scrollY, first, dragging)
        }

        // Fails fast if the "id" argument is missing; newInstance always supplies it.
        subjectId = arguments?.getString("id") ?: throw  kotlin.NullPointerException()
        // Cleared again so that the first response clears the adapter.
        nextCursor = null
        (getPresenter() as SubjectDetailPresenterV2?)?.loadMessageList(subjectId, nextCursor)
        arguments?.getString("subject")?.let { subject = JSON.parseObject(it, SubjectV2::class.java) }

        subject?.let {
            (getPresenter() as SubjectDetailPresenterV2?)?.setCurrentSubject(it)
            footer_view.setData(it)

            // Inserted at index 0 as the header row. showList's empty check treats an item count
            // of 1 as "only this header".
            listAdapter?.addData(0, it)
            recyclerview.addItemDecoration(createDivider(it))

            // The callback forwards the bottom and header texts to other listeners as EVENT_96001
            // and EVENT_96002.
            WTF.setSubjectPageAction { bottomText, headerText ->
                RxBus.postAction(EventID.EVENT_96001, bottomText)
                RxBus.postAction(EventID.EVENT_96002, headerText)
            }.getWTFContent(context ?: throw NullPointerException(), it.subjectId)
        }
    }

    fun createPresenter(): SubjectDetailPresenterV2? {
        return SubjectDetailPresenterV2(this)
    }

    override fun showList(list: MutableList<out Any>, next: String, more: Boolean) {
        // A null cursor marks the first page, so the adapter is cleared before adding (its
        // clearData keeps the header row). After this page the cursor is set, so later pages append.
        if (nextCursor == null) {
            listAdapter?.clearData()
        }
        nextCursor = next
        // The load-more footer stays enabled only while the presenter reports more pages.
        recyclerview.setLoadMoreEnabled(more)
        listAdapter?.addData(list)
        // Adds a placeholder row when the first page comes back empty and only the header is
        // present. If no subject was passed, the item count is 0, so no placeholder is added.
        if (list.isEmpty() && listAdapter?.itemCount == 1) {
            listAdapter?.addData(SubjectMessages.EmptyPlace())
        }
    }

    override fun onError(throwable: Throwable): Boolean = super<BusinessFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String): Boolean = super<BusinessFragment>.onApiError(code, msg)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_subject_detail, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The share action posts an event only when a subject was parsed. The menu item is still
     * passed to super either way.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == com.qualeno.meepo.sign.R.id.action_share) {
            subject?.let {
                BusinessShareTrack.trackEvent("Subject_Top_Share_Click")
                RxBus.post(ShareEventBusiness(ShareParamsProvides.createSubjectParams(it)))
            }
        }
        return super.onOptionsItemSelected(item)


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance(subject: SubjectV2): SubjectColumnDetailFragment {
            return SubjectColumnDetailFragment().apply {
                arguments = bundleOf(
                        "id" to subject.id,
                        "subject" to subject.toJson()
                )
            }
        }
    }

    private fun createDivider(v: SubjectV2): RecyclerView.ItemDecoration {
        // Premium subjects (premiumType 1) get a dark blue divider; all others get the regular
        // divider color. The divider is 8dp thick.
        val dividerColor = if (v.premiumType == 1) getColor(activity as Context, R.color.dark_blue_01) else getColor(activity as Context, R.color.xgb_item_divider)
        return HorizontalDividerItemDecoration.Builder(context ?: throw NullPointerException())
                .size(dpToPx(activity as Context, 8f).toInt())
                .color(dividerColor)
                .build()
    }

    private fun applyToolbarStyle(scrollY: Int, first: Boolean, dragging: Boolean) {
        // Maps the scroll offset to toolbar opacity and clamps it to 0–1. For example, scrollY 200
        // gives alpha 0.5, which selects the light branch; 100 gives 0.25, which keeps the dark
        // style; 600 is clamped to 1.
        var alpha = scrollY / 400F
        if (alpha >= 1) {
            alpha = 1f
        } else if (alpha <= 0f) {
            alpha = 0f
        }
        toolbar.apply {
            backgroundColor = AETHelper.withAlpha(Color.WHITE, alpha)
            // At half opacity or more, the toolbar shows dark icons, a divider, a light status bar
            // and the subject title ("话题详情" when there is no subject).
            if (alpha >= 0.5f) {
                darkTheme = false
                showDivider = true
                toolbar?.menu?.findItem(com.qualeno.meepo.sign.R.id.action_share)?.setIcon(R.mipmap.ic_menu_share_black)
                LightStatusBarCompat.setLightStatusBar(activity!!.window, true)
                setTitle(subject?.title ?: "话题详情")
                toolbar?.navigationIcon = activity?.getDrawable(R.mipmap.ic_back_theme_light)
            } else {
                // Below half opacity, the dark-theme icons come back and the title is cleared.
                darkTheme = true
                showDivider = false
                toolbar?.menu?.findItem(com.qualeno.meepo.sign.R.id.action_share)?.setIcon(R.mipmap.ic_subject_detail_share)
                LightStatusBarCompat.setLightStatusBar(activity!!.window, false)
                setTitle("")
                toolbar?.navigationIcon = activity?.getDrawable(R.mipmap.ic_subject_detail_back)
            }
        }
    }
}
