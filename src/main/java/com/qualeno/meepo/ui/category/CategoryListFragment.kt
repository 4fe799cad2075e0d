/*
 * Shows a paged, sortable list of SubjectV2 items for one category. After lazy loading starts,
 * loadCategory asks the presenter for a page, and the presenter answers through showList with the
 * next cursor and whether more pages exist. The nextCursor and sortKey fields carry paging and
 * sort state between these calls. Picking a sort resets the cursor so the next result replaces the
 * list, while the error and empty callbacks retry with the current state.
 */
package com.qualeno.meepo.ui.category

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IBusinessListView
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.recycler.setScrollCallbacks
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.R
import com.qualeno.meepo.base.LoadMoreView
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.business.category.CategoryListPresenter
import com.qualeno.meepo.ui.category.adapter.CategoryListAdapter
import com.qualeno.robin.Router

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_category_list.*

import unnamed.dpToPx

open class CategoryListFragment : BusinessFragment<IPresenterLifecycle>(), IBusinessListView<SubjectV2>, CategoryTitleMenuView.SortCallBack {
    /**
     * Holds the cursor from the latest showList. A value of null or "-1" means the next result is
     * a first page.
     */
    protected var nextCursor: String? = null


    /**
     * Stays null until the title menu reports a sort, and is sent with every later request,
     * including load-more pages.
     */
    protected var sortKey: String? = null

    companion object {
        @JvmStatic
        fun newInstance(id:String): CategoryListFragment {
            val fragment = CategoryListFragment()
            val bundle = Bundle()
            bundle.putString("id",id)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var categoryId: String? = null

    /**
     * Subclasses change the presenter by overriding the open newPresenter.
     */
    override fun onCreatePresenter(): IPresenterLifecycle? = newPresenter()

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_category_list, container, false)
        return view
    }

    protected var adapter: CategoryListAdapter? = null
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        adapter = CategoryListAdapter(context)
        category_title_menu.onNormalSort()
        category_title_menu.setCallBack(this)
        // Adds a 1dp divider between rows, inset 20dp on each side.
        recycler_view.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context!!)
                        .colorResId(R.color.xgb_item_divider)
                        .margin((activity as Context).dpToPx(20f), (activity as Context).dpToPx(20f))
                        .size((activity as Context).dpToPx(1f))
                        .build())

        adapter?.setOnItemClick { item, position ->
            Router.open(context!!, "https://app.example/subject/${(adapter?.getItem(position) as? SubjectV2)?.id}")
        }

        // The menu divider is shown only while the list is scrolled away from its top.
        recycler_view.setScrollCallbacks({ scrollY, firstScroll, dragging ->
            val divider = category_title_menu.findViewById<View>(R.id.item_divider)
            divider.visibility = if (recycler_view.canScrollVertically(-1)) View.VISIBLE else View.GONE
        })

    }




    override fun onLazyLoad() {
        categoryId = arguments?.getString("id")
        // Requests the first page, then attaches the adapter and load-more listener. Each later
        // page uses whatever nextCursor the last showList stored.
        loadCategory(categoryId, nextCursor, sortKey)
        recycler_view.setAdapter(adapter)
        recycler_view.setLoadMoreView(LoadMoreView())
        recycler_view.setLoadMoreEnabled(true)
        recycler_view.setLoadMoreListener {
            Log.d("CategoryPremiumFragment", "onLoadMore")
            loadCategory(categoryId, nextCursor, sortKey)
        }
        // Stays on the loading state until showList calls showContent.
        showLoading()
    }

    override fun getTarget(): View? = recycler_view

    override fun onEmptyAction() {
        super.onEmptyAction()
        // Reuses the current cursor, so a failure partway through paging asks for the same page
        // again.
        loadCategory(categoryId, nextCursor, sortKey)
    }

    override fun onErrorRetry() {
        super.onErrorRetry()
        loadCategory(categoryId, nextCursor, sortKey)
    }

    open fun loadCategory(categoryId: String?, nextCursor: String?, sortKey: String? = null) {
        // Does nothing when no id was passed in the arguments.
        categoryId?.let { (presenter as CategoryListPresenter?)?.loadCategoryList(it, nextCursor,sortKey) }
    }

    open fun newPresenter(): CategoryListPresenter? = CategoryListPresenter(this)

    override fun showList(list: MutableList<out SubjectV2>, next: String, loadMoreEnabled: Boolean) {
        showContent()
        // After a sort change, nextCursor is null, so the old items are cleared before the new
        // page is added. After a page with next "abc", later pages append instead.
        if (nextCursor == null || nextCursor == "-1") {
            recycler_view.setLoadMoreEnabled(true)
            adapter?.clearData()
        }
        // The presenter's flag overrides the earlier enable, so the last page turns load-more off.
        recycler_view.setLoadMoreEnabled(loadMoreEnabled)
        nextCursor = next
        adapter?.addData(list)

        // Counts the adapter after appending, so two pages of 20 give a title of "40个栏目".
        category_title_menu.setTitle("${adapter?.itemCount}个栏目")
    }

    override fun onError(throwable: Throwable): Boolean {
        showError()
        // Calls the IBusinessListView implementation of onError explicitly, rather than the one
        // inherited from the fragment.
        return super<IBusinessListView>.onError(throwable)
    }
    override fun onApiError(code: Int, msg: String): Boolean {
        showError()
        return super<IBusinessListView>.onApiError(code, msg)
    }

    override fun onSortSelected(sort: String) {
        // Clearing the cursor makes the next showList replace the list instead of appending to it.
        nextCursor = null
        sortKey = sort
        loadCategory(categoryId, nextCursor, sort)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
