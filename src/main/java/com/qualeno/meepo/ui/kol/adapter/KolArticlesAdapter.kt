/*
 * Builds one KolItemFeedView per row and binds each StarkArticle from mData through ArticleHolder,
 * which forwards the data to the view.
 */
package com.qualeno.meepo.ui.kol.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.meepo.ui.kol.view.feed.KolItemFeedView

/**
 * A KOL's articles on the profile page, one feed item each; their header does not open the profile
 * again.
 */
class KolArticlesAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<StarkArticle>, StarkArticle>(context) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<StarkArticle> {
        // disableHeaderClick returns the view itself, so the call chains.
        val view = KolItemFeedView(parent.context).disableHeaderClick()
        // The view is made in code without a parent, so it needs list layout params: full width,
        // its own height.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ArticleHolder(view)
    }

    override fun onBindHolder(holder: CleverV2Adapter.CleverHolder<StarkArticle>, position: Int) {
        // Rows bind straight from mData by position.
        holder.setData(mData[position])
    }

    class ArticleHolder(private val view: KolItemFeedView) : CleverV2Adapter.CleverHolder<StarkArticle>(view) {
        override fun setData(data: StarkArticle) {
            view.setData(data)
        }
    }
}
