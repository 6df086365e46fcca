/*
 * Decrypts Base64 text with RSA, using a private key that initPrivateKey must load before decrypt
 * is called.
 */
package com.lorrenia.quasato.general.dialog.crypto;

import java.security.PrivateKey;

public class RsaCipherStrategy extends CipherStrategy {

    private PrivateKey privateKey;

    /**
     * A load failure is only printed, which leaves privateKey unchanged, so the problem surfaces
     * later as the exception thrown by decrypt.
     */
    public void initPrivateKey(String privateKeyContentStr) {
        try {
            privateKey = RsaUtils.loadPrivateKey(privateKeyContentStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String decrypt(String encryptContent) {
        if (privateKey == null) {
            throw new NullPointerException("PrivateKey is null, please init it first");
        }

        byte[] encryptByte = decodeBase64(encryptContent);
        byte[] decryptByte = RsaUtils.decrypt(encryptByte, privateKey);
        // The bytes are decoded with the platform's default charset, not an explicit UTF-8 as in
        // the AES path.
        return new String(decryptByte);
    }
}
