/*
 * Encrypts strings with AES and authenticates them with HMAC-SHA256, using one Base64-decoded key
 * for both. Encryption prepends an IV to the plaintext, encrypts that, and appends a 32-byte HMAC
 * of the ciphertext. Decryption checks the HMAC first and decrypts only on a match. The Base64
 * wrappers add text transport on top. Failures surface as null on the encrypt side and as a fixed
 * default string on the decrypt side.
 */
package com.qualeno.framework.utilities.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import com.qualeno.framework.utilities.ByteUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

    private final static String TAG = "EncryptUtil";

    public static byte[] decodeBase64(String str){
        return decodeBase64(str,0);
    }
    /**
     * With keySize 0 only the first half of the decoded bytes is kept, so 32 decoded bytes give a
     * 16-byte key. A keySize larger than the decoded length pads with zero bytes through
     * Arrays.copyOf. Malformed Base64 is caught and yields null.
     */
    public static byte[] decodeBase64(String str,int keySize){
        byte[] key = null;
        try {
            key = Base64.decode(str, Base64.NO_WRAP);
            keySize = keySize == 0 ?key.length/2:keySize;
            key = Arrays.copyOf(key, keySize);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return key;
    }

    public static byte[] encryptAndSign(String keyStr,String dataStr){
        return encryptAndSign(keyStr,dataStr,0);
    }

    public static byte[] encryptAndSign(String keyStr,String dataStr,int keySize){
        byte[] src;
        byte[] iv, data;
        byte[] key = null;
        byte[] result = null;
        try {
            // getBytes() uses the platform default charset, and decryptAndVerify rebuilds the
            // String the same way, so both ends must share that charset.
            src = dataStr.getBytes();
            key =keySize == 0? decodeBase64(keyStr):decodeBase64(keyStr,keySize);
            IvParameterSpec vector = AESCoder.getIv();
            iv = vector.getIV();
            data = AESCoder.encrypt(ByteUtil.concat(iv, src), key, vector);
            // The output is the ciphertext followed by the MAC over that ciphertext. Any exception
            // above leaves result null.
            result = ByteUtil.concat(data, HmacCoder.hmacSha256(key, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /** encryptAndSign as Base64 text (null when the key is missing or bad). */
    public static String encode(String dataStr, String keyStr) {
        byte[] bytes = encryptAndSign(keyStr, dataStr);
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decryptAndVerify(String keyStr,byte[] data){
        return decryptAndVerify(keyStr, data, 0);
    }

    // Input is the ciphertext followed by a 32-byte HMAC; the first 16 bytes of the plaintext are the IV.
    public static String decryptAndVerify(String keyStr, byte[] data,int keySize){
        // Returned unchanged when verification fails or any step throws. This includes input
        // shorter than 32 bytes, where copyOf receives a negative length.
        String value = "数据异常";
        byte[] doFinal = null;
        byte[] bytes = null;
        byte[] key = null;
        byte[] mac = null;
        try {
            int s  = data.length - 32;
            bytes = Arrays.copyOf(data, s);
            mac = Arrays.copyOfRange(data, s, data.length);
            key = keySize==0?decodeBase64(keyStr):decodeBase64(keyStr, keySize);
            // The MAC is checked before decrypting, so ciphertext that fails verification is never
            // passed to AES.
            if (verifyHmac(key, bytes, mac)) {
                doFinal = AESCoder.decrypt(bytes, key, AESCoder.getIv());
                value = new String(Arrays.copyOfRange(doFinal, 16, doFinal.length));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }


    public static boolean verifyHmac(byte[] key,byte[] data,byte[] mac){
        try {
            byte[] bytes = HmacCoder.hmacSha256(key, data);
            return Arrays.equals(bytes,mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String encryptToBase64(String data, String key){
        return encryptToBase64(data, key, 0);
    }

    public static String encryptToBase64(String data, String key,int keySize) {
        byte[] dataBytes = EncryptUtil.encryptAndSign(key, data,keySize);
        return dataBytes == null ? null : Base64.encodeToString(dataBytes, Base64.NO_WRAP);
    }

    public static String decryptFromBase64(String base64Data, String key){
        return decryptFromBase64(base64Data, key, 0);
    }

    public static String decryptFromBase64(String base64Data, String key,int keySize) {
        // Null or empty input is returned as given, without decoding.
        if (!TextUtils.isEmpty(base64Data)) {
            byte[] decode = Base64.decode(base64Data.getBytes(), Base64.NO_WRAP);
            return EncryptUtil.decryptAndVerify(key, decode,keySize);
        }
        return base64Data;
    }

    public static String hmacSha256Base64(String data,String secretKey){
        String encoded = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Unlike the other methods here, the secret's string bytes are used directly as the
            // key, not Base64-decoded. The two caught exceptions leave the result null.
            SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes(), mac.getAlgorithm());
            mac.init(secret_key);

            encoded = Base64.encodeToString(mac.doFinal(data.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return encoded;
    }

}
