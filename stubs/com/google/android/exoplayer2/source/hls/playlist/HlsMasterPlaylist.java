// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve at a version the
// app's calls fit; only the members the app calls. Playback is handed to Android's MediaPlayer (see SimpleExoPlayer).
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.Collections;
import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {

    public static final class HlsUrl {
        public final String url;
        /** The #EXT-X-STREAM-INF attributes of the variant, as written. */
        public final String attributes;

        public HlsUrl(String url, String attributes) {
            this.url = url;
            this.attributes = attributes;
        }
    }

    public final List<HlsUrl> variants;

    public HlsMasterPlaylist(String baseUri, List<String> tags, List<HlsUrl> variants) {
        super(baseUri, tags);
        this.variants = Collections.unmodifiableList(variants);
    }
}
