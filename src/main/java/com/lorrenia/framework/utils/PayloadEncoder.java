package com.lorrenia.framework.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

/**
 * Packs an event payload for upload: the UTF-8 text gzipped, then Base64 (no line breaks) so it
 * travels as plain text.
 */
public class PayloadEncoder {

    public static String encode(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(Charset.forName("UTF-8")));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
