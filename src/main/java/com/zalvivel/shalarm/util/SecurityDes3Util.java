/*
 * Encrypts and decrypts text with Triple-DES in CBC mode with PKCS5 padding, using a key and IV
 * built from fixed strings. encode returns the ciphertext as Base64 text and decode reverses each
 * step, so decode(encode(s)) gives back s.
 */
package com.zalvivel.shalarm.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加解密，密文以Base64文本保存
 */
public class SecurityDes3Util {
    private static final String SECRET_KEY = "zalvivel@shalarm#campus01";
    private static final String IV = "01234567";
    private static final String ENCODING = "utf-8";

    public static String encode(String plainText) throws Exception {
        return Base64.encode(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(ENCODING)));
    }

    public static String decode(String encryptText) throws Exception {
        // A wrong key or damaged text raises BadPaddingException or a Base64 error, which reaches
        // the caller.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText)), ENCODING);
    }

    /**
     * A new Cipher is built on every call, so callers on different threads never share one
     * cipher's state.
     */
    private static Cipher cipher(int mode) throws Exception {
        Key key = SecretKeyFactory.getInstance("desede").generateSecret(
                new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING)));
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // CBC with DESede needs an 8-byte IV, which matches the DES block size.
        cipher.init(mode, key, new IvParameterSpec(IV.getBytes(ENCODING)));
        return cipher;
    }
}
