/*
 * Base type for string decryptors; it gives subclasses a shared Base64 decoding helper.
 */
package com.lorrenia.quasato.general.dialog.crypto;

public abstract class CipherStrategy {

    public abstract String decrypt(String encryptContent);

    protected byte[] decodeBase64(String str) {
        return Base64Codec.decode(str);
    }
}
