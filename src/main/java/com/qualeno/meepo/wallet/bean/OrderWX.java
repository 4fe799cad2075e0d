/*
 * Adapts a WeChat order response to IOrder. getOrderStr returns wxPayOrder and getOrderId returns
 * orderId; outTradeNo is not exposed through IOrder.
 */
package com.qualeno.meepo.wallet.bean;

import androidx.annotation.Keep;

import com.qualeno.meepo.wallet.core.IOrder;

@Keep
public class OrderWX implements IOrder {

    public String wxPayOrder;
    public String orderId;
    public String outTradeNo;

    @Override
    public String getOrderStr() {
        return wxPayOrder;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }
}
