/*
 * Registration body that adds mobile, token, nickname, password, sex and portrait to the inherited
 * sign fields, built through one static factory.
 */
package com.qualeno.meepo.bean.user;

public class MobileRegister extends BaseSign {
    public String Mobile;
    public String Token;
    public String Nickname;
    public String Password;

    //    必须要传，默认 1
    public int Sex = 1;
    //传 非空
    public String Portrait;

    /**
     * Sets five fields only. Sex keeps its default of 1, platform and pushToken keep their
     * BaseSign defaults, and deviceId and manufacturer stay null unless assigned afterwards.
     */
    public static MobileRegister getBody(String Mobile, String Token, String Nickname, String Password, String Portrait) {
        MobileRegister mobileRegister = new MobileRegister();
        mobileRegister.Mobile = Mobile;
        mobileRegister.Token = Token;
        mobileRegister.Nickname = Nickname;
        mobileRegister.Password = Password;
        mobileRegister.Portrait = Portrait;
        return mobileRegister;
    }
}
