/*
 * Carries one payment outcome flag, set through the constructor.
 */
package com.qualeno.meepo.wallet.bean;

import androidx.annotation.Keep;

@Keep
public class PayResultWX {

    public boolean payresult;

    public PayResultWX(boolean payresult) {
        this.payresult = payresult;
    }
}
