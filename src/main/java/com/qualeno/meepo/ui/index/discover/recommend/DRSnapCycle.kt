/*
 * Wraps a five-column grid of slide icons in 10dp side padding. DRSnapCycleAdapter does the
 * binding and click handling; setData only passes the list on to it.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.index.SlideIcon
import kotlinx.android.synthetic.main.view_recommend_snap.view.*
import org.jetbrains.anko.dip

class DRSnapCycle @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public, and null when the view has no context; setData then does nothing.
     */
    val adapter: DRSnapCycleAdapter? by lazy { context?.let { DRSnapCycleAdapter(it) } }

    init {
        setPadding(dip(10), 0, dip(10), 0)
        View.inflate(context, R.layout.view_recommend_snap, this)
        setupRecyclerView()

    }

    private fun setupRecyclerView() {
        recycler_view?.run {
            layoutManager = GridLayoutManager(context, 5)
            this.adapter = this.adapter
        }

        recycler_view.adapter = adapter
    }

    fun setData(slideIconList: List<SlideIcon>?) {
        adapter?.setData(data = slideIconList, needClear = true)
    }
}
