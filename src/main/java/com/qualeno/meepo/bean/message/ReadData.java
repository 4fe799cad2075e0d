/*
 * Bundles reading data: message and subject coupons, a commercial, related messages, the article
 * as a generic map, a hash string and two untyped objects.
 */
package com.qualeno.meepo.bean.message;

import com.qualeno.meepo.bean.confdata.Commercial;
import com.qualeno.meepo.bean.coupon.CouponV2;

import java.util.List;
import java.util.Map;

public class ReadData {

    public CouponV2 messageCoupon;
    public CouponV2 subjectCoupon;
    public Commercial commercial;
    public Object preview_page;
    public List<Message> related;
    public Map<String, Object> article;
    public String cipher_hash;
    public Object comments;
}
