/*
 * Serializable subscribe option for a subject, covering price, discounts, duration, points, award
 * points and message and coupon counts. Subject.getDistributionEarnPrice reads discountPrice from
 * the last item of its list and scales it by a ratio.
 */
package com.qualeno.meepo.bean.subject.subscribe;

import java.io.Serializable;

public class SubjSubscribeItemV2 implements Serializable{

    public String id;
    public String name;
    public int type;
    public String desc;
    public String subj_id;
    public String subjectId;
    public int originalPrice;
    public int days;
    public float defaultDiscount;
    public float discountPrice;
    public float promotionDiscount;
    public String subj_title;
    public String subscribe_item_id;
    public int product_id;
    public int messageCount;
    public int couponCount;
    public float amountPerMonth;
    public int points;
    public float renewalDiscountAmount;
    public int awardPoints;
}
