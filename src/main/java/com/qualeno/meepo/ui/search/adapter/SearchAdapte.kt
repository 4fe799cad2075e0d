/*
 * Shows SearchPresenter.SearchPanel items in ItemSearchPanel rows and passes this adapter's own
 * keyword to each panel when it binds. onCreateHolder and onBindHolder hand off to the typed
 * createHolder and bindHolder. Those casts throw ClassCastException for any other holder or item
 * type. Item ids are the row positions.
 */
package com.qualeno.meepo.ui.search.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.business.search.SearchPresenter
import com.qualeno.meepo.ui.search.view.ItemSearchPanel

class SearchAdapte(context: Context?) :
    CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
    var keyword = ""

    init {
        // Stable ids come from getItemId, which returns the position itself, so row 3 has id 3
        // whatever item it holds.
        setHasStableIds(true)
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as SearchHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): SearchHolder {
        val panel = ItemSearchPanel(parent.context)
        return SearchHolder(panel)
    }

    fun bindHolder(holder: SearchHolder, position: Int) {
        holder.bindPanel(mData[position] as SearchPresenter.SearchPanel)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class SearchHolder(val panel: ItemSearchPanel) : CleverV2Adapter.CleverHolder<Any>(panel) {
        override fun setData(data: Any) {
            bindPanel(data as SearchPresenter.SearchPanel)
        }

        /**
         * The keyword is read at bind time, so a new keyword reaches only rows bound after it is
         * set.
         */
        fun bindPanel(data: SearchPresenter.SearchPanel) {
            panel.setData(keyword, data)
        }
    }
}
