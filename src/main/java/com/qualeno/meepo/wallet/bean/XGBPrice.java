package com.qualeno.meepo.wallet.bean;

import androidx.annotation.Keep;

/**
 * Price breakdown whose setters divide by 100. Example: setReal_amount(1999) stores 19.99.
 * Assigning the public fields directly skips this division, so a value written that way keeps its
 * undivided number.
 */
@Keep
public class XGBPrice {

    public double real_amount;

    public double saved_amount;

    public double flash_sale_saved_amount;

    public double coupon_saved_amount;

    public void setReal_amount(double real_amount) {
        this.real_amount = real_amount / 100;
    }

    public void setSaved_amount(double saved_amount) {
        this.saved_amount = saved_amount / 100;
    }

    public void setFlash_sale_saved_amount(double flash_sale_saved_amount) {
        this.flash_sale_saved_amount = flash_sale_saved_amount / 100;
    }


    public void setCoupon_saved_amount(double coupon_saved_amount) {
        this.coupon_saved_amount = coupon_saved_amount / 100;
    }
}
