/*
 * Formats URN strings from a prefix built once from the product name, derives page tracking ids
 * from the stored device id, and produces random alphanumeric strings.
 */
package com.qualeno.taotie;

import android.util.Base64;

import com.qualeno.taotie.utils.Utils;

import java.util.Random;

public class Generator {

    /**
     * Built once when the class first loads, from Taotie.singleton(). getUrn("button", "buy") then
     * gives this prefix followed by "button:buy".
     */
    private static final String URN = "urn:" + Taotie.singleton().getProductName() + ":";
    private static final String URN_PAGE = URN + "page";

    public static String getPageUrn(String id) {
        return String.format(URN_PAGE + ":%s", id);
    }

    public static String getUrn(String type, String id) {
        return String.format(URN + "%s:%s", type, id);
    }

    public static String pageTrackingId(long timestamp, String pageId) {
        // If CommonData.init has not stored a device id, string concatenation turns the missing
        // value into "null".
        String info = (String) CommonData.BODY_DEVICE_INFO.get("deviceId") + timestamp + pageId;
        byte[] md5 = Utils.md5(info).getBytes();
        // NO_WRAP keeps the Base64 output on a single line, with no trailing newline.
        return android.util.Base64.encodeToString(md5, Base64.NO_WRAP);
    }

    public static String randomString(int count) {
        String sources = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random rand = new Random();
        StringBuilder buf = new StringBuilder();
        // A count of zero or less returns an empty string.
        for (int i = 0; i < count; i++) {
            int num = rand.nextInt(sources.length());//0~61
            buf.append(sources.charAt(num));
        }
        return buf.toString();
    }
}
