/*
 * One coupon as public fields: its validity window, amount settings, display texts, target type,
 * URL and hints. The amount type codes are defined alongside.
 */
package com.qualeno.meepo.bean.coupon;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class CouponV2
{
    /**
     * SOURCE retention keeps this annotation out of compiled classes, but its int constants still
     * compile into callers as the plain values 1 to 4.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AmountType
    {
        int MJ = 1;
        int LJ = 2;
        int ZK = 3;
        int MF = 4;
    }

    public String id;
    public long beginAt;
    public long endAt;
    public long createdAt;
    public long updatedAt;
    public double reduce;
    public String desc;
    public String title;
    /**
     * A plain int, so nothing limits it to the AmountType codes.
     */
    public int amountType;
    public double reach;
    public double discount;
    public int discountValue;
    public String secondaryField;
    public String primaryField;
    public String subjectSecondaryField;
    public String subjectPrimaryField;
    public String messagePrimaryField;
    public boolean disable;
    public int targetType;
    public String url;
    public String hint;
    public String expireHint;
}
