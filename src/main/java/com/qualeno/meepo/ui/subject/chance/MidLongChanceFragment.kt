/*
 * Shows a paged list of SubjectMidLongTerm items fetched through
 * SubjectChancePresenter.getMidLongTerm, with a 1dp divider between rows. onLazyLoad requests the
 * first page. Each page reaches showList, which appends it, stores the returned cursor in next and
 * sets whether load-more stays on. The load-more listener then sends that cursor back. An adapter
 * observer picks the content or empty state from the item count.
 */
package com.qualeno.meepo.ui.subject.chance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IBusinessListView
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectMidLongTerm
import com.qualeno.meepo.business.subject.SubjectChancePresenter
import com.qualeno.meepo.ui.subject.adapter.SubjectMidLongChanceAdapter

import unnamed.dpToPx

class MidLongChanceFragment :BusinessFragment<SubjectChancePresenter>() ,IBusinessListView<Any>{

    private var adapter: SubjectMidLongChanceAdapter? = null
    /**
     * Paging cursor: starts at "0" for the first request and is replaced by the value each
     * showList receives.
     */
    private var next: String? = "0"

    override fun onCreatePresenter(): SubjectChancePresenter? {
        return createSubjectPresenter()
    }


    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.default_recycler_view,container,false);
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        adapter = SubjectMidLongChanceAdapter(context);
        // The recycler is looked up by id from requireView() on each access, so these calls only
        // work while the view exists.
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).adapter = adapter
        // Divider height is 1dp converted to pixels for the current display; context!! throws if
        // the fragment has no context.
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!).size((activity as Context).dpToPx(1.0f)).colorResId(R.color.xgb_item_divider).build())
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).useDefaultLoadMoreView()
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).setLoadMoreEnabled(true)
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).setLoadMoreListener {
            presenter?.let {
                it.apply {
                    getMidLongTerm(next)
                }
            }

        }
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                adapter?.apply {
                    // After a full data change, an item count above zero shows the list and zero
                    // shows the empty page.
                    if(itemCount> 0){
                        showContent()
                    }else{
                        showEmpty()
                    }
                }
            }
        })
    }

    override fun getTarget(): View? {
        return view?.findViewById<WSCNRecycler>(R.id.recyclerview)
    }


    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        actionButton.visibility = View.GONE;
        return super.emptyActionStyle(tipView, actionButton)
    }

    override fun onLazyLoad() {
        // The base class's lazy-load step runs first, then the page for the current cursor is
        // requested.
        super.onLazyLoad()
        presenter?.let {
            it.apply {
                getMidLongTerm(next)
            }
        }
    }

    override fun onError(throwable: Throwable): Boolean = super<BusinessFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String): Boolean = super<BusinessFragment>.onApiError(code, msg)

    override fun showList(list: MutableList<out Any>, next: String, loadMore: Boolean) {
        this.next = next
        // A false flag turns load-more off, so the listener stops asking for pages.
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).setLoadMoreEnabled(loadMore)
        adapter?.apply {
            // Pages are appended, not replaced; the cast assumes the presenter sends only
            // SubjectMidLongTerm items to this view.
            addData(list as List<SubjectMidLongTerm>)
        }
    }

    fun createSubjectPresenter() : SubjectChancePresenter? {
        return SubjectChancePresenter(this)
    }

    override fun emptyImage(): Int {
        return R.mipmap.ic_my_follow_empty;
    }

    override fun emptyTip(): String {
        return "暂无中长线机会";
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
