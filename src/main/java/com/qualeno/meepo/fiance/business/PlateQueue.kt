/*
 * Keeps the distinct, sorted plate ids polled by PlatePolling and asks the polling manager to
 * refresh that provider on each enqueue.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.business.polling.PollingManagerImpl
import java.util.concurrent.ConcurrentSkipListSet

object PlateQueue {

    private val ids = ConcurrentSkipListSet<String?>()


    fun isEmpty(): Boolean {
        return ids.isEmpty()
    }


    /**
     * 开始轮询 对当前id进行
     */
    fun enqueue(id: String?) {
        // The null check is needed because this set rejects null elements.
        id?.let { ids.add(it) }
        PollingManagerImpl.getInstance().refresh(PlatePolling::class.java.hashCode())

    }

    /**
     * Removing a null or unknown id leaves the set unchanged.
     */
    fun remove(id: String?) {
        val iterator = ids.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == id) {
                iterator.remove()
            }
        }
    }


    /**
     * The ids are joined in sorted order, so {"2","1"} becomes "1,2".
     */
    fun joinIds(): String {
        val sb = StringBuilder()
        ids.forEachIndexed { index, item ->
            sb.append(item)
            if (index < ids.size - 1) {
                sb.append(",")
            }
        }
        return sb.toString()
    }

}
