/*
 * Holds a balance string, a first-charge flag and a count of remaining days.
 */
package com.qualeno.meepo.wallet.bean;

import androidx.annotation.Keep;

@Keep
public class PurchaseStatus {
    public String balance;
    public boolean firstCharge;
    public int remainingDays;
}
