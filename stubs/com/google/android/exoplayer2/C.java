// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve at a version the
// app's calls fit; only the members the app calls. Playback is handed to Android's MediaPlayer (see SimpleExoPlayer).
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;
    public static final int DEFAULT_BUFFER_SEGMENT_SIZE = 64 * 1024;
    /** The same values as MediaPlayer's VIDEO_SCALING_MODE_* constants. */
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    private C() {
    }
}
