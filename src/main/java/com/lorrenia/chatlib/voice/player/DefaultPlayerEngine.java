/*
 * Adapts android.media.MediaPlayer to PlayerEngine by forwarding each call to one MediaPlayer made
 * with the engine. Each PlayerEngine listener is wrapped so its callback receives this engine
 * instead of the MediaPlayer. MediaPlayer's own call order holds: set the data source, prepare
 * asynchronously, start only after the prepared callback, and use nothing after release.
 */
package com.lorrenia.chatlib.voice.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * The PlayerEngine on android.media.MediaPlayer.
 */
public class DefaultPlayerEngine implements PlayerEngine {

    /**
     * A released MediaPlayer cannot be reused, so after release this engine is finished too.
     */
    private final MediaPlayer player = new MediaPlayer();

    @Override
    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void seekTo(long msec) {
        // MediaPlayer seeks by int milliseconds, so the long is narrowed.
        player.seekTo((int) msec);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // A null listener clears MediaPlayer's callback instead of wrapping null.
        player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null
                : (mp, width, height) -> listener.onVideoSizeChanged(this, width, height, 1, 1));
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        // The listener's boolean goes back to MediaPlayer, which calls the completion callback
        // when it is false; there is no Throwable here, so null is passed.
        player.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra, null));
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null : (mp, percent) -> listener.onBufferingUpdate(this, percent));
    }
}
