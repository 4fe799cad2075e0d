/*
 * Hashing, signing and encryption helpers for the transaction requests. signParams builds the
 * request sign from sorted key=value pairs hashed with md5Padded; the presenter, the token check
 * and the token refresh all call it. encryptPayload derives an AES key and IV from two identifiers
 * through md5Truncated, encrypts with AES-CBC, and then wraps the Base64 result in RSA, using a
 * public key read from an asset by readKeyFromAssets. Most failures are printed and turned into
 * null, an empty string or a fallback value instead of being thrown.
 */
package com.qualeno.meepo.transaction.utils;

import android.util.Base64;

import com.qualeno.meepo.transaction.TransContext;
import com.qualeno.meepo.transaction.TransUrl;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ThothEncryptUtil {

    public static String md5(String paramString) {
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            byte[] arrayOfByte = localMessageDigest.digest(paramString.getBytes());
            StringBuilder localStringBuilder = new StringBuilder();
            for (byte aArrayOfByte : arrayOfByte) {
                // OR-ing with 0x100 forces a three-digit hex string, and substring(1, 3) keeps the
                // last two digits. Each byte therefore becomes exactly two lowercase digits: byte
                // 0x0a gives "10a", then "0a".
                localStringBuilder.append(Integer.toHexString(0x100 | aArrayOfByte & 0xFF).substring(1, 3));
            }
            return localStringBuilder.toString();
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
        }
        // Reached only if MD5 is unavailable, in which case callers get null.
        return null;
    }

    public static String md5Padded(String paramString) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5hash = digest.digest(paramString.getBytes());
            StringBuilder localStringBuilder = new StringBuilder();
            for (byte aArrayOfByte : md5hash) {
                int len = aArrayOfByte & 0xFF;
                // A byte below 16 would print as a single hex digit, so a leading zero is added
                // first. The output is the same 32-character lowercase hex as md5, but on failure
                // this method returns an empty string instead of null.
                if (len < 16) localStringBuilder.append(0);
                localStringBuilder.append(Integer.toHexString(len));
            }
            return localStringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Takes the first length hex digits of md5(str1 + str2) and reverses them. With length 16 the
     * result is 16 ASCII characters, which is 16 bytes in UTF-8: the size of an AES-128 key and of
     * a CBC IV.
     */
    public static String md5Truncated(String str1, String str2, int length) {
        String strMd5 = md5(str1 + str2);
        String content = strMd5 != null ? strMd5.substring(0, length) : null;
        StringBuilder sb = new StringBuilder(content);
        return sb.reverse().toString();
    }

    public static String encryptPayload(String params, String userId, String accountId) {

        String key1ContentMd5 = md5Truncated(userId, accountId, 16);
        // The second value is chained from the first, so the IV depends on both identifiers and on
        // the derived key.
        String key2ContentMd5 = md5Truncated(accountId, key1ContentMd5, 16);
        //aes
        String aes = aesEncrypt(params, key1ContentMd5, key2ContentMd5);
        System.out.println("\n@aes ===>  " + aes);

        //rsa
        String rsaResult = aes;
        // If rsaEncrypt throws, the stack trace is printed and the AES Base64 text is returned as
        // is, because rsaResult starts out as aes.
        try {
            rsaResult = rsaEncrypt(aes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rsaResult;

    }

    /**
     * Reads the whole file as binary DER bytes of an X.509 public key. This differs from
     * rsaEncrypt, which expects Base64 text.
     */
    public static PublicKey loadPublicKey(String fileName) throws Exception {
        File file = new File(fileName);
        FileInputStream fis = new FileInputStream(file);
        DataInputStream dis = new DataInputStream(fis);
        byte[] keyBytes = new byte[(int) file.length()];
        dis.readFully(keyBytes);
        dis.close();

        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(spec);
    }

    /**
     * rsa加密方法
     *
     * @param str 需要加密的字符串
     * @return 加密后的字符串
     */
    public static String rsaEncrypt(String str) throws Exception {
        // The asset holds PEM-style text. readKeyFromAssets drops the marker lines, so what
        // remains is the Base64 body that is decoded on the next line.
        String key = readKeyFromAssets(TransUrl.getPublicKeyAsset());
        byte[] keyBytes = Base64.decode(key, 0);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // With PKCS#1 v1.5 padding the input may be at most the key size in bytes minus 11. Flag 0
        // is Base64.DEFAULT, which inserts line breaks into longer encoded output.
        String outStr = Base64.encodeToString(cipher.doFinal(str.getBytes()), 0);

        return outStr;
    }

    public static String readKeyFromAssets(String name) {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(TransContext.getInstance().getContext().getAssets().open(name));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                // Any line containing "-----", such as the BEGIN and END markers, is skipped, and
                // all other lines are joined with no separator. If an error occurs, whatever was
                // read so far is returned, which may be an empty string.
                if (line.contains("-----")) {

                } else
                    Result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * aes加密方法
     */
    public static String aesEncrypt(String str, String key, String iv) {
        try {
            // The key length in bytes selects the AES variant: 16 characters from md5Truncated
            // give AES-128. The IV must be exactly 16 bytes or init throws, and the method then
            // returns null.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

            byte[] encrypted = cipher.doFinal(str.getBytes());
            return Base64.encodeToString(encrypted, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Builds the sign. Each entry becomes "key=value", and the strings are sorted so that HashMap
     * iteration order does not matter. Each string is hashed with md5Padded, the hashes are
     * concatenated, the key is appended, and the whole string is hashed again. For the map {"_":
     * ts} the sign is md5(md5("_=" + ts) + key). A null map yields md5 of the key alone.
     */
    public static String signParams(Map<String, String> map, String key) {
        List<String> keys = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                keys.add(entry.getKey() + "=" + entry.getValue());
            }
        }
        Collections.sort(keys);
        for (String k : keys) {
            sb.append(md5Padded(k));
        }
        sb.append(key);

        return md5Padded(sb.toString());
    }

    /**
     * Signs a single value under the "_" name, the same map shape that loadHome builds by hand.
     */
    public static String signValue(String value, String key) {
        Map<String, String> map = new HashMap<>();
        map.put("_", value);
        return signParams(map, key);
    }

}
