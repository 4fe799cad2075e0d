/*
 * Draws a top navigation bar whose search, back and share buttons pass their taps to an
 * INavigationToolAdapter. setAdapter also fills in the title and decides whether the back button
 * is shown. The bar pads its top by the status bar height.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.qualeno.meepo.R

import kotlinx.android.synthetic.main.view_dingpan_nav.view.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.topPadding

import unnamed.getStatusBarHeight

class DingPanNavView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * The adapter is nullable. Taps that happen before setAdapter is called reach safe calls on
     * null and do nothing.
     */
    private var adapter: INavigationToolAdapter? = null

    init {

        context.let {
            backgroundResource = R.color.dark_blue_01
            topPadding = this.context.getStatusBarHeight()
            inflate(it, R.layout.view_dingpan_nav, this)

            img_search.setOnClickListener {
                adapter?.openSearch()
            }

            btn_back.setOnClickListener {
                adapter?.goBack()
            }

            img_share.setOnClickListener {
                adapter?.share()
            }

        }
    }

    fun setAdapter(adapter: INavigationToolAdapter?) {
        // The adapter is assigned first. If isTitleVisible or getTitle throws, the exception is
        // only printed and the new adapter stays set.
        try {
            this.adapter = adapter
            // INVISIBLE keeps the button's space in the layout. Passing a null adapter hides the
            // button and sets the title text to null.
            btn_back.visibility = if (adapter != null && adapter.isTitleVisible()) View.VISIBLE else View.INVISIBLE
            tv_title.text = adapter?.getTitle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
