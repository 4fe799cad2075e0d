/*
 * Shows search results as a list with 10dp grey dividers and passes stock follow results from the
 * event bus to the bottom hint. onViewCreated creates the adapter, so results given to
 * showSearchResult before then are dropped by the safe calls and not kept. The bus subscription is
 * passed the fragment's context through bindToLifecycle.
 */
package com.qualeno.meepo.ui.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.business.EventID
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindToLifecycle
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.business.search.SearchPresenter
import com.qualeno.meepo.ui.search.adapter.SearchAdapte
import kotlinx.android.synthetic.main.fragment_search_composite.*
import unnamed.dpToPx
import unnamed.getColor

class SearchCompositeFragment : WSCNFragment() {

    private var adapter: SearchAdapte? = null

    /**
     * Stores the last keyword given to showSearchResult.
     */
    private var keyWords = ""

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_composite, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        adapter = SearchAdapte(activity)
        recycler_view.adapter = adapter

        recycler_view.addDivider(dpToPx(activity as Context, 10f).toInt(), getColor(activity as Context, R.color.grey))

        RxBus.toObservable().subscribe {
            // Only EventID.EVENT_31010 is handled, and its params are cast to Stock; every other
            // event is ignored.
            if (it.action == EventID.EVENT_31010) {
                val stock = it.params as Stock
                stock?.let {
                    bottom_hint.showStockFollowResult(it)
                }
            }
        }.bindToLifecycle(context!!)
    }

    /**
     * Sets the keyword on the adapter before handing it the panels.
     */
    fun showSearchResult(keyWords: String, panels: List<SearchPresenter.SearchPanel>) {
        this.keyWords = keyWords
        adapter?.keyword = keyWords
        adapter?.setData(panels, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
