/*
 * Lists SearchFilter items as fixed-height SearchFilterItemView cells and marks one as selected.
 * bindHolder fills the cell and highlights it when its position equals selectedIndex. It also
 * hides the divider on every third cell. A change to selectedIndex shows only on rows bound after
 * the change.
 */
package com.qualeno.meepo.ui.search.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.SearchFilter
import com.qualeno.meepo.ui.search.view.SearchFilterItemView

import org.jetbrains.anko.dip

class SearchFilterAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
    /**
     * Position of the highlighted row. It defaults to the first row, and a value outside the data
     * highlights none.
     */
    var selectedIndex: Int = 0

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as SearchFilterHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): SearchFilterHolder {
        val view = SearchFilterItemView(context)
        // Width wraps the content, while the height is 56dp converted to pixels by Anko's dip.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                view.context.dip(56))
        return SearchFilterHolder(view)
    }

    fun bindHolder(holder: SearchFilterHolder, position: Int) {
        // Binding runs data first, then selection, then divider. For position 2, (2+1)%3 == 0
        // hides the divider, as at 5 and 8, while 0, 1, 3 and 4 keep it.
        holder.bindFilter(mData[position] as SearchFilter)
        holder.setSelectedState(position == selectedIndex)
        // no divider after every third item
        holder.setDividerVisible((position + 1) % 3 != 0)
    }

    /**
     * Nested rather than inner, since the holder reads no adapter state.
     */
    class SearchFilterHolder(val filterView: SearchFilterItemView) :
            CleverV2Adapter.CleverHolder<Any>(filterView) {
        override fun setData(data: Any) { bindFilter(data as SearchFilter) }

        fun bindFilter(data: SearchFilter) {
            filterView.setData(data)
        }

        fun setDividerVisible(visible: Boolean) {
            filterView.setDividerVisible(visible)
        }

        fun setSelectedState(selected: Boolean) {
            filterView.setHighlighted(selected)
        }
    }
}
