/*
 * Verification-code request body with two factories: getSendBody sets only the mobile number to
 * request a code, and getVerifyBody also sets the code to check it.
 */
package com.qualeno.meepo.bean.requestbody.sign;

import com.qualeno.meepo.bean.requestbody.BaseRequestBody;

public class MobileVerifyCode extends BaseRequestBody {
    /**
     * 默认返回验证码
     */
    public boolean returncode = true;
    public String Mobile;
    public String Code;

    public static MobileVerifyCode getSendBody(String mobile) {
        MobileVerifyCode body = new MobileVerifyCode();
        body.Mobile = mobile;
        return body;
    }

    public static MobileVerifyCode getVerifyBody(String mobile, String code) {
        MobileVerifyCode body = new MobileVerifyCode();
        body.Mobile = mobile;
        body.Code = code;
        return body;
    }
}
