/*
 * Deprecated plain data holder that pairs a coupon event id with a coupon id.
 */
package com.qualeno.meepo.bean.tickets;

@Deprecated
public class Coupon {
    public String CouponEvtId;
    public String Id;
}
