// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve at a version the
// app's calls fit; only the members the app calls. Playback is handed to Android's MediaPlayer (see SimpleExoPlayer).
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

/** Estimates the bitrate from the transfers reported to it. */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    private long bitrateEstimate = NO_ESTIMATE;
    private long startMs;
    private long bytes;

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart(Object source, DataSpec dataSpec) {
        startMs = SystemClock.elapsedRealtime();
        bytes = 0;
    }

    @Override
    public synchronized void onBytesTransferred(Object source, int bytesTransferred) {
        bytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        long elapsed = SystemClock.elapsedRealtime() - startMs;
        if (elapsed > 0 && bytes > 0) {
            bitrateEstimate = bytes * 8000 / elapsed;
        }
    }
}
