/*
 * Plain holder for a payment platform code, its name and a checked flag.
 */
package com.qualeno.meepo.wallet.bean;

import androidx.annotation.Keep;

@Keep
public class PayPlatform {

    public int platform;
    public String name;
    public boolean checked;
}
