/*
 * Decrypts in two stages: an RSA-encrypted string built into the code is first decrypted with RSA
 * to recover an AES key, and that key then decrypts the caller's content. decryptPrimary and
 * decryptSecondary differ only in which built-in string they unwrap. Every failure is logged and
 * turned into "", so callers never get an exception but also cannot tell an error apart from empty
 * plaintext.
 */
package com.lorrenia.quasato.general.dialog.crypto;

import android.text.TextUtils;
import android.util.Log;

public class Decryptor {

    private static final String LOG_TAG = Decryptor.class.getSimpleName();

    /**
     * The RSA step runs again on every call, because the recovered AES key is never cached.
     */
    public static String decryptPrimary(String contentToDecrypt) {
        String rsaDecryptRet = decryptRsa("Y7kXc04MRXvbzUZmSsYsdLWubFl5XbaRKwJ+d7jEzXRfUTsbDqy7FI8utmQupvEFzSZH/wVUZKlmvL0h/raiASJmRRzX/jHTXuvgyK9vXLqMhBb6X+DS7+03lenx1L8WyylEqF59HaSmttIOqsZ/Ho07s/21JFr6rkfbVYQTVPg=");
        return decryptWithAesKey(contentToDecrypt, rsaDecryptRet);
    }


    public static String decryptSecondary(String contentToDecrypt) {
        String rsaDecryptRet = decryptRsa("RSV7W0ON5Gj3MDCYXGVyucbAGGR7GC5jI/SODXBiSrWFnD/ZKx7StRIRzPqJ0C4LeH2nyLvOYZy+HuovB/1ZzLsKnK9045nvJFAj/5XA1DiTe6A+Q6lfKK9BKQrU2AGhE95C04kaZN89HdBzSJUs9Nxn7rTVVDiI8gYiRq5KpVo=");

        return decryptWithAesKey(contentToDecrypt, rsaDecryptRet);
    }

    /**
     * 用AES KEY解密
     *
     * @param contentToDecrypt 需要解密的字符串
     * @param aesKey           AES KEY
     */
    private static String decryptWithAesKey(String contentToDecrypt, String aesKey) {
        // Null or empty content returns "" before any AES work, although the caller has already
        // run the RSA step by this point.
        if (TextUtils.isEmpty(contentToDecrypt)) {
            return "";
        }

        String aesDecryptRet;
        CipherStrategy aesStrategy = new AesCipherStrategy(aesKey);
        // AesCipherStrategy already turns cipher failures into "", so this catch handles whatever
        // it still throws, for example while decoding the Base64 input.
        try {
            aesDecryptRet = aesStrategy.decrypt(contentToDecrypt);
        } catch (Exception e) {
            aesDecryptRet = "";
            Log.e(LOG_TAG, "decryptByAesKey", e);
        }
        return aesDecryptRet;
    }

    /**
     * 解密
     *
     * @param encryptContent 需要解密的内容
     */
    private static String decryptRsa(String encryptContent) {
        if (TextUtils.isEmpty(encryptContent)) {
            return "";
        }

        String decryptRet;
        // A new strategy is built and the private key is loaded on every call. initPrivateKey
        // swallows its own errors, so a key that fails to load shows up as the
        // NullPointerException from decrypt, which is caught below.
        RsaCipherStrategy rsaStrategy = new RsaCipherStrategy();
        try {
            rsaStrategy.initPrivateKey(
                    "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "");
            decryptRet = rsaStrategy.decrypt(encryptContent);
        } catch (Exception e) {
            decryptRet = "";
            Log.e(LOG_TAG, "rsaDecrypt", e);
        }
        return decryptRet;
    }
}
