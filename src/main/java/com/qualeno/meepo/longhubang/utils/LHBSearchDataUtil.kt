/*
 * Keeps the search history in memory, with the newest key at index 0. It loads the history once
 * from LocalConfig as JSON and writes the whole list back after each change.
 */
package com.qualeno.meepo.longhubang.utils

import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.data.parseList
import com.qualeno.framework.data.toJson

object LHBSearchDataUtil {
    private var searchHistory: MutableList<String>? = arrayListOf()

    private const val SEARCH_HISTORY = "search_history_lhb"

    private const val LIMIT_SEARCH_COUNT = 20

    init {
        val data = LocalConfig.getString(SEARCH_HISTORY).trim()
        searchHistory = try {
            // Unreadable stored JSON falls back to an empty history instead of failing.
            if (data.isEmpty()) arrayListOf() else data.parseList(String::class.java)
        } catch (e: Exception) {
            arrayListOf()
        }
        searchHistory?.let {
            // Removes every index from 20 up, working from the end: with 23 stored, indices 22, 21
            // and 20 go. The cap applies only at load.
            for (i in (it.size - 1) downTo LIMIT_SEARCH_COUNT) {
                it.removeAt(i)
            }
        }
    }


    fun addSearchKey(key: String) {
        if (key.isEmpty()) return

        searchHistory?.let {
            // Keys are cut to 10 characters before the duplicate check, so two long keys that
            // share their first 10 characters count as one.
            val realKey = if (key.length > 10) {
                key.substring(0, 10)
            } else {
                key
            }
            if (it.contains(realKey)) {
                it.remove(realKey)
            }
            it.add(0, realKey)
            LocalConfig.putString(SEARCH_HISTORY, it.toJson())
        }
    }

    fun clearSearchHistory() {
        searchHistory?.clear()
        LocalConfig.putString(SEARCH_HISTORY, "")
    }


    fun getSearchHistory(): List<String>? {
        return searchHistory
    }
}
