/*
 * Decrypts Base64 text with AES under the key given at construction and returns the result as a
 * UTF-8 string.
 */
package com.lorrenia.quasato.general.dialog.crypto;

import java.io.UnsupportedEncodingException;

public class AesCipherStrategy extends CipherStrategy {

    private String key;

    public AesCipherStrategy(String key) {
        this.key = key;
    }

    @Override
    public String decrypt(String encryptContent) {
        String result = "";
        byte[] encrypByte = Base64Codec.decode(encryptContent);
        byte[] decryptByte = AesUtils.decrypt(encrypByte, key);
        // AesUtils.decrypt returns null on any cipher failure, so a wrong key or damaged input
        // gives "" here instead of an exception.
        if (decryptByte != null) {
            try {
                result = new String(decryptByte, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
