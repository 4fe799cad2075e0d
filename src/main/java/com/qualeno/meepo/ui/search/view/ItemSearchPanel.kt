/*
 * Shows one search-result panel: a header, a short result list and a "more" link. Each setData
 * call rebuilds the panel from a SearchPanel. It picks an adapter by panel.type, gives it the
 * keyword and results, and attaches it. It then swaps the list's item decoration and wires the
 * "more" link. The previous decoration is kept in a field so it can be removed before a new one is
 * added. This lets the same view be filled again for another panel.
 */
package com.qualeno.meepo.ui.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.business.search.SearchPresenter
import com.qualeno.meepo.ui.search.adapter.BaseSearchAdapter
import com.qualeno.meepo.ui.search.adapter.SearchArticleAdapter
import com.qualeno.meepo.ui.search.adapter.SearchKuaixunAdapter
import com.qualeno.meepo.ui.search.adapter.SearchPlateAdapter
import com.qualeno.meepo.ui.search.adapter.SearchSockAdapter
import com.qualeno.meepo.ui.search.adapter.SearchSubjectAdapter
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.item_search_panel.view.*
import org.jetbrains.anko.dip
import unnamed.getColorCompat

class ItemSearchPanel @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * A new adapter is made on every setData call, so any reference taken earlier goes stale.
     */
    var adapter: BaseSearchAdapter<CleverV2Adapter.CleverHolder<Any>, Any>? = null
    /**
     * Kept only so the next setData can remove it. Without that step, each call would add another
     * decoration and the gaps would keep growing.
     */
    private var dividerDecoration: HorizontalDividerItemDecoration? = null

    init {
        // Inflates into this view, which is why the synthetic view properties used in setData
        // resolve.
        inflate(context, R.layout.item_search_panel, this)
    }


    fun setData(
            keyWords: String,
            panel: SearchPresenter.SearchPanel
    ) {
        panel_hearder.bindPanel(panel, keyWords)
        // The link and divider show only when the server count exceeds the results held. A count
        // of 25 with 5 results shows them; 5 with 5 hides them.
        tv_search_more.visibility = if (panel.count > panel.result.size) View.VISIBLE else View.GONE
        divicer.visibility = if (panel.count > panel.result.size) View.VISIBLE else View.GONE

        val context = context
        // Types 2 to 6 each get their own adapter, and any other type falls back to
        // SearchSockAdapter. The unchecked cast lets every adapter be stored in the single field.
        adapter=
                when (panel.type) {
                    2 -> {
                        SearchSockAdapter(context)
                    }
                    3 -> {
                        SearchPlateAdapter(context)
                    }
                    4 -> {
                        SearchSubjectAdapter(context)
                    }
                    5 -> {
                        SearchKuaixunAdapter(context)
                    }
                    6 -> {
                        SearchArticleAdapter(context)
                    }
                    else -> {
                        SearchSockAdapter(context)
                    }
                } as BaseSearchAdapter<CleverV2Adapter.CleverHolder<Any>, Any>

        // The keyword is set before the adapter is attached, so the first bind already highlights
        // it.
        adapter?.keyword=keyWords
        adapter?.setData(panel.result,true)
        recycler_view.adapter = adapter


        // Type 3 gets a 10dp white gap after every item, including the last. Types 5 and 6 get a
        // 10dp grey gap between items. Every other type gets a 1dp divider inset 20dp on each
        // side.
        when(panel.type){
            3 ->{
                dividerDecoration?.let { recycler_view.removeItemDecoration(it) }
                dividerDecoration =
                        HorizontalDividerItemDecoration.Builder(context)
                                .size(context.dip(10))
                                .color(context.getColorCompat(R.color.white))
                                .showLastDivider()
                                .build()
                recycler_view.addItemDecoration(dividerDecoration!!)
            }
            5,6 ->{
                dividerDecoration?.let { recycler_view.removeItemDecoration(it) }
                dividerDecoration = HorizontalDividerItemDecoration.Builder(context)
                        .size(context.dip(10))
                        .color(context.getColorCompat(R.color.grey))
                        .build()
                recycler_view.addItemDecoration(dividerDecoration!!)
            }
            else ->{
                dividerDecoration?.let { recycler_view.removeItemDecoration(it) }
                dividerDecoration =
                        HorizontalDividerItemDecoration.Builder(context)
                                .size(context.dip(1))
                                .margin(context.dip(20), context.dip(20))
                                .color(context.getColorCompat(R.color.xgb_item_divider))
                                .build()
                recycler_view.addItemDecoration(dividerDecoration!!)
            }
        }


        // The listener is replaced on each call, so it uses the current keyword. Types outside 2
        // to 6 have no branch, so for them a tap on a visible link opens nothing.
        tv_search_more.setOnClickListener {
            when (panel.type) {
                2 -> Router.open("https://app.example/searchmore/2/$keyWords")
                3 -> Router.open("https://app.example/searchmore/3/$keyWords")
                4 -> Router.open("https://app.example/searchmore/4/$keyWords")
                5 -> Router.open("https://app.example/searchmore/5/$keyWords")
                6 -> Router.open("https://app.example/searchmore/6/$keyWords")
            }
        }
    }
}
