/*
 * Registration body that adds mobile, token, nickname, password and portrait to the push defaults
 * inherited from BaseSign.
 */
package com.qualeno.meepo.bean.requestbody.sign;

public class MobileRegister extends BaseSign {

    public String Mobile;
    public String Token;
    /**
     * getBody never sets Sex, so it stays 1 unless the caller changes it on the returned instance.
     */
    public int Sex=1;
    public String Nickname;
    public String Password;
    public String Portrait;

    public static MobileRegister getBody(String mobile, String token, String nickname, String password,String portrait) {
        MobileRegister body = new MobileRegister();
        body.Mobile = mobile;
        body.Token = token;
        body.Nickname = nickname;
        body.Password = password;
        body.Portrait=portrait;
        return body;
    }
}
