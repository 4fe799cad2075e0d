/*
 * Supplies hint text, tags, an image, a router value and a discount flag for growth UI. Every
 * default returns an empty string or false.
 */
package com.qualeno.meepo.growth

interface IGrowthUI {

    fun subscribeHint(): String = ""

    fun subscribeItemTag(): String = ""

    fun purchaseButtonHint(): String = ""

    fun purchaseBottomHint(): String = ""

    fun purchaseTitle(): String = ""

    fun chargeTip(): String = ""

    fun activityImage(): String = ""

    fun activityRouter(): String = ""

    fun expireTip(): String = ""

    fun showDiscountFlag(subjectId: String, itemId: String): Boolean = false

}
