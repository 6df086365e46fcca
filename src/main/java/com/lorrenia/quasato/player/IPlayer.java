/*
 * Contract for one media player: state, position and duration queries, a play, pause, resume, stop
 * and release lifecycle, a video surface that can be set or cleared, and listeners that receive
 * size, state and error callbacks.
 */
package com.lorrenia.quasato.player;

import android.view.Surface;

public interface IPlayer {

    boolean isPlaying();

    boolean isReady();

    boolean isAlive();

    int getPlaybackState();

    long getPosition();

    void seekTo(long posMS);

    long getDuration();

    void release();

    void setSurface(Surface surface);

    void clearSurface(Surface surface);

    void play(PlaybackMedia src);

    void stop();

    void pause();

    void resume();

    void addListener(PlayerListener listener);

    /**
     * playbackState values are ExoPlayer Player.STATE_* constants. onError receives both playback
     * and source-load errors.
     */
    interface PlayerListener {

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

    }
}
