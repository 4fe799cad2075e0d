/*
 * Adapts an Alipay order response to IOrder. getOrderStr returns orderStr and getOrderId returns
 * orderId; outTradeNo is held but not exposed through IOrder.
 */
package com.qualeno.meepo.wallet.bean;

import androidx.annotation.Keep;

import com.qualeno.meepo.wallet.core.IOrder;

@Keep
public class OrderAli implements IOrder {
    public String orderStr;
    public String orderId;
    public String outTradeNo;

    @Override
    public String getOrderStr() {
        return orderStr;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }
}
