/*
 * Static entry points that open pay screens through the Router: the subject screen, the
 * single-message screen, the subject product screen with sku, item, coupon and flash-sale extras,
 * and the wallet's purchase sheet for a PurchaseSub. The other methods are aliases that forward to
 * these four.
 */
package com.qualeno.meepo.base.purchase

import com.qualeno.framework.data.toJson
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.purchase.PurchaseSub
import com.qualeno.robin.Router

/**
 * Starts the wallet's pay screens. Nothing here unlocks anything: the wallet posts 88881 (message,
 * with its id) or 88882 (subscription, with the subject id) once the server has confirmed the
 * payment, and only those events open the paid content.
 */
object PurchaseHelper {

    private const val ACTION_PURCHASE = "com.qualeno.meepo.wallet:Purchase"
    /**
     * Sent as extra_purchase_type to mark the sheet as a subscription purchase.
     */
    private const val TYPE_SUBSCRIPTION = 2

    /**
     * The subscription screen of a subject (column).
     */
    @JvmStatic
    fun purchaseSubject(subjectId: String?) {
        // A null subject id puts 0 in the path instead.
        Router.open("https://app.example/subject/subscribe/${subjectId ?: "0"}")
    }

    @JvmStatic
    fun purchase(subjectId: String?) {
        // Alias of purchaseSubject.
        purchaseSubject(subjectId)
    }

    /**
     * A member of a VIP column unlocks its message through the column's subscription.
     */
    @JvmStatic
    fun unlockPrivilege(subjectId: String?) {
        purchaseSubject(subjectId)
    }

    /**
     * The pay screen of a single message.
     */
    @JvmStatic
    fun purchaseMessage(message: Message) {
        // A message with no source subject sends fromSubjectId 0.
        Router.build("https://app.example/articlePay/${message.id}")
                .withString("fromSubjectId", message.fromSubject?.subjectId ?: "0")
                .open()
    }

    @JvmStatic
    fun purchase(message: Message) {
        purchaseMessage(message)
    }

    /**
     * Pays for the chosen product (sku and item) of a subject, with an optional coupon.
     */
    @JvmStatic
    fun purchase(subjectId: String?, productId: String?, skuId: String?, itemId: String?, couponId: String?, isFlashSale: Boolean) {
        // Null arguments become defaults: the subject and item ids fall back to 0, the product,
        // sku and coupon ids to empty strings.
        Router.build("https://app.example/subjectPay/${subjectId ?: "0"}")
                .withString("subjectId", subjectId ?: "0")
                .withString("productId", productId ?: "")
                .withString("skuId", skuId ?: "")
                .withString("itemId", itemId ?: "0")
                .withString("couponId", couponId ?: "")
                .with("flashSale", isFlashSale)
                .open()
    }

    @JvmStatic
    fun didiIntent(subjectId: String?, productId: String?, skuId: String?, itemId: String?, couponId: String?, isFlashSale: Boolean) {
        purchase(subjectId, productId, skuId, itemId, couponId, isFlashSale)
    }

    /**
     * The wallet's purchase sheet for a chosen subscription item.
     */
    @JvmStatic
    fun purchase(sub: PurchaseSub) {
        // target directs the route to the wallet's Purchase action, and the PurchaseSub travels as
        // JSON in extra_purchase_json.
        Router.build("https://app.example/Purchase")
                .target(ACTION_PURCHASE)
                .with("extra_purchase_type", TYPE_SUBSCRIPTION)
                .withString("extra_purchase_json", sub.toJson())
                .open()
    }
}
