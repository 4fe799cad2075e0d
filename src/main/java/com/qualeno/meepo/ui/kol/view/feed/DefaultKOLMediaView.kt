/*
 * Fills a feed item's media container with a nine-grid of images built from the article's
 * comma-separated image URIs, and hides the container when there are none.
 */
package com.qualeno.meepo.ui.kol.view.feed

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.qualeno.meepo.base.feeds.IFeedMediaView
import com.qualeno.meepo.base.feeds.multiple.FeedNineGirdImageView
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.robin.Router

class DefaultKOLMediaView : IFeedMediaView<StarkArticle> {
    override fun bindMedia(context: Context, parent: ViewGroup, data: StarkArticle) {
        // Clearing first stops a reused container from stacking grids, and it is made visible
        // again because an earlier bind may have set it to GONE.
        parent.removeAllViews()
        parent.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(data.image_uris)) {
            val list = data.image_uris.split(",")
            val nineGrid = FeedNineGirdImageView(context)
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            nineGrid.setData(list)
            parent.addView(nineGrid, params)
        } else {
            parent.visibility = View.GONE
        }
    }

    private fun openVideo(article: StarkArticle) {
        Router.build("https://xuangubao.cn/kol/video").withParam("id", article.id).withParam("url", article.video_uris).navigate()
    }
}
