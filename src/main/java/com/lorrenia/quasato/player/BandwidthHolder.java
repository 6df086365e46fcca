package com.lorrenia.quasato.player;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * The bandwidth meter shared by every player, so its estimate carries over from one playback to the next.
 */
public final class BandwidthHolder {
    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    private BandwidthHolder() {
    }
}
