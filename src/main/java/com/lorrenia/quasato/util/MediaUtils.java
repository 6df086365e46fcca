package com.lorrenia.quasato.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Checks on a recording's media.
 */
public class MediaUtils {

    /**
     * Whether the media can be posted to other apps as it is: an MP4 video (what apps such as
     * Instagram take). The query of a URL does not count.
     */
    public static boolean isShareable(String mediaUrl) {
        if (TextUtils.isEmpty(mediaUrl)) {
            return false;
        }
        String path = mediaUrl;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.toLowerCase(Locale.ROOT).endsWith(".mp4");
    }
}
