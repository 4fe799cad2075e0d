/*
 * Password-reset request body holding the mobile number, the verification code and the new
 * password, filled by getBody.
 */
package com.qualeno.meepo.bean.requestbody.sign;

import com.qualeno.meepo.bean.requestbody.BaseRequestBody;

public class ForgetPassword extends BaseRequestBody {

    public String Mobile;
    public String Code;
    public String Password;

    /**
     * Copies the three arguments as given, with no checks, so a null argument stays null in the
     * body.
     */
    public static ForgetPassword getBody(String mobile, String code, String password) {
        ForgetPassword body = new ForgetPassword();
        body.Mobile = mobile;
        body.Code = code;
        body.Password = password;
        return body;
    }


}
