/*
 * Plain coupon record: amount type and value, limits, scope, validity and timestamps. @Keep stops
 * code shrinking from removing or renaming the public fields.
 */
package com.qualeno.meepo.wallet.bean;

import androidx.annotation.Keep;

@Keep
public class CouponEvt {

    public String id ;
    public int amountType;
    public int receivedLimitType;
    public int usageAmountLimit;
    public float amountValue;
    public int status;
    public int scopeType;
    public long startAt;
    public int validityTerm;
    public long createdAt;
    public String title ;
    public String usageStart ;
    public String usageEnd ;
    public long endAt;
    public long updatedAt;
    public int type;

}
