/*
 * One paid product: its name and an expiry value kept as a long.
 */
package com.qualeno.meepo.bean.wscnuser;

public class WscnProduct {
    public String name;
    public long expired_at;
}
