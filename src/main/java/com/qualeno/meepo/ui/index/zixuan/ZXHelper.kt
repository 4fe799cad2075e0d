/*
 * Turns stock group lists into pairs of a new page fragment and its group, each kept in list
 * order. The groups come from a JSON asset that is parsed on every call, or from a list the caller
 * passes in. The warning variant leaves out groups whose checkPlate() is true.
 */
package com.qualeno.meepo.ui.index.zixuan

import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.data.parseList
import com.qualeno.framework.data.readStreamText
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.bean.zixuan.ZXGroup
import com.qualeno.meepo.ui.index.zixuan.edit.ZXEditStockFragment
import com.qualeno.meepo.ui.index.zixuan.edit.ZXEditWarningFragment

object ZXHelper {

    private val testGroupJson = """[
        {
            "id": 1,
            "group_name": "自选",
            "order":0,
            "group_id":0
        },
        {
            "id": 11,
            "group_name": "板块集",
            "order":1,
            "group_id":1
        }
    ]
"""

    /**
     * Reads and parses the asset on every call; a missing asset makes open throw.
     */
    fun loadTestGroups(): List<ZXGroup> {
        val assetManager = AppProvider.getApplication()
            .assets
        val stream = assetManager
            .open("zx_test_group.json")
        return parseList(stream.readStreamText(), ZXGroup::class.java)
    }

    /**
     * Returns a new empty list on each call.
     */
    fun emptyColumns(): List<ZXColumn> = ArrayList()

    fun loadStockPairs(): List<Pair<ZXStockFragment, ZXGroup>> =
        toStockPairs(loadTestGroups())

    fun loadEditStockPairs(): List<Pair<ZXEditStockFragment, ZXGroup>> =
        toEditStockPairs(loadTestGroups())

    /**
     * One fragment per group; for groups [A, B] the result is [(fragment for A, A), (fragment for
     * B, B)].
     */
    fun toStockPairs(zxGroupList: List<ZXGroup>): List<Pair<ZXStockFragment, ZXGroup>> =
        zxGroupList.map { ZXStockFragment.newInstance(it) to it }

    fun toEditStockPairs(zxGroupList: List<ZXGroup>): List<Pair<ZXEditStockFragment, ZXGroup>> =
        zxGroupList.map { ZXEditStockFragment.newInstance(it) to it }

    /**
     * Groups whose checkPlate() is true are dropped, so [plate P, group G] yields only [(fragment
     * for G, G)].
     */
    fun toWarningPairs(zxGroupList: List<ZXGroup>): List<Pair<ZXEditWarningFragment, ZXGroup>> =
        zxGroupList.map { if (!it.checkPlate()) ZXEditWarningFragment.newInstance(it) to it else null }.filterNotNull()
}
