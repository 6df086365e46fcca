package com.lorrenia.quasato.video.player;

import android.content.Context;

import com.google.android.exoplayer2.util.Util;

/**
 * Small helpers for the video players.
 */
public final class PlaybackHelper {

    private PlaybackHelper() {
    }

    /** The user agent the players send when they fetch media: the app's name and version with ExoPlayer's. */
    public static String getUserAgent(Context context, String applicationName) {
        return Util.getUserAgent(context, applicationName);
    }
}
