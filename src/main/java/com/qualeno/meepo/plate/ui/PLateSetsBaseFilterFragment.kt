/*
 * Every page inflates the same layout. Subclasses override the empty hooks to draw a detail,
 * expose their list for scrolling, and take filter or scroll requests.
 */
package com.qualeno.meepo.plate.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.bean.PlateSetsDetail

/**
 * Base of the plate detail pages (stocks, industrial chains, AI pool): a sort table over a list.
 * The detail screen hands each page the plate detail through onPlateDetail; a detail that arrives
 * before the page has its view is kept and handed on once the view is made.
 */
abstract class PLateSetsBaseFilterFragment : BusinessFragment<IPresenterLifecycle>() {

    /**
     * Only the latest early detail is kept; a second one that arrives before the view exists
     * replaces the first.
     */
    private var pendingDetail: PlateSetsDetail? = null

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_platesets_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pendingDetail?.let {
            // Cleared before the hand-off, so the detail is delivered only once.
            pendingDetail = null
            onPlateDetail(it)
        }
    }

    open fun onPlateDetail(detail: PlateSetsDetail?) {
        // view is the fragment's created view; while it is null, the detail waits for
        // onViewCreated.
        if (view == null) {
            pendingDetail = detail
            return
        }
        // showPlateDetail runs before renderDetail, and both may receive null.
        showPlateDetail(detail)
        renderDetail(detail)
    }

    open fun showPlateDetail(detail: PlateSetsDetail?) {
    }

    open fun renderDetail(detail: PlateSetsDetail?) {
    }

    open fun getRecyclerView(): View? = null

    /**
     * Defaults to the list, so a subclass that overrides only getRecyclerView gets both.
     */
    open fun getScrollableView(): View? = getRecyclerView()

    open fun applyFilterTypes(filter_type: MutableList<String>) {
    }

    open fun scrollToStock(symbol: String) {
    }

    open fun scrollToIndustry(industry: String?) {
    }
}
