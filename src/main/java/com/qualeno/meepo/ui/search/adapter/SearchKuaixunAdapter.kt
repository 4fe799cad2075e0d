/*
 * Renders Message items in BaseMessageItemView cards. Once the card has its data, the inherited
 * keyword goes to StringUtil.highlightKeyword with the title and summary text and their TextViews.
 * The typed createHolder and bindHolder do the real work behind onCreateHolder and onBindHolder.
 * Their casts throw ClassCastException on a mismatched holder or item.
 */
package com.qualeno.meepo.ui.search.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.qualeno.framework.utilities.StringUtil
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.bean.message.Message
import com.qualeno.tuoshui.R

class SearchKuaixunAdapter(context: Context?) : BaseSearchAdapter<CleverHolderCompat<*>, Any>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as SearchKuaixunHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHolder(parent,viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): SearchKuaixunHolder {
        // Each created holder gets its own BaseMessageItemView built from the adapter's context,
        // with no branch on viewType.
        val view = BaseMessageItemView(context)
        return SearchKuaixunHolder(view)
    }

    fun bindHolder(holder: SearchKuaixunHolder, position: Int) {
        val item = mData[position] as Message
        holder.bindMessage(item)
    }

    inner class SearchKuaixunHolder(val card: BaseMessageItemView) :
            CleverV2Adapter.CleverHolder<Any>(card) {
        override fun setData(data: Any) {
            bindMessage(data as Message)
        }

        fun bindMessage(data: Message) {
            // The order matters: setData fills the card before the highlightKeyword calls touch
            // its title and summary views, and both calls read the keyword current at bind time.
            card.setData(data)
            StringUtil.highlightKeyword(keyword, data.title, card.findViewById<TextView>(R.id.tv_message_title), com.qualeno.meepo.R.color.xgb_stock_up)
            StringUtil.highlightKeyword(keyword, data.summary, card.findViewById<TextView>(R.id.tv_message_summary), com.qualeno.meepo.R.color.xgb_stock_up)

        }

    }
}
