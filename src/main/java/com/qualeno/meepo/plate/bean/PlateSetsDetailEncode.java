package com.qualeno.meepo.plate.bean;

//需加密的detail bean
public class PlateSetsDetailEncode {
    /**
     * Both fields are received as opaque strings and must be decoded before use.
     */
    public String detail;//加密信息
    public String encrypt_data;
}
