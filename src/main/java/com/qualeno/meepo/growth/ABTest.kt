/*
 * Loads the user's A/B test entries from the server into a shared in-memory list and reports
 * whether a key is currently inside its time window. Until loadItems succeeds, isActive returns
 * false for every key.
 */
package com.qualeno.meepo.growth

import android.annotation.SuppressLint
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.growth.bean.BTest

object ABTest {
    const val SUBJECT_INTRODUCTION = "subject-introduction"

    private var items = mutableListOf<BTest.Item>()

    @SuppressLint("CheckResult")
    fun loadItems() {
        ApiFactory.create(ABTestApi::class.java)
                .getUserAbTestList()
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<BTest>() {

                    override fun onNext(t: BTest?) {
                        // A response with no items list adds nothing. A repeated load appends, so a
                        // key may appear twice.
                        t?.items?.let { items.addAll(it) }
                    }

                    override fun onError(throwable: Throwable?) {
                        super.onError(throwable)
                        // A failed load empties the list, so every key then reads as inactive.
                        items.clear()
                    }
                })
    }

    /**
     * Only the first entry with the key counts. For example, start 100, stop 200 and now 200 gives
     * true, because the range is inclusive.
     */
    fun isActive(key: String): Boolean {
        val keys = items.map { it.key }
        if (!keys.contains(key)) {
            return false
        } else {
            val item = items[keys.indexOf(key)]
            val now = DateUtil.currentTime()
            return now in item.start_time..item.stop_time
        }
    }
}
