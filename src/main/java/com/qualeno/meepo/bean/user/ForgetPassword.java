/*
 * Request body for a password reset, built from a mobile number, a code and a new password.
 */
package com.qualeno.meepo.bean.user;

public class ForgetPassword {
    public String Mobile;
    public String Code;
    public String Password;

    /**
     * Static factory that copies all three arguments into the capitalized fields unchecked, so
     * null arguments stay null.
     */
    public static ForgetPassword getBody(String mobile, String code, String password) {
        ForgetPassword forgetPassword = new ForgetPassword();
        forgetPassword.Mobile = mobile;
        forgetPassword.Code = code;
        forgetPassword.Password = password;
        return forgetPassword;
    }
}
