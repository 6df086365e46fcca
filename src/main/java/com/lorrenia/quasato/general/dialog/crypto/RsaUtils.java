package com.lorrenia.quasato.general.dialog.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 算法 工具类: loads a PKCS#8 private key given as Base64 text and deciphers with it
 * (RSA/ECB/PKCS1Padding).
 */
public class RsaUtils {

    public static PrivateKey loadPrivateKey(String privateKeyStr) throws Exception {
        byte[] keyBytes = Base64Codec.decode(privateKeyStr);
        if (keyBytes == null || keyBytes.length == 0) {
            throw new IllegalArgumentException("private key is empty");
        }
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
    }

    /**
     * Returns null when the content can't be deciphered with the key.
     */
    public static byte[] decrypt(byte[] content, PrivateKey privateKey) {
        byte[] resultBytes = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            resultBytes = cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBytes;
    }
}
