/*
 * Mirrors MediaPlayer's calls and callbacks, with each callback handing back the PlayerEngine
 * rather than a platform player; DefaultPlayerEngine implements it on MediaPlayer.
 */
package com.lorrenia.chatlib.voice.player;

import android.view.Surface;

import java.io.IOException;

/**
 * The media engine a MediaPlayerController drives, with the callbacks of android.media.MediaPlayer.
 */
public interface PlayerEngine {

    void setDataSource(String path) throws IOException;

    void setAudioStreamType(int streamType);

    void prepareAsync();

    void setSurface(Surface surface);

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void seekTo(long msec);

    void setVolume(float leftVolume, float rightVolume);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    interface OnPreparedListener {
        void onPrepared(PlayerEngine mp);
    }

    interface OnVideoSizeChangedListener {
        /**
         * DefaultPlayerEngine always passes 1 for sarNum and for sarDen.
         */
        void onVideoSizeChanged(PlayerEngine mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnCompletionListener {
        void onCompletion(PlayerEngine mp);
    }

    interface OnErrorListener {
        /**
         * e may be null, and DefaultPlayerEngine always passes null; there the return value
         * reaches MediaPlayer, where false leads on to the completion callback.
         */
        boolean onError(PlayerEngine mp, int what, int extra, Throwable e);
    }

    interface OnInfoListener {
        /**
         * In DefaultPlayerEngine the return value goes back to MediaPlayer's info callback.
         */
        boolean onInfo(PlayerEngine mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(PlayerEngine mp, int percent);
    }
}
