package com.qualeno.meepo.bean.purchase;

import java.util.Map;

public class PurchaseMsg implements IPurchaseBody {
    public String messageId;
    public String subjectTitle;
    public String subjectId;
    public String couponId;
    public float couponAmount;

    @Override
    public Map<String, Object> getBody() {
        // Coupon amount goes out in hundredths, truncated: 12.5 becomes 1250, and 0.999 becomes
        // 99.
        return PurchaseFactory.INSTANCE.purchaseMessage(messageId, subjectId, couponId, (int) (couponAmount * 100));
    }
}
