/*
 * Builds the Base64 DES/CBC cipher text that requests carry as a signature, keyed and seeded by
 * the two constants below.
 */
package com.qualeno.lib.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Signs requests (OkHttpExecutor's RPC_CLIENT_HASH and sign headers). The release build's key and
 * vector are not in the sources; these placeholders sign for servers that do not check.
 */
public class EncryptUtil {

    /**
     * DES takes an 8-byte key and CBC an 8-byte IV; DESKeySpec reads the first 8 bytes of the key
     * bytes.
     */
    public static final String secretKey = "meepokey";
    public static final String iv = "meepo_iv";

    /**
     * DES/CBC of the text, Base64; "" when encryption fails.
     */
    public static String encryptDES(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(secretKey.getBytes("UTF-8"))),
                    new IvParameterSpec(iv.getBytes("UTF-8")));
            // NO_WRAP keeps the output on one line, as a header value needs. PKCS5 padding rounds
            // up to whole 8-byte blocks, so 5 bytes of text become 8 and 8 bytes become 16.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
