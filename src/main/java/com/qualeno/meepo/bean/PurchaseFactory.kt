/*
 * Builds request parameter maps for buying a message and subscribing to a subject, with snake_case
 * keys. Null arguments are stored as null values, and couponAmount defaults to 0.
 */
package com.qualeno.meepo.bean

import java.math.BigDecimal

object PurchaseFactory {
    fun purchaseMessage(messageId:String?,subjectId:String?,couponId:String?,couponAmount:Int = 0): Map<String, Any?>  = mutableMapOf<String,Any?>().apply{
        put("message_id", messageId)
        put("subject_id", subjectId)
        put("coupon_id", couponId)
        put("coupon_amount", couponAmount)
    }
    fun subscribeSubject(subjectId:String?,itemId:String?,days:Int?,discountPrice:String?): Map<String, Any?>  = mutableMapOf<String,Any?>().apply{
        // The price is rounded up to two decimals and then turned into an integer count of
        // hundredths, so "12.5" becomes 12.50 and then 1250.
        val price =  (BigDecimal(discountPrice).setScale(2, BigDecimal.ROUND_UP).toFloat() * 100).toInt()
        put("subject_id", subjectId)
        put("item_id", itemId)
        put("days", days)
        put("amount", price)
    }
}
