package com.qualeno.meepo.bean.purchase;

import java.util.Map;

public class PurchaseMsg implements IPurchaseBody {
    public String messageId;
    public String subjectTitle;
    public String subjectId;
    public String couponId;
    public float couponAmount;
    public String messageTitle;
    public float price;
    public String couponEvtId;
    public boolean showShareButton;
    public float discountTotal;

    /**
     * What is left to pay once the claimed coupon is taken off, never below 0.
     */
    public float afterCouponPrice() {
        return Math.max(0f, price - couponAmount);
    }

    /**
     * Sets couponAmount from a coupon: amountType 1 and 2 take amountValue off, 3 pays amountValue
     * tenths of the price, 4 makes it free.
     */
    public void calculateCouponDiscount(int amountType, float amountValue) {
        switch (amountType) {
            case 1:
            case 2:
                couponAmount = Math.min(price, amountValue);
                break;
            case 3:
                couponAmount = price - price * amountValue / 10f;
                break;
            case 4:
                couponAmount = price;
                break;
            default:
                couponAmount = 0f;
                break;
        }
    }

    @Override
    public Map<String, Object> getBody() {
        // Coupon amount goes out in hundredths, truncated: 12.5 becomes 1250, and 0.999 becomes
        // 99.
        return PurchaseFactory.INSTANCE.purchaseMessage(messageId, subjectId, couponId, (int) (couponAmount * 100));
    }
}
