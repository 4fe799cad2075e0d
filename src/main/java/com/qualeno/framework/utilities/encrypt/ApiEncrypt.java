/*
 * Produces request signatures, returned as an Encrypt holding a random 15-character nonce, the
 * current Unix time in seconds, and a signature. Each sign method sorts the nonce together with
 * the caller's name/value pairs, hashes each pair with MD5, concatenates those hashes, appends the
 * timestamp and hashes the whole string again. The two methods differ only in how they order and
 * deduplicate pairs.
 */
package com.qualeno.framework.utilities.encrypt;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;


public class ApiEncrypt {


    /**
     * TreeMap sorts by key and keeps one value per key, so a repeated key signs only its last
     * value. A caller pair named NonceStr replaces the generated nonce in the signed data. Values
     * become text by string concatenation, so a null value is signed as "null".
     */
    public static Encrypt signMapParams(@Nullable Pair<String, ?>... param) {
        Encrypt encrypt = new Encrypt();
        encrypt.nonceStr= randomString(15);
        SortedMap<String, Object> data = new TreeMap<>();
        data.put("NonceStr", encrypt.nonceStr);
        for (Pair p : param) {
            data.put((String) p.first, p.second);
        }
        encrypt.timestamp = new Date().getTime()/1000;
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            builder.append(md5Hex(entry.getKey()+"="+entry.getValue()));
        }
        encrypt.sign = md5Hex(builder.append(encrypt.timestamp).toString());
        return encrypt;
    }
    /**
     * Sorts whole "key=value" strings rather than keys, so duplicate keys are all signed and the
     * order can differ from signMapParams. For keys "a" and "a0", "a0=..." comes first here,
     * because '0' sorts before '='.
     */
    public static Encrypt signListParams(@Nullable Pair<String, Object>... param) {
        Encrypt encrypt = new Encrypt();
        encrypt.nonceStr= randomString(15);
        List<String> data = new ArrayList<>();
        data.add("NonceStr="+encrypt.nonceStr);
        for (Pair p : param) {
            data.add(p.first+"="+p.second);
        }
        Collections.sort(data);
        StringBuilder builder = new StringBuilder();
        for (String s:data){
            builder.append(md5Hex(s));
        }
        encrypt.timestamp = new Date().getTime()/1000;
        encrypt.sign = md5Hex(builder.append(encrypt.timestamp).toString());
        return encrypt;
    }

    private static String md5Hex(String str) {
        StringBuffer buf = new StringBuffer(32);
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            byte[] bytes = str.getBytes("utf-8");
            algorithm.update(bytes);
            byte[] digest = algorithm.digest();
            int i;
            for (i = 0; i < digest.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1,3) keeps a zero-padded
                // pair: byte 0x0A gives "10a", then "0a".
                buf.append(Integer.toHexString(0x0100 + (digest[i] & 0x00FF))
                        .substring(1, 3));
            }
            return buf.toString();
        } catch (Exception e) {
            Log.e("Encrypt", "Can not encode the string '" + str + "' to MD5!", e);
            return null;
        }
    }
    /**
     * Draws each character uniformly from 62 letters and digits; len 0 gives an empty string.
     */
    public static String randomString( int len ) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++){
            int index = r.nextInt(str.length());
            sb.append(str.charAt(index));
        }
        return sb.toString();
    }


    /**
     * The constructor is private, so instances come only from the two sign methods.
     */
    public static class Encrypt{
        private Encrypt(){}
        public String nonceStr;
        public long timestamp;
        public String sign;

        @Override
        public String toString() {
            return "Encrypt{" +
                    "NonceStr='" + nonceStr + '\'' +
                    ", timestamp=" + timestamp +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }




    public static void main(String[] ars){
    }



}
