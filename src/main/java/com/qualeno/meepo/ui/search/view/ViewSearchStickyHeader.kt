/*
 * A sticky header view for a search results panel that shows the panel's name and count. It hides
 * its divider for panels of type 3 and shows it for every other type.
 */
package com.qualeno.meepo.ui.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.growingio.android.sdk.autoburry.VdsAgent
import com.qualeno.meepo.R
import com.qualeno.meepo.business.search.SearchPresenter

class ViewSearchStickyHeader @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr:
    Int =
        0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_search_sticky_header, this)
    }

    fun bindPanel(panel: SearchPresenter.SearchPanel, keyWords: String) {
        // Label example: a panel with name "Stocks" and count 12 shows "Stocks 12".
        findViewById<TextView>(R.id.tv_type).text = "${panel.name} ${panel.count}"
        // Both branches set the divider explicitly, so a header rebound from a type 3 panel to
        // another type gets its divider back.
        if(panel.type == 3){
            val divider = findViewById<View>(R.id.view_divicer)
            divider.visibility = View.GONE
            VdsAgent.onSetViewVisibility(divider, View.GONE)
        }else{
            val divider = findViewById<View>(R.id.view_divicer)
            divider.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(divider, View.VISIBLE)
        }
    }
}
