/*
 * Keeps search history in memory, loaded once as a JSON list from the "search_history_ts" config
 * key and cut to its first 20 entries. Each add or clear writes the result back to that key.
 */
package com.qualeno.tuoshui.search.utils

import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.data.parseList
import com.qualeno.framework.data.toJson

object TsSearchDataUtil {

    private var history: MutableList<String>? = null

    init {
        history = LocalConfig.instance.getString("search_history_ts").trim()
                .let {
                    try {
                        // A blank or unparsable stored value both start an empty list.
                        if (it.isEmpty()) ArrayList() else parseList(it, String::class.java)
                    } catch (e: Exception) {
                        ArrayList()
                    }
                }

        // keep only the 20 most recent entries
        history?.let {
            if (it.size > 20) {
                // Removes from the end so lower indices stay valid; 23 entries drop indices 22, 21
                // and 20.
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
        history?.apply {
            // entries are cut to 10 characters
            val entry = if (key.length > 10) key.substring(0, 10) else key
            // A repeated key moves to the front and is kept once, newest first.
            if (contains(entry)) {
                remove(entry)
            }
            add(0, entry)

            LocalConfig.instance.putString("search_history_ts", toJson())
        }
    }

    fun getHistory(): List<String>? {
        return history
    }

    fun clearHistory() {
        history?.clear()
        LocalConfig.instance.putString("search_history_ts", "")
    }

}
