/*
 * Drives the batch-edit adapter directly and records each state callback in order. With two
 * stocks, setData reports none, toggling row 1 reports some and selects 000001.SZ, selectAll(true)
 * reports all, and selectAll(false) reports none. notifyAllCodes sends every symbol in list order
 * with both flags false, and an empty list reports empty.
 */
package com.qualeno.meepo.ui.index.zixuan.edit.adapter

import com.qualeno.meepo.bean.stock.Stock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The batch edit list: the state it reports to the bottom bar, and the order it sends. */
@RunWith(RobolectricTestRunner::class)
class ZXEditStockAdapterTest {

    /**
     * Only the symbol is set, because it is the key that selection and the sent order use.
     */
    private fun stock(symbol: String) = Stock().apply { this.symbol = symbol }

    @Test
    fun selectionStatesAndOrderFollowTheList() {
        val adapter = ZXEditStockAdapter(RuntimeEnvironment.getApplication())
        val states = mutableListOf<String>()
        adapter.emptyAction = { states.add("empty") }
        adapter.noSelectionAction = { states.add("none") }
        adapter.selectionAction = { all -> states.add(if (all) "all" else "some") }
        var sent: Triple<List<String>, Boolean, Boolean>? = null
        adapter.selectionCallback = { keys, sort, permanent -> sent = Triple(keys, sort, permanent) }

        adapter.setData(mutableListOf<Any>(stock("600000.SS"), stock("000001.SZ")))
        adapter.toggleSelection(1)
        assertEquals(listOf("000001.SZ"), adapter.selectedKeys())
        adapter.selectAll(true)
        adapter.selectAll(false)
        assertEquals(listOf("none", "some", "all", "none"), states)

        adapter.notifyAllCodes()
        assertEquals(Triple(listOf("600000.SS", "000001.SZ"), false, false), sent)

        states.clear()
        adapter.setData(mutableListOf())
        assertEquals("empty", states.last())
    }
}
