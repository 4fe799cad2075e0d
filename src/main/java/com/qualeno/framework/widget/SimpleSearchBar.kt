/*
 * A search bar with a back image and a WscnSearchView inflated from view_simple_search_bar. Each
 * method looks the view up by id and forwards to it, so listeners, hint, query and focus all
 * belong to the inner search view.
 */
package com.qualeno.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.WscnSearchView
import kotlin.jvm.JvmOverloads

class SimpleSearchBar @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_simple_search_bar, this)
        // Sets the search text size once, right after inflation.
        findViewById<WscnSearchView>(R.id.search_view).setTextSize(14f)
    }

    fun setBackClick(listener: OnClickListener) {
        findViewById<ImageView>(R.id.img_back).setOnClickListener(listener)
    }

    fun setOnQueryTextListener(listener: SearchView.OnQueryTextListener) {
        findViewById<WscnSearchView>(R.id.search_view).setOnQueryTextListener(listener)
    }

    fun setSearchEmptyListener(searchEmptyListener: WscnSearchView.SearchEmptyListener) {
        findViewById<WscnSearchView>(R.id.search_view).setSearchEmptyListener(searchEmptyListener)
    }

    fun requestSearchFocus() {
        findViewById<WscnSearchView>(R.id.search_view).requestFocus()
    }

    fun clearSearchFocus() {
        findViewById<WscnSearchView>(R.id.search_view).clearFocus()
        // Focus is cleared from the inner search view first and then from the bar itself.
        clearFocus()
    }

    fun setHint(hint: CharSequence) {
        findViewById<WscnSearchView>(R.id.search_view).queryHint = hint
    }

    /**
     * Forwards both the text and the submit flag unchanged to the inner search view.
     */
    fun setQuery(query: CharSequence, submit: Boolean) {
        findViewById<WscnSearchView>(R.id.search_view).setQuery(query, submit)
    }

}
