/*
 * Builds the request parameter maps for message purchases and column subscriptions. Each function
 * returns a mutable map whose snake_case keys are the request field names.
 */
package com.qualeno.meepo.bean.purchase

import java.math.BigDecimal

object PurchaseFactory {

    /**
     * 消息购买使用优惠券时使用
     * @param messageId 消息id
     * @param subjectId 栏目id
     * @param couponId 优惠券id
     * @param couponAmount 优惠券使用的amount
     */
    fun purchaseMessage(messageId: String?, subjectId: String?, couponId: String?, couponAmount: Int = 0): Map<String, Any?> = mutableMapOf(
        "message_id" to messageId,
        "subject_id" to subjectId,
        "coupon_id" to couponId,
        "coupon_amount" to couponAmount
    )

   /**
    * The amount is sent as an integer hundredths value. The price is rounded up to two decimals,
    * multiplied by 100 and truncated; for example, "1.249" becomes 1.25 and then 125. A null or
    * non-numeric discountPrice makes the BigDecimal constructor throw.
    */
   @Deprecated("不再使用")
   fun subscribeSubject(subjectId: String?, itemId: String?, days: Int?, discountPrice: String?): Map<String, Any?> {

        val params = mutableMapOf<String, Any?>(
            "subject_id" to subjectId,
            "item_id" to itemId,
            "days" to days,
            "amount" to (BigDecimal(discountPrice).
                    setScale(2, BigDecimal.ROUND_UP).
                    toFloat() * 100).toInt()
        )
        return params
    }

    /**
     * Every argument is a non-null String, so the result is typed Map<String, String>. Unlike the
     * other two builders, there is no amount field here.
     */
    fun subjectSubscribeV2(
        subjectId: String,
        itemId: String,
        couponId: String,
        promoteNo: String,
        distributionCode: String,
        partnerToken: String
    ): Map<String, String> {
        val params = mutableMapOf(
            "subject_id" to subjectId,
            "item_id" to itemId,
            "coupon_id" to couponId,
            "promote_no" to promoteNo,
            "distribution_code" to distributionCode,
            "partner_token" to partnerToken
        )
        return params
    }
}
