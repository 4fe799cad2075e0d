/*
 * Serializable extra pricing details for a subject; priceSave defaults to "0" rather than null.
 */
package com.qualeno.meepo.bean.subject;

import java.io.Serializable;

public class SubjectAdditional implements Serializable {

    /**
     * 优惠前价格
     */
    public String priceSave = "0";
    /**
     * 开始售卖时间
     */
    public String priceStartat;
}
