/*
 * Data holder pairing a region name with its dialing code string.
 */
package com.qualeno.meepo.bean.user;

public class CountyCode {
    public String name;
    /**
     * +86
     */
    public String code;

}
