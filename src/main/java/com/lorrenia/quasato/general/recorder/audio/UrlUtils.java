package com.lorrenia.quasato.general.recorder.audio;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parts of a resource URL for download reports: its host and its query parameters.
 */
public class UrlUtils {
    private UrlUtils() {
    }

    /**
     * The host of the URL, or "" when it has none or is empty.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /**
     * The query parameters of the URL in their order (the first value of a repeated name); empty
     * when there are none.
     */
    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
