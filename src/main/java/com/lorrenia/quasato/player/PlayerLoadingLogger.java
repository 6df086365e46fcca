/*
 * Measures how long a recording takes to start playing: the clock starts when the object is built.
 * The first READY state with playWhenReady, or the first error, is reported once to EventLogger,
 * and later callbacks are ignored.
 */
package com.lorrenia.quasato.player;

import android.net.Uri;

import com.google.android.exoplayer2.Player;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.common.CommonUtils;

import java.util.List;

public class PlayerLoadingLogger implements IPlayer.PlayerListener {

    private Uri uri;
    private long startTime;
    private boolean loadingDone = false;
    private boolean ended = false;
    private int recordType;

    public PlayerLoadingLogger(int recordType, Uri uri) {
        this.uri = uri;
        this.recordType = recordType;
        this.startTime = System.currentTimeMillis();
    }

    private long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering and paused READY states do not count as loaded.
        if (playWhenReady && playbackState == Player.STATE_READY && !loadingDone) {
            reportLoading(null);
        }
    }

    @Override
    public void onError(Exception er) {
        // An error before loading finishes is reported in place of a success.
        if (!loadingDone) {
            reportLoading(er);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    /**
     * Returns an empty string when the URI is null, has fewer than two segments, or throws.
     */
    private String extractRecordingId(Uri uri) {
        String id = "";

        //the recording id is the second to last path segment

        try {
            if (uri != null) {
                List<String> list = uri.getPathSegments();
                if (list != null && list.size() >= 2) {
                    // For a path such as /a/b/12345/index.m3u8, this yields "12345".
                    id = list.get(list.size() - 2);
                }
            }
        } catch (Exception ignore) {
        }
        return id;
    }

    private void reportLoading(Exception error) {
        if (uri != null) {

            String type = "player_loading";
            String host = uri.getHost();
            String unique = extractRecordingId(uri);
            // The timestamp is in seconds, while cost stays in milliseconds.
            long when = CommonUtils.toSeconds(System.currentTimeMillis());
            long cost = getElapsedTime();
            // The code is "200" on success, otherwise the exception's class name.
            String code = (error != null ? error.getClass().getName() : "200");

            LogUtils2.debug("PlayerEventLogger", "player loading...");
            LogUtils2.debug("PlayerEventLogger", "  host:" + host);
            LogUtils2.debug("PlayerEventLogger", "  params:" + unique);
            LogUtils2.debug("PlayerEventLogger", "  startTime:" + startTime);
            LogUtils2.debug("PlayerEventLogger", "  totalCost:" + cost);
            LogUtils2.debug("PlayerEventLogger", "  record type:" + recordType);
            LogUtils2.debug("PlayerEventLogger", "  code:" + code);
            EventLogger.getInstance().trackApiCall(type, unique, "" + recordType, when, cost, code);
        }
        // Set even when uri is null, so each instance reports at most once.
        loadingDone = true;
    }
}
