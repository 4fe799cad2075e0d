/*
 * Static store for the platforms' ids and keys. The configure methods set them at start-up, and
 * WSCNShare reads them through the getters each time it builds a request. Nothing is checked, so
 * an unset value is passed on as null.
 */
package com.qualeno.framework.sns.util;

/**
 * App ids and keys of the share platforms, set at start-up.
 */
public final class SharePlatformConfigHelper {
    private static String qqAppId;
    private static String qqAppKey;
    private static String sinaAppKey;
    private static String wechatAppId;
    private static String wechatAppSecret;
    private static String wechatMiniProgram;
    private static String alipayAuthParam;

    private SharePlatformConfigHelper() {
    }

    public static void configureQq(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
    }

    public static void configureSina(String appKey) {
        sinaAppKey = appKey;
    }

    /**
     * miniProgram is the default mini program user name, used when a share sets none.
     */
    public static void configureWechat(String appId, String appSecret, String miniProgram) {
        wechatAppId = appId;
        wechatAppSecret = appSecret;
        wechatMiniProgram = miniProgram;
    }

    /** The signed auth string the Alipay sign-in sends; set before WSCNShare.auth(ALIPAY). */
    public static void setAlipayAuthParam(String authParam) {
        alipayAuthParam = authParam;
    }

    /**
     * Read each time a QQ share or login creates its Tencent instance.
     */
    public static String getQqAppId() {
        return qqAppId;
    }

    public static String getSinaAppKey() {
        return sinaAppKey;
    }

    public static String getWechatAppId() {
        return wechatAppId;
    }

    public static String getWechatMiniProgram() {
        return wechatMiniProgram;
    }

    /**
     * Read on the background thread that runs an Alipay sign-in.
     */
    public static String getAlipayAuthParam() {
        return alipayAuthParam;
    }
}
