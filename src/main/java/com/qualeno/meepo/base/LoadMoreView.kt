package com.qualeno.meepo.base

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.widget.recycler.paginate.LoadingListItemCreator
import org.jetbrains.anko.dip

/**
 * The app's row at the end of a list while the next page loads: a small spinner and "加载中".
 */
class LoadMoreView : LoadingListItemCreator {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = LinearLayout(parent.context)
        row.gravity = Gravity.CENTER
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.dip(48))
        row.addView(ProgressBar(parent.context), LinearLayout.LayoutParams(parent.dip(18), parent.dip(18)))
        val text = TextView(parent.context)
        text.text = "加载中"
        text.textSize = 13f
        text.setPadding(parent.dip(8), 0, 0, 0)
        row.addView(text)
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }
}
