/*
 * Sends the account requests for email and mobile sign-up, the SMS captcha and login. Each sign-up
 * or login method assembles a JSON body by hand, wrapping every caller value with JSONObject.quote
 * so quotes and control characters are escaped, adds a fixed "source" of "xgb", and hands it to
 * prepareJsonPost with UserParser. Only the captcha request is a plain GET, read with
 * CommResultParser.
 */
package com.qualeno.meepo.apihelper;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.parsers.common.CommResultParser;
import com.qualeno.meepo.parsers.user.UserParser;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserApiHelper extends BaseApiHelper {
    /**
     * 邮箱账户注册
     */
    private final String URL_REGIST_EMAIL = "/v2/register";
    /**
     * 手机账户注册
     */
    private final String URL_REGIST_MOBILE = "/v2/register/mobile";
    /**
     * 发送验证码
     */
    private final String URL_SEND_VERIFY_CODE = "/v2/register/mobile/captcha";
    /**
     * 用户登录
     */
    private final String URL_LOGIN = "/v2/login";

    public UserApiHelper(Builder builder) {
        super(builder);
    }

    /**
     * 注册
     * @param businessHandler
     * @param UserNick
     * @param email
     * @param passwd
     */
    public void registEmailUser (BusinessHandler businessHandler, String UserNick, String email, String passwd) {
        // JSONObject.quote adds the surrounding quotes itself, so a nick like a"b becomes "a\"b"
        // and the body stays valid JSON.
        String json_data = "{ \"username\": " + JSONObject.quote(UserNick) + ", " +
                "\"email\": " + JSONObject.quote(email) + ", " +
                "\"password\": " + JSONObject.quote(passwd) + ", " +
                "\"source\": \"xgb\"}";
        prepareJsonPost(businessHandler, new UserParser(), URL_REGIST_EMAIL, json_data);
    }

    public void registMobileUser (BusinessHandler businessHandler, String UserNick, String mobile, String passwd, String verifyCode) {
        String json_data = "{ \"username\": " + JSONObject.quote(UserNick) + ", " +
                "\"mobile\": " + JSONObject.quote(mobile) + ", " +
                "\"password\": " + JSONObject.quote(passwd) + ", " +
                "\"captcha\": " + JSONObject.quote(verifyCode) + ", " +
                "\"source\": \"xgb\"}";
        // Unlike email sign-up, this post also carries a "type" pair of "1" alongside the JSON
        // body.
        prepareJsonPost(businessHandler, new UserParser(), URL_REGIST_MOBILE, json_data,
                new BasicNameValuePair("type", "1"));
    }

    //register/mobile/captcha

    public void sendVerifyCode (BusinessHandler businessHandler, String mobile) {
        // The mobile number goes as a name/value pair on a GET; the reply needs only the common
        // result parser.
        prepareGet(businessHandler, new CommResultParser(), URL_SEND_VERIFY_CODE,
                new BasicNameValuePair("mobile", mobile));
    }

    /**
     * 用户登录
     * @param businessHandler
     * @param identify
     * @param passWord
     */
    public void userLogin (BusinessHandler businessHandler, String identify, String passWord) {
        // A single "identify" field holds whatever account identifier the caller passes, next to
        // the quoted password.
        String json_data = "{ \"identify\": " + JSONObject.quote(identify) + ", " +
                " \"password\": " + JSONObject.quote(passWord) + ", " +
                "\"source\": \"xgb\"}";
        prepareJsonPost(businessHandler, new UserParser(), URL_LOGIN, json_data);
    }
}
