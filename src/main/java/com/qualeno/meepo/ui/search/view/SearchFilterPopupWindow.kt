/*
 * A full-width drop-down that shows search filters in a three-column grid. A tap on a filter
 * reports it to the listener and then closes the popup. Callers set a listener, pass the filters
 * and call playEnterAnimation after showing the popup. The overridden dismiss handles every close,
 * whether from a filter tap or from the dimmed cancel area. It plays the exit animations first and
 * closes the window 200 ms later.
 */
package com.qualeno.meepo.ui.search.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.framework.widget.recycler.clever.ItemClickListener
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.SearchFilter
import com.qualeno.meepo.ui.search.adapter.SearchFilterAdapter

class SearchFilterPopupWindow(val context: Context) : PopupWindow(context) {

    /**
     * The animations are loaded once and reused on every open and close.
     */
    private val enterAnimation = AnimationUtils.loadAnimation(context, R.anim.popup_top_in)
    private val exitAnimation = AnimationUtils.loadAnimation(context, R.anim.popup_top_out)
    private var recyclerView: ObservableRecyclerView? = null
    private var cancelView: View? = null
    private var listener: OnFilterListener? = null


    init {
        val contentView = View.inflate(context, R.layout.popwindow_search_filter, null)
        recyclerView = contentView.findViewById(R.id.recycler_view)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        cancelView = contentView.findViewById<View>(R.id.view_cancel)
        contentView.findViewById<View>(R.id.view_cancel).setOnClickListener {
            dismiss()
        }

        // A transparent background lets the dimmed cancel view show through, and isFocusable lets
        // the window take input.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isClippingEnabled = false
        isFocusable = true
        isOutsideTouchable = false
        this.contentView = contentView
    }

    fun setFilterListener(listener: OnFilterListener?) {
        this.listener = listener
    }

    /**
     * Each call builds a new adapter, so an earlier selection is not kept. Any exception while it
     * is set up is printed and then ignored.
     */
    fun setFilters(filters: List<SearchFilter>) {
        try {
            val adapter = SearchFilterAdapter(context)
            adapter.setData(filters, true)
            recyclerView?.let {
                it.layoutManager = GridLayoutManager(it.context, 3)
                it.adapter = adapter
            }

            adapter.setItemClickListener(object : ItemClickListener {
                override fun onItemClick(v: View, i: Int) {
                    // The selection is reported before the highlighted index changes. The
                    // overridden dismiss then calls onDismiss, so a tap fires onFilterSelected and
                    // then onDismiss.
                    listener?.onFilterSelected(filters[i])
                    adapter.selectedIndex = i
                    adapter.notifyDataSetChanged()
                    dismiss()
                }

                override fun onItemLongClick(v: View, i: Int) {
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun playEnterAnimation() {
        recyclerView?.startAnimation(enterAnimation)
        // The dim fades from 0 to 0.4 alpha. fillAfter keeps it at 0.4 after the fade ends.
        val alphaAnimation = AlphaAnimation(0f, 0.4f)
        alphaAnimation.duration = 200
        alphaAnimation.fillAfter = true
        // The dim starts 200 ms after the list starts sliding in.
        Handler(Looper.getMainLooper()).postDelayed({
            cancelView?.let {
                it.startAnimation(alphaAnimation)
                cancelView?.setBackgroundResource(R.color.black_main)
            }
        }, 200)
    }

    override fun dismiss() {
        // The listener hears about the close when the exit animation starts, 200 ms before the
        // window really closes.
        listener?.onDismiss()
        recyclerView?.startAnimation(exitAnimation)
        val alphaAnimation = AlphaAnimation(0.4f, 0f)
        alphaAnimation.duration = 200
        alphaAnimation.fillAfter = true
        cancelView?.setBackgroundResource(R.color.black_main)
        cancelView?.startAnimation(alphaAnimation)
        // Actually dismiss once the exit animations have finished
        recyclerView?.let {
            Handler(Looper.getMainLooper()).postDelayed({
                super.dismiss()
                // The cancel view goes back to transparent, so the next open starts with no dim
                // until the enter fade begins.
                cancelView?.setBackgroundResource(R.color.transparent)
            }, 200)
        }

    }


    interface OnFilterListener {

        fun onFilterSelected(filter: SearchFilter)
        fun onDismiss()
    }

}
