/*
 * Keeps the distinct, sorted symbols that NormalStockPolling requests, and asks the polling
 * manager to refresh that provider whenever a symbol is enqueued.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.business.polling.PollingManagerImpl
import java.util.concurrent.ConcurrentSkipListSet

object NormalStockQueue {

    /**
     * ConcurrentSkipListSet rejects null elements, so null is filtered out before add and
     * contains.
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
        // The refresh runs even when id is null or already present.
        PollingManagerImpl.getInstance().refresh(NormalStockPolling::class.java.hashCode())

    }

    fun remove(id: String?) {
        val iterator = symbols.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == id) {
                iterator.remove()
            }
        }
    }


    fun addIfAbsent(id: String?) {
        if (id != null && !symbols.contains(id)) {
            enqueue(id)
        }
    }


    /**
     * Joins in the set's sorted order, so {"B","A"} yields "A,B", and an empty set yields "".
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
