// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve at a version the
// app's calls fit; only the members the app calls. Playback is handed to Android's MediaPlayer (see SimpleExoPlayer).
package com.google.android.exoplayer2.extractor;

/** MediaPlayer picks the container format itself. */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
