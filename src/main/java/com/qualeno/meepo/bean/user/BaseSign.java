/*
 * Common fields inherited by sign-in bodies: platform defaults to 2, pushToken defaults to
 * "placeholder", and deviceId and manufacturer start out null.
 */
package com.qualeno.meepo.bean.user;

public class BaseSign {
    public int platform = 2;
    public String pushToken = "placeholder";
    public String deviceId;
    public String manufacturer;
}
