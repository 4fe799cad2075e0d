/*
 * Computes an HMAC-MD5 of a string and returns it as lowercase hex: the key is encoded as UTF-8,
 * the data as ASCII, and each digest byte becomes two hex digits.
 */
package com.qualeno.meepo.sign.business.wscn;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WscnSendCodeHmacMD5 {
    public static String signHmacMd5(String data, String key){
        String hash = null;

        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            SecretKeySpec signKey = new SecretKeySpec(keyBytes, "HmacMD5");

            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(signKey);

            byte[] rawHmac = mac.doFinal(data.getBytes("ASCII"));

            StringBuilder sb = new StringBuilder();

            for (int i =0; i < rawHmac.length; i++){
                String hex = Integer.toHexString(rawHmac[i] & 0xFF);
                // toHexString drops leading zeros, so byte 0x0A gives "a"; padding it to "0a"
                // keeps every byte at two digits, giving 32 characters for the 16-byte digest.
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            hash = sb.toString();
        }catch (UnsupportedEncodingException | InvalidKeyException | NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        // Stays null when one of the caught encoding, key or algorithm exceptions occurred.
        return hash;
    }
}
