/*
 * Callbacks an article screen takes: comment count, message and coupon updates, and local render
 * failure.
 */
package com.qualeno.meepo.ui.article.base

import com.qualeno.meepo.bean.coupon.ArticleCoupon
import com.qualeno.meepo.bean.message.Message

interface IBaseArticle{
    fun setCommentCount(count: Int)
    fun onLocalRenderFailed()
    fun updateMessage(message: Message)
    fun setCoupon(articleCoupon: ArticleCoupon)
}
