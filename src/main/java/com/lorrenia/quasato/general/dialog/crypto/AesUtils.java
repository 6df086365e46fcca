/*
 * Decrypts with AES in CBC mode with PKCS5 padding, using one IV shared by every call and a key
 * derived from a password string.
 */
package com.lorrenia.quasato.general.dialog.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 算法 工具类
 */
public class AesUtils {

    private static IvParameterSpec ivSpec = new IvParameterSpec("6ebc7af8e05510fb".getBytes());

    private static SecretKeySpec buildKey(String key) {
        // Pad with '0' or truncate so the key is exactly 16 characters
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        while (sb.length() < 16) {
            sb.append("0");
        }
        // For example, "abc" becomes "abc" followed by thirteen '0' characters, and a 20-character
        // key keeps its first 16; with ASCII characters that is 16 bytes, an AES-128 key.
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        SecretKeySpec keySpec = null;
        try{
            byte[] keyBytes = sb.toString().getBytes("UTF-8");
            keySpec = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
        }catch (Exception e){
        }

        return keySpec;
    }

    /**
     * Returns null instead of throwing on any failure, such as bad padding, a wrong key or null
     * input, after printing the stack trace, so callers must check for null.
     */
    public static byte[] decrypt(byte[] content, String password) {
        byte[] resultBytes = null;
        try {
            SecretKeySpec key = buildKey(password);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            resultBytes = cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultBytes;
    }
}
