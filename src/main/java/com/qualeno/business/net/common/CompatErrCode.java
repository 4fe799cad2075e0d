/*
 * Maps numeric server error codes to user-facing message text through a static SparseArray that is
 * filled once when the class loads. replaceErrorMsg returns the mapped text, or the caller's
 * fallback when the code has no entry or the lookup throws. get returns the mapped text, or a
 * generic request-error text with the code appended.
 */
package com.qualeno.business.net.common;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

public class CompatErrCode {
    /**
     * Private, so callers cannot name it; it serves only as a key in the table below.
     */
    private static final int ENetError = 20160314;

    public static final int ECodeInternal = 50000;
    public static final int ECodeUnauthorized = 40100;
    public static final int ECodeInvalidUsername = 60001;
    public static final int ECodeInvalidNickname = 60002;
    public static final int ECodeInvalidPassword = 60003;
    public static final int ECodeMobileUserNotFound = 60101;
    public static final int ECodeMobileUserBadCode = 60102;
    public static final int ECodeMobileUserBadToken = 60103;
    public static final int ECodeBaned = 40101;
    public static final int ECodeForbidden = 40300;
    public static final int ECodeNotFound = 40400;
    public static final int E_CODE_MOBILE_ALREADY_EXISTS = 60104;
    public static final int ECodeDenyLogin = 40301;
    public static final int ECode3rdPartyAuthFailed = 50300;
    public static final int ECodeMobileIsBind = 60105;// 该手机号已被其它账号绑定，请登录该账号
    public static final int ECodeWeixinIsBind = 60107;// 微信号已经被其他账号绑定
    public static final int ECodeAnotherMobile = 60108;// 该微信账号已经绑定其他手机号
    public static final int ECodeWithoutMobile = 60109;// 该微信账号未绑定手机号
    public static final int ECodeStockAlreadyAdded = 70000;
    public static final int ECodeUnauthorizedToken = 50008;
    /**
     * This has the same value, 50008, as ECodeUnauthorizedToken, so both constants resolve to the
     * single table entry put for 50008.
     */
    public static final int E_WSCN_CODE_ILLEGAL_TOKEN = 50008; // "非法的token"
    /**
     * Neither 50012 nor 50014 is put in the table. replaceErrorMsg therefore returns the caller's
     * default for them, and get returns the generic text.
     */
    public static final int E_WSCN_CODE_OTHER_SIGN = 50012;
    public static final int E_WSCN_CODE_EXPIRED_TOKEN = 50014;


    /**
     * Keyed by the int code. A second put for a key replaces the earlier value, so each code maps
     * to exactly one string.
     */
    private static SparseArray<String> errorCode = new SparseArray<>();

    static {
        errorCode.put(ECodeUnauthorized, "您的登录信息已过期，请重新登录");
        errorCode.put(ECodeBaned, "账号因违规封禁，有疑问请联系客服");
        errorCode.put(ECodeForbidden, "禁止请求");
        errorCode.put(ECodeNotFound, "地址未找到");
        errorCode.put(ECodeDenyLogin, "输入错误次数过多，请于24小时后重试");
        errorCode.put(ECode3rdPartyAuthFailed, "手机号码已注册");
        errorCode.put(ECodeInvalidUsername, "用户名不正确");
        errorCode.put(ECodeInvalidNickname, "昵称不正确");

        errorCode.put(ECodeMobileUserNotFound, "手机号码未注册");
        errorCode.put(ECodeMobileUserBadCode, "验证码不正确");
        errorCode.put(E_CODE_MOBILE_ALREADY_EXISTS, "手机号码已注册");
        errorCode.put(ECodeMobileIsBind, "该手机号已被其它账号绑定，请登录该账号");
        errorCode.put(ECodeWeixinIsBind, "微信号已经被其他账号绑定");
        errorCode.put(ECodeAnotherMobile, "该微信账号已经绑定其他手机号");
        errorCode.put(ECodeWithoutMobile, "该微信账号未绑定手机号,不能解绑");
        errorCode.put(ECodeWeixinIsBind, "微信号已经被其他账号绑定");

        errorCode.put(ENetError, "网络异常，请检查网络");
        errorCode.put(ECodeUnauthorizedToken, "非法的token");
    }

    /**
     * The lookup defaults to "" so that a missing code takes the isEmpty branch and returns
     * defaultMsg unchanged, even when that is null. For example, replaceErrorMsg(50012, "x")
     * returns "x", while replaceErrorMsg(40400, "x") returns the table text for 40400.
     */
    public static String replaceErrorMsg(int errCode, String defaultMsg) {
        try {
            Log.d("CompatErrCode", "errCode: " + errCode + " , defaultMsg: " + defaultMsg);
            String msg = errorCode.get(errCode, "");
            if (TextUtils.isEmpty(msg)) {
                return defaultMsg;
            }
            Log.d("CompatErrCode", "errCode: " + errCode + " , msg: " + msg);
            return msg;
        } catch (Exception e) {
            return defaultMsg;
        }
    }
    /**
     * A missing key makes get(code) return null, which TextUtils.isEmpty treats as empty. For
     * example, get(50014) returns the prefix followed by "50014".
     */
    public static String get(int code) {
        if (TextUtils.isEmpty(errorCode.get(code))) return "发生请求错误: " + code;
        return errorCode.get(code);
    }
}
