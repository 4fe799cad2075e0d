/*
 * Process-wide store for search history, hot search terms and hot keyword click counts. History is
 * kept as a JSON list in LocalConfig under "search_history", read once at first use and rewritten
 * by addHistory, clearHistory and saveHistory. updateHotSearches flattens a hot result into one
 * list of names that randomHotSearch picks from. countClick adds up clicks per id until
 * uploadHotKeyTrack reports them and clears them once a response arrives.
 */
package com.qualeno.meepo.ui.search

import com.tencent.mm.opensdk.utils.Log
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.data.parseList
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.search.SearchHotResult
import com.qualeno.meepo.business.search.SearchApi

object SearchDataUtil {
    private val hotSearches = arrayListOf<String>()
    private var hotResult = SearchHotResult()
    private var searchHistory: MutableList<String>? = mutableListOf()
    private var clickCounts: MutableMap<String, Int> = HashMap()

    init {
        // clearHistory stores an empty string, which is read here as an empty list; unparsable
        // text also falls back to an empty list.
        var s = LocalConfig.getString("search_history").trim()
        try {
            searchHistory = if (s.isEmpty()) ArrayList() else s.parseList(String::class.java)
        } catch (e: Exception) {
            searchHistory = ArrayList()
        }

        // keep only the 20 most recent entries
        searchHistory?.let {
            if (it.size > 20) {
                // Removes from the end backwards so indices stay valid; with 23 entries it removes
                // 22, 21 and 20, leaving indices 0 to 19. The list is cut only here, at load;
                // addHistory does not cap it.
                for (i in it.size - 1 downTo 20) {
                    it.removeAt(i)
                }
            }
        }
    }

    fun addHistory(key: String) {
        if (key.isEmpty()) {
            return
        }
        // With no history list, nothing is recorded.
        val history = searchHistory ?: return
        // entries are stored cut to at most 10 characters
        var historyTemp = if (key.length > 10) {
            key.substring(0, 10)
        } else {
            key
        }
        // Compares after cutting, so two keys with the same first 10 characters are one entry; a
        // repeat moves to the front, for example [a, b] plus b gives [b, a].
        if (history.contains(historyTemp)) {
            history.remove(historyTemp)
        }
        history.add(0, historyTemp)
        LocalConfig.putString("search_history", history.toJson())
    }

    fun clearHistory() {
        searchHistory?.clear()
        LocalConfig.putString("search_history", "")
    }

    fun getSearchHistory(): List<String>? {
        return searchHistory
    }

    fun saveHistory() {
        LocalConfig.putString("search_history", (searchHistory ?: return).toJson())
    }

    /**
     * The hot searches last given to updateHotSearches.
     */
    fun hotResult(): SearchHotResult {
        return hotResult
    }

    fun updateHotSearches(result: SearchHotResult) {
        hotResult = result
        hotSearches.clear()
        // Order is plates, then hot_searches, then stocks; return@forEach skips only a null entry
        // or name, not the rest of the loop.
        result.plates?.forEach { hotSearches.add(it?.uniqueName() ?: return@forEach) }
        result.hot_searches?.forEach { hotSearches.add(it.name ?: return@forEach) }
        result.stocks?.forEach { hotSearches.add(it?.uniqueName() ?: return@forEach) }
    }

    fun randomHotSearch(): String {
        if (hotSearches.isEmpty()) {
            return ""
        }
        // Shuffling all indices and taking the last gives one random index; with 3 terms each
        // index is equally likely.
        val index = (0 until hotSearches.size).shuffled().last()
        return hotSearches[index]
    }

    fun countClick(id: String) {
        // A first click stores 1.
        clickCounts.put(id, (clickCounts[id] ?: 0) + 1)
    }

    fun uploadHotKeyTrack() {
        if (clickCounts.isEmpty()) {
            return
        }
        val items = mutableListOf<Map<String, Any>>()
        clickCounts.forEach {
            // Each id becomes one item, for example {"id": "x", "click_times": 2}.
            items.add(mutableMapOf("id" to it.key, "click_times" to it.value))
        }

        ApiFactory.create(SearchApi::class.java).hotSearchReport(mutableMapOf("items" to items)).toWscnResponse().subscribe {
            // Counts are cleared only when a response is delivered.
            clickCounts.clear()
            Log.d("uploadHotKeyTrack", "succeed")
        }
    }
}
