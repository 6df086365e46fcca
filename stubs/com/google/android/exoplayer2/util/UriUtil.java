// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve at a version the
// app's calls fit; only the members the app calls. Playback is handed to Android's MediaPlayer (see SimpleExoPlayer).
package com.google.android.exoplayer2.util;

import java.net.URI;

public final class UriUtil {
    private UriUtil() {
    }

    /** referenceUri resolved against baseUri, as RFC 3986 does. */
    public static String resolve(String baseUri, String referenceUri) {
        if (baseUri == null) baseUri = "";
        if (referenceUri == null) referenceUri = "";
        try {
            return URI.create(baseUri).resolve(referenceUri).toString();
        } catch (IllegalArgumentException e) {
            return referenceUri;
        }
    }
}
