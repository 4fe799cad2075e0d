/*
 * Carries app and device details: version, channel, carrier, model, OS version, network type,
 * device id, IMEI and MAC address.
 */
package com.qualeno.meepo.bean.other;

public class InitialLaunch {

    public String app_ver;  //版本号

    public String channSym; //渠道号
    public String operator; //运营商
    public String model;    //设备型号
    public String os_ver;     //系统版本
    public String netWork;

    public String device_id;

    public String IMEI;
    public String macAddr;

}
