package com.qualeno.meepo.bean.purchase;

import java.util.Locale;
import java.util.Map;

/**
 * Fields that identify a subscription purchase: subject, item and optional coupon, with what the
 * pay sheet shows (title, image, item name and its discounted price).
 */
public class PurchaseSub implements IPurchaseBody {
    public String subjectId;
    public String itemId;
    public String couponId;
    public String title;
    public String image;
    public String subscriptionDays;
    public int days;
    public float discountPrice;

    /**
     * The discounted price with two decimals, e.g. 12.5 gives "12.50".
     */
    public String getPrice() {
        return String.format(Locale.US, "%.2f", discountPrice);
    }

    @Override
    public Map<String, Object> getBody() {
        return (Map) PurchaseFactory.INSTANCE.subscribeSubject(subjectId, itemId, days, getPrice());
    }
}
