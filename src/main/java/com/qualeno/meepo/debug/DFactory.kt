/*
 * Loads debug-screen data from JSON files bundled in the app's assets: menu items, videos, live
 * filters, search filters and stocks. Each loader opens its asset, reads it whole with
 * streamToString and parses it with parseList into a list of the given type. Nothing is cached, so
 * every call reads the file again. AssetManager.open throws IOException when an asset is missing;
 * only loadStocks declares this for Java callers, though every loader can throw it.
 */
package com.qualeno.meepo.debug

import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.data.parseList
import com.qualeno.framework.data.streamToString
import com.qualeno.meepo.bean.SearchFilter
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.ui.index.live.MessageLiveFilter

import java.io.IOException

object DFactory {

    fun loadDebugItems(): List<DItem> {
        return AppProvider.get().assets.open("debug.json")
                .streamToString()
                .parseList(DItem::class.java)
    }

    fun loadVideoItems(): List<VideoItem> {
        return AppProvider.get().assets.open("videos.json")
                .streamToString()
                .parseList(VideoItem::class.java)
    }

    fun loadFilters(): List<MessageLiveFilter.FilterBean> {
        return AppProvider.get().assets.open("filters.json")
                .streamToString()
                .parseList(MessageLiveFilter.FilterBean::class.java)
    }

    fun loadSearchFilters(): List<SearchFilter> {
        return AppProvider.get().assets.open("search_filters.json")
                .streamToString()
                .parseList(SearchFilter::class.java)
    }

    @Throws(IOException::class)
    fun loadStocks(): List<Stock> {
        return AppProvider.get().assets.open("stocks.json")
                .streamToString()
                .parseList(Stock::class.java)
    }
}
