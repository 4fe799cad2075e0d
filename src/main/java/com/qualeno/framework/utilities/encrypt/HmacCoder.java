/*
 * Computes HMAC-SHA256 over byte arrays in two styles. hmacSha256 propagates errors to the caller,
 * while hmacWithKey swallows them and returns an empty array. formatBytes renders byte arrays as
 * text.
 */
package com.qualeno.framework.utilities.encrypt;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacCoder {
    private final static String ALGORITHM = "HmacSHA256";

    public static byte[] hmacSha256(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance(ALGORITHM);
        SecretKeySpec secretKey = new SecretKeySpec(key, ALGORITHM);
        mac.init(secretKey);
        byte[] doFinal = mac.doFinal(data);

        return doFinal;
    }

    /**
     * Wraps the raw bytes in a SecretKeySpec and delegates, so it shares hmacWithKey's empty-array
     * result on failure.
     */
    public static byte[] hmacWithRawKey(byte[] source, byte[] keybytes) {
        Key k = toSecretKey(keybytes);
        return hmacWithKey(source, k);
    }

    public static byte[] hmacWithKey(byte[] source, Key k) {
        Mac mac = null;
        try {
            mac = Mac.getInstance(ALGORITHM);
            mac.init(k);
            return mac.doFinal(source);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return new byte[]{};
    }

    public static Key toSecretKey(byte[] key) {
        return new SecretKeySpec(key, ALGORITHM);
    }

    /**
     * Prints signed decimal values, so the bytes 0x01 and 0xFE give "{1,-2}". An empty array gives
     * "{}" and null gives null.
     */
    public static String formatBytes(byte[] bytes){
        if (bytes == null)
            return null;
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (byte b:bytes){
            sb.append(b);
            sb.append(",");
        }
        if (bytes.length > 0)
            sb.deleteCharAt(sb.length()-1);
        sb.append("}");
        return sb.toString();
    }
}
