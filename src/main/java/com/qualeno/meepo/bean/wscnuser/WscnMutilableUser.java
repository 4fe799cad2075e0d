/*
 * Holds one account's info together with its paid products and VIP fields.
 */
package com.qualeno.meepo.bean.wscnuser;

import java.util.List;

/**
 * 多条用户返回码
 */
public class WscnMutilableUser {

    public List<WscnProduct> paid_product;
    public WscnUserInfo account;
    public String vip_type;
    public String vip;

}
