/*
 * Holds one charge package: id, timestamps, the package amount and its price, all kept as strings.
 */
package com.qualeno.meepo.wallet.bean;

import androidx.annotation.Keep;

@Keep
public class ChargeBean {

    public static final String CHARGE_FILE_NAME = "chargeManifest";
    public String id;
    public String createdAt;
    public String updatedAt;
    public String baobiAmount;
    public String rmbPrice;
}
