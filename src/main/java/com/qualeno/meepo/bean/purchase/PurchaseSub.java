package com.qualeno.meepo.bean.purchase;

/**
 * Fields that identify a subscription purchase: subject, item and optional coupon.
 */
public class PurchaseSub {
    public String subjectId;
    public String itemId;
    public String couponId;
}
