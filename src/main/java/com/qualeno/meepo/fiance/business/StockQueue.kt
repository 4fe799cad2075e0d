/*
 * Holds the distinct, sorted symbols that StockPolling polls, refreshes that provider on every
 * enqueue, and logs the set as JSON after each enqueue and remove.
 */
package com.qualeno.meepo.fiance.business

import android.util.Log
import com.qualeno.business.polling.PollingManagerImpl
import com.qualeno.framework.data.toJson
import java.util.concurrent.ConcurrentSkipListSet

object StockQueue {

    /**
     * Nothing null is ever stored here, because enqueue and addIfAbsent check for null first and
     * ConcurrentSkipListSet rejects null.
     */
    private val symbols = ConcurrentSkipListSet<String?>()


    fun isEmpty(): Boolean {
        return symbols.isEmpty()
    }


    /**
     * 开始轮询 对当前symbol进行
     */
    fun enqueue(id: String?) {
        id?.let { symbols.add(it) }
        PollingManagerImpl.getInstance().refresh(StockPolling::class.java.hashCode())
        Log.d("StockQueue","add: " + symbols.toJson())
    }

    fun remove(id: String?) {
        val iterator = symbols.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == id) {
                iterator.remove()
            }
        }
        Log.d("StockQueue","remove " + symbols.toJson())
    }


    fun addIfAbsent(id: String?) {
        // The null test has to come first because contains(null) throws on this set.
        if (id != null && !symbols.contains(id)) {
            enqueue(id)
        }
    }


    /**
     * Gives a sorted comma list, so {"b","a"} becomes "a,b", and an empty set gives "".
     */
    fun joinSymbols(): String {
        val sb = StringBuilder()
        symbols.forEachIndexed { index, item ->
            sb.append(item)
            if (index < symbols.size - 1) {
                sb.append(",")
            }
        }
        return sb.toString()
    }

}
