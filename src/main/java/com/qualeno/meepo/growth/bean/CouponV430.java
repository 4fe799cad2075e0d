/*
 * Plain data holder for a total count and a marquee text.
 */
package com.qualeno.meepo.growth.bean;

import androidx.annotation.Keep;

@Keep
public class CouponV430 {

    public int total;

    public String marquee;
}
