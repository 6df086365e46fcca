package com.lorrenia.quasato.general.dialog.crypto;

import android.util.Base64;

/**
 * Base64 工具类: decodes the encrypted strings before they are deciphered. Line breaks in the
 * input are allowed; bad input gives null.
 */
public class Base64Codec {

    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }
        try {
            return Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
