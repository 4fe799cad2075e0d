/*
 * Shows one department's trades as a cursor-paged list: the first request starts from cursor "0",
 * and each later page uses the cursor returned with the previous response. The presenter calls
 * back into showTrade, which picks the empty state or content, hands items to the adapter and
 * stores the new cursor. A retry clears the cursor and starts again from "0".
 */
package com.qualeno.meepo.longhubang.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.meepo.longhubang.adapter.LHBDeptsTradeAdapter
import com.qualeno.meepo.longhubang.api.LHBDeptsTradePresenter
import com.qualeno.meepo.longhubang.bean.LHBDeptsTradeEntity
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.fragment_lhb_department_trade.*

class LHBDepartmentTradeFragment : BusinessFragment<IPresenterLifecycle>(), LHBDeptsTradePresenter.ILHBDeptsTrade {

    private var bundleId: String = ""
    private var adapter: LHBDeptsTradeAdapter? = null
    private var nextCursor: String? = null

    companion object {
        private const val bundleIdKey = "key_bundle_id"

        fun newInstance(id: String): LHBDepartmentTradeFragment {
            val fragment = LHBDepartmentTradeFragment()
            fragment.arguments = bundleOf("key_bundle_id" to id)
            return fragment
        }
    }

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return presenter()
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lhb_department_trade, container, false)
    }

    // Builds a new presenter on each call; the fragment's own loads go through the presenter
    // property cast to LHBDeptsTradePresenter.
    fun presenter(): LHBDeptsTradePresenter? {
        return LHBDeptsTradePresenter(this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        arguments?.let {
            bundleId = it.getString(bundleIdKey, "")
        }

        context?.let {
            adapter = LHBDeptsTradeAdapter(it)
            recycler_view.setAdapter(adapter)
        }

        // Load the next page from the last cursor received
        recycler_view.setFastScrollLayout().useDefaultLoadMoreView().setLoadMoreListener {
            // No request is made while nextCursor is null, that is before the first page arrives
            // or right after a retry reset.
            nextCursor?.let { cursor ->
                (presenter as LHBDeptsTradePresenter?)?.loadTrade(bundleId, cursor, false)
            }
        }

        (presenter as LHBDeptsTradePresenter?)?.loadTrade(bundleId, "0", true)

    }

    // checkEmpty is true only for loads from cursor "0", so an empty later page goes to the
    // adapter instead of the empty view; a null entity is ignored.
    override fun showTrade(entity: LHBDeptsTradeEntity?, checkEmpty: Boolean) {

        entity?.let {
            if(checkEmpty && isEntityEmpty(it)) {
                this.showEmpty()
            } else {
                this.showContent()
                // The second argument is read before nextCursor is overwritten below, so it is
                // true for the first response (cursor still null) and false once a non-empty
                // cursor is stored.
                adapter?.setData(it.items, TextUtils.isEmpty(nextCursor))
                recycler_view.setLoadMoreEnabled(TextUtils.isEmpty(it.next_cursor))
                nextCursor = it.next_cursor
            }
        }

    }

    private fun isEntityEmpty(entity: LHBDeptsTradeEntity): Boolean {
        // A missing list and a list with no elements both count as empty.
        return entity.items == null || entity.items != null && entity.items.isEmpty()
    }

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        actionButton.visibility = View.GONE
        return super.emptyActionStyle(tipView, actionButton)
    }

    override fun onErrorRetry() {
        super.onErrorRetry()
        // Clearing the cursor makes the next showTrade treat its data as a first page and keeps
        // load-more from reusing a stale cursor.
        nextCursor = null
        (presenter as LHBDeptsTradePresenter?)?.loadTrade(bundleId, "0", true)
    }

    override fun onError(throwable: Throwable): Boolean {
        this.showError()
        return super<BusinessFragment>.onError(throwable)
    }

    override fun getTarget(): View? {
        return recycler_view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
