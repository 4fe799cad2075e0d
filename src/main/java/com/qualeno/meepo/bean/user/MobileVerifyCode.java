/*
 * Verification request body with three factories that fill progressively more fields: mobile only,
 * then mobile and code, then mobile, code and password. The factory names call these send, verify
 * and bind.
 */
package com.qualeno.meepo.bean.user;

public class MobileVerifyCode {
    public String Mobile;
    public String Code;
    /**
     * Defaults to false, and none of the factories change it. Callers who need true must set it
     * after building.
     */
    public boolean ReturnCode = false;

    public String Password;

    /**
     * Only Mobile is set here; Code and Password remain null.
     */
    public static MobileVerifyCode getSendBody(String mobile) {
        MobileVerifyCode verifyCode = new MobileVerifyCode();
        verifyCode.Mobile = mobile;
        return verifyCode;
    }

    public static MobileVerifyCode getVerifyBody(String mobile, String code) {
        MobileVerifyCode verifyCode = new MobileVerifyCode();
        verifyCode.Mobile = mobile;
        verifyCode.Code = code;
        return verifyCode;
    }


    public static MobileVerifyCode getBindVerifyBody(String mobile, String code, String password) {
        MobileVerifyCode verifyCode = new MobileVerifyCode();
        verifyCode.Mobile = mobile;
        verifyCode.Code = code;
        verifyCode.Password = password;
        return verifyCode;
    }
}
