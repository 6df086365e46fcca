// Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), which Maven Central does not serve at a version the
// app's calls fit; only the members the app calls. Playback is handed to Android's MediaPlayer (see SimpleExoPlayer).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

public interface MediaSourceEventListener {

    /**
     * ExoPlayer's LoadEventInfo also carries the data spec, elapsed and load times and bytes
     * loaded, none of which this stub has.
     */
    final class LoadEventInfo {
        public final Uri uri;

        public LoadEventInfo(Uri uri) {
            this.uri = uri;
        }
    }

    /**
     * This has no fields, while ExoPlayer's holds the data and track types, format and media start
     * and end times.
     */
    final class MediaLoadData {
    }

    default void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    default void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    default void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                               MediaLoadData mediaLoadData) {
    }

    default void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                                 MediaLoadData mediaLoadData) {
    }

    default void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                                MediaLoadData mediaLoadData) {
    }

    default void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                             MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }

    default void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    default void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                     MediaLoadData mediaLoadData) {
    }

    default void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                           MediaLoadData mediaLoadData) {
    }
}
