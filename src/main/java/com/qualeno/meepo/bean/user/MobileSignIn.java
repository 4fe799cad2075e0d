/*
 * Sign-in body that adds a mobile number and a password to the BaseSign fields.
 */
package com.qualeno.meepo.bean.user;

public class MobileSignIn extends BaseSign {
    public String Mobile;
    public String Password;

    /**
     * Only mobile and password are set. Inherited fields keep their BaseSign defaults, with
     * deviceId and manufacturer null.
     */
    public static MobileSignIn getBody(String mobile, String password) {
        MobileSignIn mobileSignIn = new MobileSignIn();
        mobileSignIn.Mobile = mobile;
        mobileSignIn.Password = password;
        return mobileSignIn;
    }
}
