/*
 * Shows a paged list of Message items for one type, fetched through
 * SubjectChancePresenter.getTodaysFocus, and opens a tapped item as an article. newInstance stores
 * the type in the arguments, and onViewCreated reads it back and wires the adapter and recycler.
 * onLazyLoad requests the first page and shows the loading page. Each page reaches showList, which
 * appends it, keeps the cursor in next and sets load-more, and the next load-more call sends that
 * cursor back.
 */
package com.qualeno.meepo.ui.subject.chance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IBusinessListView
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.business.subject.SubjectChancePresenter
import com.qualeno.meepo.ui.subject.adapter.SubjectImportantChanceAdapter
import com.qualeno.robin.Router

class ImportantChanceFragment : BusinessFragment<SubjectChancePresenter>(), IBusinessListView<Any> {

    companion object {
        /**
         * A fragment built without this factory has no arguments, so onViewCreated falls back to
         * TYPE_FIRST.
         */
        @JvmStatic
        fun newInstance(type: Int): ImportantChanceFragment {
            val fragment = ImportantChanceFragment()
            Bundle()?.let {
                it.putInt("type",type)
                fragment.arguments = it
            }
            return fragment
        }

        const val TYPE_FIRST = 1
        const val TYPE_SECOND = 2
    }

    override fun onCreatePresenter(): SubjectChancePresenter? {
        return createSubjectPresenter()
    }

    private var container: ViewGroup? = null
    /**
     * Paging cursor: null until the first showList, then passed to the presenter for the following
     * page.
     */
    private var next: String? = null
    // Kept, since the loading page takes the list out of the fragment's view until the page arrives.
    private val recycler by lazy { requireView().findViewById<WSCNRecycler>(R.id.recyclerview) }

    /**
     * Wraps the inflated layout in a FrameLayout kept in container.
     */
    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.container = FrameLayout(context);
        inflater.inflate(R.layout.default_recycler_view,this.container,true);
        return this.container;
    }

    private var adapter: SubjectImportantChanceAdapter? = null

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Must be set before any load, since onLazyLoad and the load-more listener both pass type
        // to the presenter.
        type = arguments?.getInt("type")?:TYPE_FIRST;
        adapter = SubjectImportantChanceAdapter(context);
        adapter?.setOnItemClick { _, position ->
            adapter?.let {
                // A null item at the clicked position is ignored; otherwise the route is built
                // from the message id.
                val message: Message? = it.getItem(position) as Message?
                message?.let {
                    Router.navigate("https://news.example/article/"+message.id)
                }
            }
        }

        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // After a full data change, one or more items show the list and zero items show the
            // empty page.
            override fun onChanged() {
                adapter?.apply {
                    if(itemCount> 0){
                        showContent()
                    }else{
                        showEmpty()
                    }
                }
            }
        })

        recycler.adapter = adapter
        recycler.useDefaultLoadMoreView()
        recycler.setLoadMoreEnabled(true)
        recycler.setLoadMoreListener {
                    presenter?.let {
                        it.apply {
                            getTodaysFocus(next, type);
                        }
                    }

        }

    }
    override fun onLazyLoad() {
        presenter?.let {
            it.apply {
                // The first request sends whatever next holds, which is null before any page has
                // arrived.
                getTodaysFocus(next, type);
            }
        }
        showLoading();
    }


    override fun onError(throwable: Throwable): Boolean = super<BusinessFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String): Boolean = super<BusinessFragment>.onApiError(code, msg)

    override fun showList(list: MutableList<out Any>, next: String, loadMore: Boolean) {
        // A false flag turns load-more off, so no further pages are requested.
        recycler.setLoadMoreEnabled(loadMore)
        this.next = next
        adapter?.apply {
            // Pages are appended, not replaced; the cast assumes the presenter sends only Message
            // items to this view.
            addData(list as List<Message>)
        }

    }
    private var type: Int = TYPE_FIRST

    override fun getTarget(): View? {
        return view?.findViewById<WSCNRecycler>(R.id.recyclerview)
    }

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        // Hides the empty page's action button before the base class styles it.
        actionButton.visibility = View.GONE;
        return super.emptyActionStyle(tipView, actionButton)
    }

    fun createSubjectPresenter() : SubjectChancePresenter? {
        return SubjectChancePresenter(this)
    }

    override fun emptyImage(): Int {
        return R.mipmap.ic_my_follow_empty;
    }

    override fun emptyTip(): String {
        return "暂无今日机会";
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
