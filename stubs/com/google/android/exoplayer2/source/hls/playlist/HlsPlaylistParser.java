// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve at a version the
// app's calls fit; only the members the app calls. Playback is handed to Android's MediaPlayer (see SimpleExoPlayer).
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Reads an m3u8: a master playlist (#EXT-X-STREAM-INF variants) or a media playlist (#EXTINF segments). */
public final class HlsPlaylistParser {

    public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        List<String> tags = new ArrayList<>();
        List<HlsMasterPlaylist.HlsUrl> variants = new ArrayList<>();
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
        String line;
        boolean first = true;
        String streamInf = null;
        long segmentDurationUs = -1;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (first) {
                if (!line.startsWith("#EXTM3U")) throw new IOException("Input does not start with the #EXTM3U header.");
                first = false;
                continue;
            }
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                streamInf = line.substring("#EXT-X-STREAM-INF:".length());
                tags.add(line);
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                try {
                    segmentDurationUs = (long) (Double.parseDouble(comma < 0 ? value : value.substring(0, comma)) * 1e6);
                } catch (NumberFormatException e) {
                    // A malformed #EXTINF duration gives 0 here, where ExoPlayer's parser throws a
                    // ParserException.
                    segmentDurationUs = 0;
                }
            } else if (line.startsWith("#")) {
                tags.add(line);
            } else if (streamInf != null) {
                variants.add(new HlsMasterPlaylist.HlsUrl(line, streamInf));
                streamInf = null;
            } else if (segmentDurationUs >= 0) {
                segments.add(new HlsMediaPlaylist.Segment(line, segmentDurationUs));
                segmentDurationUs = -1;
            }
        }
        if (first) throw new IOException("Empty playlist");
        String baseUri = uri.toString();
        if (!variants.isEmpty()) return new HlsMasterPlaylist(baseUri, tags, variants);
        return new HlsMediaPlaylist(baseUri, tags, segments);
    }
}
