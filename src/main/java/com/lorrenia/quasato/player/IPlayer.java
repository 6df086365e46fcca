package com.lorrenia.quasato.player;

import android.view.Surface;

public interface IPlayer {

    boolean isPlaying();

    boolean isReady();

    boolean isAlive2();

    int getPlaybackState();

    long getPosition();

    /**
     * Position is in milliseconds, like getPosition and getDuration.
     */
    void seekTo(long posMS);

    long getDuration();

    void release();

    void setSurface3(Surface surface);

    void clearSurface2(Surface surface);

    void play2(PlaybackMedia src);

    void stop();

    void pause();

    void resume();

    void addListener(PlayerListener listener);

    /**
     * playbackState values are ExoPlayer Player.STATE_* constants. onError4 receives both playback
     * and source-load errors.
     */
    interface PlayerListener {

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onError4(Exception e);

    }
}
