/*
 * A process-wide singleton that holds at most one MediaPlayerController: play releases the
 * previous one and builds a new one for the path. The controller's state callback passes each
 * state to the status listeners and starts or stops a main-thread ticker. While the controller
 * reports playing, the ticker sends position, duration and buffer fraction to the progress
 * listeners every 100 ms. Listeners stay registered across plays until release clears them.
 */
package com.lorrenia.chatlib.voice;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lorrenia.chatlib.voice.player.MediaPlayerController;
import com.lorrenia.chatlib.voice.player.VoiceStatusListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Plays the voice messages of a conversation, one at a time. Status listeners hear every state
 * change of the player; progress listeners hear the position of the playing file while it plays.
 */
public class VoicePlayer {

    private static final VoicePlayer INSTANCE = new VoicePlayer();
    /** How often the position of a playing file is reported, in ms. */
    private static final long PROGRESS_INTERVAL = 100;

    /**
     * Copy-on-write sets let a listener be added while others are being notified without a
     * ConcurrentModificationException, and adding the same listener twice keeps one entry.
     */
    private final Set<com.lorrenia.chatlib.voice.player.listener.VoiceStatusListener> statusListeners =
            new CopyOnWriteArraySet<>();
    private final Set<VoiceProgressListener> progressListeners = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayerController controller;
    private String currentPath;

    /**
     * Re-posts itself only while a controller exists and reports playing, so it stops on its own
     * once playback halts or stop clears the controller.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (controller != null && controller.isPlaying()) {
                long position = controller.getCurrentPosition();
                long duration = controller.getDuration();
                // The percentage becomes a fraction, e.g. 50 gives 0.5.
                float buffer = controller.getBufferPercentage() / 100f;
                for (VoiceProgressListener listener : progressListeners) {
                    listener.onProgress(position, duration, buffer);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private VoicePlayer() {
    }

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Plays the file at path, stopping whatever played before.
     */
    public void play(String path) {
        // Stopping first removes any pending tick and releases the old controller, so only one
        // file plays at a time.
        stop();
        currentPath = path;
        controller = new MediaPlayerController();
        controller.setStateListener(new VoiceStatusListener() {
            @Override
            public void onStateChanged(int state) {
                for (com.lorrenia.chatlib.voice.player.listener.VoiceStatusListener listener : statusListeners) {
                    listener.onStatusChanged(state);
                }
                // Any pending tick is removed on every state change and posted again only for
                // state 21, so at most one ticker is queued.
                handler.removeCallbacks(progressTicker);
                if (state == 21) {
                    handler.post(progressTicker);
                }
            }
        });
        controller.setVideoUri(Uri.parse(path));
        controller.start();
    }

    public void stop() {
        handler.removeCallbacks(progressTicker);
        if (controller != null) {
            MediaPlayerController stopped = controller;
            controller = null;
            stopped.release();
        }
        currentPath = null;
    }

    public void release() {
        stop();
        statusListeners.clear();
        progressListeners.clear();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * currentPath stays set after playback pauses or ends, until stop; this returns null unless
     * the controller reports playing now.
     */
    public String getPlayingPath() {
        return isPlaying() ? currentPath : null;
    }

    public boolean isPlaying() {
        return controller != null && controller.isPlaying();
    }

    /**
     * The player's state code, 0 when nothing plays.
     */
    public int getStatus() {
        return controller == null ? 0 : controller.getCurrentState();
    }

    public void addStatusListener(com.lorrenia.chatlib.voice.player.listener.VoiceStatusListener listener) {
        statusListeners.add(listener);
    }

    public void addProgressListener(VoiceProgressListener listener) {
        progressListeners.add(listener);
    }

    public interface VoiceProgressListener {
        void onProgress(long current, long duration, float buffer);
    }
}
