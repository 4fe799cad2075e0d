/*
 * Lists a column's messages in a paged RecyclerView, with video autoplay attached. The first page
 * is requested in onViewCreated with a null cursor. Each later page is requested by the load-more
 * listener with the cursor that the last showList stored. Every page is appended to the adapter.
 * Whether more pages can be loaded follows the isRefresh flag that the presenter reports.
 */
package com.qualeno.meepo.ui.subject.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.qualeno.business.BusinessFragment
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.data.toJson
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.attachVideoAutoPlay
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.business.subject.SubjectDetailPresenterV2
import com.qualeno.meepo.ui.subject.adapter.SubjectColumnMessagesAdapter

/**
 * Second page of a special column ("全部内容"): the column's messages
 * (subjects/messages/v2/{id}), paged by the mark the server returns.
 */
class SubjectColumnMessageListFragment : BusinessFragment<SubjectDetailPresenterV2>(), SubjectDetailPresenterV2.ISubjectDetailView {

    /**
     * This is read from the "id" argument in onViewCreated, before the first request. The
     * load-more listener reads it only when it fires, so by then it is set.
     */
    private var subjectId = ""
    /**
     * This is null for the first page. After each page it holds the text the presenter passed to
     * showList, which is sent back as the cursor for the next page.
     */
    private var nextCursor: String? = null
    private var adapter: SubjectColumnMessagesAdapter? = null

    override fun onCreatePresenter(): SubjectDetailPresenterV2? = SubjectDetailPresenterV2(this)

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.default_recycler_view, container, false)

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        adapter = SubjectColumnMessagesAdapter(context)
        val recycler = view.findViewById<WSCNRecycler>(R.id.recyclerview)
        recycler.adapter = adapter
        // The listener asks for the page after the last stored cursor. Autoplay is attached to the
        // same recycler that is returned by the listener setup.
        recycler.useDefaultLoadMoreView().setLoadMoreListener {
            presenter?.loadMessageList(subjectId, nextCursor)
        }.attachVideoAutoPlay()
        subjectId = arguments?.getString("id") ?: ""
        presenter?.setCurrentSubject(arguments?.getString("subject")?.parseObject(SubjectV2::class.java))
        // This first load runs with nextCursor still null, which is how the first page is asked
        // for.
        presenter?.loadMessageList(subjectId, nextCursor)
    }

    override fun onError(throwable: Throwable): Boolean = super<BusinessFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String): Boolean = super<BusinessFragment>.onApiError(code, msg)

    /**
     * Each result records the next cursor and toggles load-more. It then appends rather than
     * replaces, so pages build up in order.
     */
    override fun showList(items: MutableList<out Any>, text: String, isRefresh: Boolean) {
        nextCursor = text
        // Load-more stays enabled only while the presenter reports isRefresh as true. Once it
        // reports false, the listener stops firing and no further page is requested.
        view?.findViewById<WSCNRecycler>(R.id.recyclerview)?.setLoadMoreEnabled(isRefresh)
        // The items go to the adapter unchanged, in whatever types the presenter delivers.
        adapter?.addData(items)
    }

    /**
     * newInstance stores the same "id" and subject JSON keys that the introduction fragment uses.
     * Both pages can therefore be built from one SubjectV2.
     */
    companion object {
        @JvmStatic
        fun newInstance(subject: SubjectV2): SubjectColumnMessageListFragment {
            return SubjectColumnMessageListFragment().apply {
                arguments = bundleOf("id" to subject.id, "subject" to subject.toJson())
            }
        }
    }
}
