/*
 * Growth contract that adds data loading and a takeGrowth callback reporting activation to the UI
 * hooks. Show and privilege checks default to false.
 */
package com.qualeno.meepo.growth

import androidx.annotation.Keep

@Keep
interface IGrowth : IGrowthUI {

    fun initData(): Unit

    fun takeGrowth(callback: ((activation: Boolean) -> Unit)?): Unit

    fun needShow(): Boolean = false

    /**
     * 是否有权增长
     */
    fun hasGrowthPrivilege(): Boolean = false

    /**
     * 是否有权收费
     */
    fun hasChargePrivilege(): Boolean = false

    fun hasSubscribePrivilege(id: String): Boolean = false

    fun hasSinglePrivilege(): Boolean = false


}
