/*
 * Thin wrapper over the JCA cipher: encrypt and decrypt both go through run, which builds a new
 * Cipher for each call and keys it with the raw bytes given. Every IV comes from one shared
 * SecureRandom.
 */
package com.qualeno.framework.utilities.encrypt;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding. {@link EncryptUtil} puts the random IV of {@link #getIv()}
 * in front of the plain text, so a reader needs no IV of its own: decrypting with any IV spoils
 * only that first block, which it drops.
 */
public final class AESCoder {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AESCoder() {
    }

    /** A new random 16-byte IV. */
    public static IvParameterSpec getIv() {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        return new IvParameterSpec(iv);
    }

    public static byte[] encrypt(byte[] data, byte[] key, IvParameterSpec iv) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] decrypt(byte[] data, byte[] key, IvParameterSpec iv) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private static byte[] run(int mode, byte[] data, byte[] key, IvParameterSpec iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key must be 16, 24 or 32 bytes for AES, otherwise init throws; a wrong key or
        // damaged data on decryption usually fails in doFinal with a padding error.
        cipher.init(mode, new SecretKeySpec(key, "AES"), iv);
        return cipher.doFinal(data);
    }
}
