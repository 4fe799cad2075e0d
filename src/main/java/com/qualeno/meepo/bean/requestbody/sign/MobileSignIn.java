/*
 * Mobile sign-in body pairing the number and password with the push defaults inherited from
 * BaseSign.
 */
package com.qualeno.meepo.bean.requestbody.sign;

public class MobileSignIn extends BaseSign {

    public String Mobile;
    public String Password;

    public static MobileSignIn getBody(String mobile, String password) {
        MobileSignIn body = new MobileSignIn();
        body.Mobile = mobile;
        body.Password = password;
        return body;
    }
}
