package com.lorrenia.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * URL text helpers: encoding a query value, a link's file extension, and whether it points at an
 * image or a video.
 */
public class TextUtils2 {

    /**
     * UTF-8 URL encoding; "" for null.
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String urlEncode(String value) {
        return encode(value);
    }

    /**
     * The extension of the last path segment, with its dot (".mp3"), ignoring any query; "" when
     * there is none.
     */
    public static String getExtension(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot) : "";
    }

    public static String getFileExtension(String url) {
        return getExtension(url);
    }

    public static boolean isImageUrl(String url) {
        String ext = getExtension(url).toLowerCase(Locale.US);
        return ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".png") || ext.equals(".gif") || ext.equals(".webp");
    }

    public static boolean isVideoUrl(String url) {
        String ext = getExtension(url).toLowerCase(Locale.US);
        return ext.equals(".mp4") || ext.equals(".m3u8") || ext.equals(".mov") || ext.equals(".3gp") || ext.equals(".webm");
    }

    /**
     * True for an http or https link.
     */
    public static boolean isHttpUrl(String url) {
        return url != null && (url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8));
    }

    public static boolean isUrl(String url) {
        return isHttpUrl(url);
    }
}
