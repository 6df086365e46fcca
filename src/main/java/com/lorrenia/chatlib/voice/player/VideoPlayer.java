package com.lorrenia.chatlib.voice.player;

import android.net.Uri;

/**
 * A player of one media source: set it, then start, pause, seek and release.
 */
public interface VideoPlayer {
    void setVideoUri(Uri uri);

    void start();

    void pause();

    void seekTo(int msec);

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    void release();
}
