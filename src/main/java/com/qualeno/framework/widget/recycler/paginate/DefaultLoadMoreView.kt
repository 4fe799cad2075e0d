/*
 * Builds the loading row in code, with no layout file: a full-width frame 48 dp tall holding a 24
 * dp spinner in its centre.
 */
package com.qualeno.framework.widget.recycler.paginate

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.dip

/** A small spinner, centred, as the loading row. */
class DefaultLoadMoreView : LoadingListItemCreator {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = FrameLayout(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.dip(48))
        row.addView(ProgressBar(parent.context), FrameLayout.LayoutParams(parent.dip(24), parent.dip(24), Gravity.CENTER))
        // ViewHolder is abstract, so an empty anonymous subclass wraps the row.
        return object : RecyclerView.ViewHolder(row) {}
    }

    /**
     * Nothing to bind: the spinner looks the same at every position.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }
}
