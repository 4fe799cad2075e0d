/*
 * Inflates a simple search bar layout into this RelativeLayout and sets the search text size to
 * 14. Callers can attach a back-button click listener and a query listener. Two helpers move focus
 * between the bar and its search field. Each method looks up its child with findViewById on every
 * call.
 */
package com.qualeno.meepo.ui.index.zixuan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.WscnSearchView
import com.qualeno.meepo.R

class ZXSearchBar @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_simple_search_bar, this)
        findViewById<WscnSearchView>(R.id.search_view).setTextSize(14.0f)
    }


    fun setBackClick(listener: OnClickListener) {
        findViewById<ImageView>(R.id.img_back).setOnClickListener(listener)
    }

    fun setOnQueryTextListener(listener: SearchView.OnQueryTextListener) {
        findViewById<WscnSearchView>(R.id.search_view).setOnQueryTextListener(listener)
    }

    /**
     * Clearing the search view first and then requesting focus on the bar moves focus off the
     * search field.
     */
    fun clearSearchFocus() {
        findViewById<WscnSearchView>(R.id.search_view).clearFocus()
        requestFocus()
    }

    /**
     * This is the reverse order: the bar drops focus, then the search view asks for it.
     */
    fun requestSearchFocus() {
        clearFocus()
        findViewById<WscnSearchView>(R.id.search_view).requestFocus()
    }

}
