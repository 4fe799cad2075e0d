package com.qualeno.meepo.bean.wscnuser;

public class WscnCaptchaResp {
    //upp:用户名密码登录, sms:手机登录, bind:微信绑定
    public String status;
    //0: 无风控, 1:行为验证, 2:风险验证
    public int risk_level;
    /**
     * Sent with risk_level; captcha_js holds script for the verification step.
     */
    public boolean is_high_level;
    public String captcha_js;
}
