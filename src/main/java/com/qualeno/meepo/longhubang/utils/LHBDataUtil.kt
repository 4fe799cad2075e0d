/*
 * Holds process-wide lists of selected ids and hot-stock tabs, which the setters replace and the
 * getters read.
 */
package com.qualeno.meepo.longhubang.utils

import com.qualeno.meepo.longhubang.bean.LHBHotTab

object LHBDataUtil {
    private val selectedIds = arrayListOf<Long>()
    fun setSelectedIds(data: List<Long>) {
        // Empty input is ignored and the previous ids stay, so this method cannot clear the list.
        if (data.isEmpty()) {
            return
        }

        selectedIds.clear()
        selectedIds.addAll(data)
    }

    fun getSelectedIds(): List<Long> {
        // Returns the live backing list, so a later set call changes what earlier callers hold.
        return selectedIds
    }

    private val hotTabs = arrayListOf<LHBHotTab>(
            LHBHotTab("机构席位热股","org"),
            LHBHotTab("机构+高胜率热股","org_winretail"),
            LHBHotTab("高胜率游资热股","winretail"),
            LHBHotTab("机构+沪深股通","org_shsz"),
            LHBHotTab("沪深股通热股","shsz"),
            LHBHotTab("活跃营业部","dept")
    )

    fun setHotTabs(data: List<LHBHotTab>) {
        if (data.isEmpty()) {
            return
        }

        hotTabs.clear()
        hotTabs.addAll(data)
    }

    fun getHotTabs(): List<LHBHotTab> {
        return hotTabs
    }
}
