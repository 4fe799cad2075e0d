/*
 * Supplies sticky section headers for the list kept by ArticleBottomRelatedAdapter, grouping rows
 * by that adapter's view type. getHeaderId turns a row's type into a header id, and
 * bindStickHolder turns that id back into a title, so both must use the same two id constants. It
 * holds no item data and reads everything through the wrapped adapter.
 */
package com.qualeno.meepo.ui.article.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersAdapter
import com.qualeno.meepo.R

class ArticleBottomSticky(private val relatedAdapter: ArticleBottomRelatedAdapter) : StickyHeadersAdapter<ArticleBottomSticky.StickHolder> {
    override fun onBindViewHolder(holder: StickHolder?, i: Int) {
        bindStickHolder(holder, i)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, i: Int): StickHolder {
        return createStickHolder(parent, i)
    }

    fun createStickHolder(parent: ViewGroup?, i: Int): StickHolder {
        val viewHolder: StickHolder

        // Inflates with no root, so the header view gets no layout params from parent.
        viewHolder = StickHolder(View.inflate(parent?.context, R.layout.sticky_article_item, null))
        return viewHolder
    }

    fun bindStickHolder(holder: StickHolder?, i: Int) {
        holder?.apply {
            itemView?.apply {
                // Rows with header id 0 match neither branch, so their title keeps the inflated
                // layout's text.
                when (getHeaderId(i)) {
                    100_000L -> {
                        findViewById<TextView>(R.id.tv_article_sticky_title).text = relatedAdapter.headerTitle
                    }
                    100_001L -> {
                        findViewById<TextView>(R.id.tv_article_sticky_title).text = "相关推荐"
                    }
                }
            }
        }
    }

    // Comments share one header, related articles another; other items have none
    override fun getHeaderId(position: Int): Long {
        // For example, a comment row has type 1 and gets 100_000, and a related-article row has
        // type 3 and gets 100_001.
        when (relatedAdapter.getItemViewType(position)) {
            1 -> {
                return 100_000L
            }
            3 -> {
                return 100_001L
            }
        }
        return 0
    }

    inner class StickHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
