/*
 * Pairs a message coupon and a subject coupon with a subscribe item id.
 */
package com.qualeno.meepo.bean.coupon;

public class ArticleCoupon
{
    public CouponV2 message_coupon;
    public CouponV2 subject_coupon;
    public String subscribe_item_id;
}
