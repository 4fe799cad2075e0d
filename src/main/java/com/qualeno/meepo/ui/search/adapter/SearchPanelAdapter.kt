/*
 * Renders SearchPresenter.SearchPanel items in ItemSearchPanel rows and binds each one with the
 * inherited keyword. Creation and binding go through the typed createHolder and bindHolder. Their
 * casts throw ClassCastException for other holder or item types.
 */
package com.qualeno.meepo.ui.search.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.business.search.SearchPresenter
import com.qualeno.meepo.ui.search.view.ItemSearchPanel

class SearchPanelAdapter(context: Context) : BaseSearchAdapter<CleverHolderCompat<*>, Any>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as SearchPanelHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): SearchPanelHolder {
        // Built from the adapter's context, not parent.context as SearchAdapte does.
        val panel = ItemSearchPanel(context)
        return SearchPanelHolder(panel)
    }

    fun bindHolder(holder: SearchPanelHolder, position: Int) {
        holder.bindPanel(mData[position] as SearchPresenter.SearchPanel)
    }

    inner class SearchPanelHolder(val panelView: ItemSearchPanel) :
            CleverV2Adapter.CleverHolder<Any>(panelView) {
        override fun setData(data: Any) {
            bindPanel(data as SearchPresenter.SearchPanel)
        }

        fun bindPanel(data: SearchPresenter.SearchPanel) {
            // keyword is read when the row binds, so setting it shows on existing rows only after
            // they bind again.
            panelView.setData(keyword, data)
        }
    }
}
