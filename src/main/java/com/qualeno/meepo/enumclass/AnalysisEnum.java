/*
 * Tags each analysis page constant with its business area, read through the public business field.
 */
package com.qualeno.meepo.enumclass;

public enum  AnalysisEnum {

    //system
    P_Sys_Login(Business.Sys),

    //home
    P_Home(Business.Home);

    public Business business;

    AnalysisEnum(Business business){
        this.business = business;
    }

    public enum Business {
        Sys,
        Home,
        Event,
        Strategy
    }
}
