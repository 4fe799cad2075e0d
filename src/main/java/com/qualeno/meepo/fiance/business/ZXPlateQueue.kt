/*
 * Holds the plate ids to poll, as a sorted, thread-safe set of strings, together with the fields
 * to request. Every add, even of a null id, asks the polling manager to refresh the ZXPlatePolling
 * provider.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.business.polling.PollingManagerImpl
import java.util.ArrayList
import java.util.concurrent.ConcurrentSkipListSet

/**
 * 板块行情刷新队列
 */
object ZXPlateQueue {
    private val queue = ConcurrentSkipListSet<String>()
    var flag = false
    var fields: MutableList<String> = ArrayList()

    fun isEmpty(): Boolean = queue.isEmpty()

    fun add(id: String?) {
        if (id != null) {
            queue.add(id)
        }

        PollingManagerImpl.getInstance().refresh(ZXPlatePolling::class.java.hashCode())
    }

    fun remove(id: String?) {
        queue.forEach {
            if (it == id) {
                queue.remove(it)
            }
        }
    }

    fun addIfAbsent(id: String?) {
        if (id != null && !queue.contains(id)) {
            add(id)
        }
    }

    /**
     * Every queued id must be a numeric string, since toInt throws otherwise.
     */
    fun ids(): List<Int> {
        val ids: MutableList<Int> = mutableListOf()
        queue?.forEach {
            ids.add(it.toInt())
        }
        return ids
    }
}
