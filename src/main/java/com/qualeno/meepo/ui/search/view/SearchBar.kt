/*
 * A search header that inflates its own layout, sets the search field's text to 14, and lets
 * callers attach listeners to the back icon, the filter area and the search field's query events.
 * Focus moves between the search field and the bar itself, so callers can take input focus away
 * from the field or give it back without touching the child views.
 */
package com.qualeno.meepo.ui.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.WscnSearchView
import com.qualeno.meepo.R

class SearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_search_bar, this)
        findViewById<WscnSearchView>(R.id.search_view).setTextSize(14f)
    }


    fun setBackClick(listener: View.OnClickListener) {
        findViewById<ImageView>(R.id.img_back).setOnClickListener(listener)
    }

    fun setFilterClick(listener: View.OnClickListener) {
        findViewById<LinearLayout>(R.id.layout_filter).setOnClickListener(listener)
    }

    fun setOnQueryTextListener(listener: SearchView.OnQueryTextListener) {
        findViewById<WscnSearchView>(R.id.search_view).setOnQueryTextListener(listener)
    }


    /**
     * After the field gives up focus, the bar itself asks for it.
     */
    fun clearSearchFocus() {
        findViewById<WscnSearchView>(R.id.search_view).clearFocus()
        requestFocus()
    }

    /**
     * The bar drops its own focus first, so the request can go to the search field.
     */
    fun focusSearchView() {
        clearFocus()
        findViewById<WscnSearchView>(R.id.search_view).requestFocus()
    }
}
