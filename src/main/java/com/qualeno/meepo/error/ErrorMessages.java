/*
 * One shared map from error code to message; its get falls back to a general message for codes it
 * lacks.
 */
package com.qualeno.meepo.error;

import java.util.HashMap;
import java.util.Map;

/**
 * What the v2 screens tell the user for an account server error code; a code it doesn't know gets
 * the general message.
 */
public final class ErrorMessages {
    public static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>() {
        @Override
        public String get(Object code) {
            // Only get has the fallback; containsKey, getOrDefault and iteration see just the
            // codes put here.
            String message = super.get(code);
            return message == null ? "操作失败，请稍后重试" : message;
        }
    };
    /**
     * The same map object under a second name.
     */
    public static final Map<Integer, String> messages = MESSAGES;

    static {
        MESSAGES.put(-1, "网络异常，请检查网络后重试");
        MESSAGES.put(40001, "验证码错误");
        MESSAGES.put(40002, "验证码已过期，请重新获取");
        MESSAGES.put(40003, "该手机号已注册");
        MESSAGES.put(40004, "该手机号未注册");
        MESSAGES.put(40005, "手机号或密码错误");
    }

    private ErrorMessages() {
    }
}
