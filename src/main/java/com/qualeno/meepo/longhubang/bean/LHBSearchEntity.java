/*
 * Search hit whose String fields start empty rather than null, while score defaults to 0.
 */
package com.qualeno.meepo.longhubang.bean;

public class LHBSearchEntity {

    public String id = "";
    public String code = "";
    public String name = "";
    public String abbr_name = "";
    public String type = "";

    public double score;


}
