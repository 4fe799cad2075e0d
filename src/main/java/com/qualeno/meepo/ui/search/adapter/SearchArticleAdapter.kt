/*
 * Binds Message items into BaseMessageItemView cards. After that it passes the inherited keyword,
 * the title and the summary, along with their TextViews, to StringUtil.highlightKeyword.
 * onCreateHolder and onBindHolder forward to the typed createHolder and bindHolder. Each of these
 * casts, so a holder or item of another type throws ClassCastException.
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

class SearchArticleAdapter(context: Context?) :
    BaseSearchAdapter<CleverHolderCompat<*>, Any>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as SearchArticleHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHolder(parent,viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): SearchArticleHolder {
        // Each row is a new BaseMessageItemView built from the adapter's context, whatever
        // viewType is.
        val view = BaseMessageItemView(context)
        return SearchArticleHolder(view)
    }

    fun bindHolder(holder: SearchArticleHolder, position: Int) {
        val item = mData[position] as Message
        holder.bindMessage(item)
    }

    inner class SearchArticleHolder(val card: BaseMessageItemView) :
            CleverV2Adapter.CleverHolder<Any>(card) {
        override fun setData(data: Any) {
            bindMessage(data as Message)
        }

        fun bindMessage(data: Message) {
            // card.setData runs first, so the two highlightKeyword calls act on the views it has
            // just filled. Each call uses the keyword as it stands when the row binds.
            card.setData(data)
            StringUtil.highlightKeyword(keyword, data.title, card.findViewById<TextView>(R.id.tv_message_title), com.qualeno.meepo.R.color.xgb_stock_up)
            StringUtil.highlightKeyword(keyword, data.summary, card.findViewById<TextView>(R.id.tv_message_summary), com.qualeno.meepo.R.color.xgb_stock_up)
        }
    }
}
