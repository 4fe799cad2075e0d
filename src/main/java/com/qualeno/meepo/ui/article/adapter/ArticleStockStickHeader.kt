/*
 * Supplies sticky section headers for a list of MessageRelatedStockPlate. The header id of a
 * position is that item's type, so consecutive items with the same type share one header. The
 * title is chosen from that id: 1 gets the stock title and 2 the plate title. The list is passed
 * in at construction, so positions must line up with the list the rows are drawn from.
 */
package com.qualeno.meepo.ui.article.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersAdapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.MessageRelatedStockPlate

class ArticleStockStickHeader(private val plates: MutableList<out MessageRelatedStockPlate>?) :
    StickyHeadersAdapter<ArticleStockStickHeader.HeaderHolder> {

    override fun onBindViewHolder(viewholder: HeaderHolder?, position: Int) {
        bindHeaderHolder(viewholder, position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): HeaderHolder {
        return createHeaderHolder(parent, position)
    }

    /**
     * 用HeaderId作为标题
     */
    override fun getHeaderId(position: Int): Long {
        // A null list or null item gives header id 0.
        return plates?.get(position)?.type?.toLong() ?: 0L
    }

    private fun createHeaderHolder(parent: ViewGroup, viewType: Int): HeaderHolder {
        // The header is inflated without a parent view.
        val view = View.inflate(parent.context, R.layout.view_article_related_head, null)
        return HeaderHolder(view)
    }

    private fun bindHeaderHolder(holder: HeaderHolder?, position: Int) {
        val type = getHeaderId(position)
        // Ids other than 1 or 2 leave the title unchanged, so a reused header keeps its earlier
        // text.
        if (type == 1L) {
            holder?.setTitle("股票")
        } else if (type == 2L) {
            holder?.setTitle("板块")
        }
    }

    class HeaderHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        fun setTitle(title: String) {
            itemView.findViewById<TextView>(R.id.tv_header_title).text = title
        }
    }
}
