/*
 * Shows a paged list of related entries for one id and period, fetched through
 * LHBDeptsRelatedPresenter and drawn by LHBDeptsRelatedAdapter in a WSCNRecycler. The id and
 * period come from the bundle built by newInstance. The first page is requested with cursor "0",
 * and each response stores next_cursor so the load-more listener can ask for the following page.
 * One expanded flag is shared by the header toggle and by incoming pages. Errors show the error
 * view, and a retry clears the cursor and loads the first page again.
 */
package com.qualeno.meepo.longhubang.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.os.bundleOf

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.longhubang.adapter.LHBDeptsRelatedAdapter
import com.qualeno.meepo.longhubang.api.LHBDeptsRelatedPresenter
import com.qualeno.meepo.longhubang.bean.LHBDeptesRelatedEntity
import com.qualeno.meepo.market.R

class LHBDeptsRelatedChildFragment : BusinessFragment<IPresenterLifecycle>(), LHBDeptsRelatedPresenter.ILHBDeptsRelated {
    override fun onCreatePresenter(): LHBDeptsRelatedPresenter? = LHBDeptsRelatedPresenter(this)

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lhb_department_related_child, container, false)
    }

    companion object {
        const val PERIOD_1M = "1m"
        const val PERIOD_3M = "3m"
        const val PERIOD_6M = "6m"
        const val PERIOD_1Y = "1y"
        const val KEY_BUNDLE_ID = "key_bundle_id"
        const val KEY_BUNDLE_PERIOD_TYPE = "key_bundle_period_type"

        /**
         * period_type is expected to be one of the PERIOD_ constants; onViewCreated reads both
         * values back from these keys.
         */
        fun newInstance(id: String, period_type: String): LHBDeptsRelatedChildFragment {
            return LHBDeptsRelatedChildFragment().apply {
                arguments = bundleOf(KEY_BUNDLE_ID to id, KEY_BUNDLE_PERIOD_TYPE to period_type)
            }
        }
    }

    private var bundleId = ""
    private var periodType = ""
    /**
     * Holds the next page's cursor. It is null before the first response and after a retry, and
     * while it is null the load-more listener sends nothing.
     */
    private var cursor: String? = null
    private var adapter: LHBDeptsRelatedAdapter? = null

    /**
     * Starts true, so the first page is shown expanded with the down arrow.
     */
    private var expanded = true

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        arguments?.let {
            bundleId = it.getString(KEY_BUNDLE_ID, "")
            periodType = it.getString(KEY_BUNDLE_PERIOD_TYPE, "")
        }
        context?.let {
            adapter = LHBDeptsRelatedAdapter(it)
            view.findViewById<WSCNRecycler>(R.id.recycler_view).adapter = adapter
        }
        view.findViewById<WSCNRecycler>(R.id.recycler_view)
                .setFastScrollLayout()
                .useDefaultLoadMoreView()
        view.findViewById<WSCNRecycler>(R.id.recycler_view).setLoadMoreListener {
            // Only later pages go through here, and refresh is false for them.
            cursor?.let { c ->
                (presenter as LHBDeptsRelatedPresenter?)?.loadRelated(bundleId, periodType, c, false)
            }
        }
        view.findViewById<RelativeLayout>(R.id.view_stock_join).setOnClickListener {
            // Does nothing until the adapter holds data. Otherwise it flips the flag, writes it
            // onto every item, redraws the whole list and swaps the arrow icon to match.
            adapter?.mData?.let {
                expanded = !expanded
                it.forEach { item ->
                    item.isExpand = expanded
                }
                adapter?.notifyDataSetChanged()
                view.findViewById<IconFontTextView>(R.id.icon_title_arrow).text =
                        if (expanded) getString(R.string.icon_lhb_depts_arrow_down)
                        else getString(R.string.icon_lhb_depts_arrow_up)
            }
        }
        (presenter as LHBDeptsRelatedPresenter?)?.loadRelated(bundleId, periodType, "0", true)
    }

    override fun showRelated(entity: LHBDeptesRelatedEntity?, refresh: Boolean) {
        // A null response shows the empty view as well.
        entity?.let {
            // A missing has_related counts as empty only on a first-page load; a later page
            // without it still reaches the adapter.
            if (refresh && !it.has_related) {
                showEmpty()
                return
            }
            showContent()
            // New items take the current toggle state, so pages loaded after a toggle match the
            // ones already shown.
            it.items?.forEach { item ->
                item.isExpand = expanded
            }
            // The second argument is true only while no cursor is stored yet, which is the first
            // page or the first page after a retry.
            adapter?.setData(it.items, cursor.isNullOrEmpty())
            view!!.findViewById<WSCNRecycler>(R.id.recycler_view).setLoadMoreEnabled(it.next_cursor.isNullOrEmpty())
            cursor = it.next_cursor
        } ?: showEmpty()
    }

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        actionButton.visibility = View.GONE
        return super.emptyActionStyle(tipView, actionButton)
    }

    override fun onError(throwable: Throwable): Boolean {
        showError()
        // The qualifier selects BusinessFragment's onError among the supertypes.
        return super<BusinessFragment>.onError(throwable)
    }

    override fun onErrorRetry() {
        super.onErrorRetry()
        // Clearing the cursor makes the next showRelated pass true to setData, and the load-more
        // listener stays idle until a new next_cursor arrives.
        cursor = null
        (presenter as LHBDeptsRelatedPresenter?)?.loadRelated(bundleId, periodType, "0", true)
    }

    override fun getTarget(): View? {
        return view?.findViewById(R.id.recycler_view)
    }
}
