/*
 * Drives a PlayerEngine to play audio from a URI, tracking both a current state and a target state
 * that holds what the caller asked for before the engine is ready. setVideoUri clears pending
 * values and calls openVideo, which builds a new engine, wires the listeners and prepares it
 * asynchronously. Seek, volume and start calls made before preparation are stored and applied in
 * the prepared callback. Each state change goes to the VoiceStatusListener, and audio focus is
 * requested on open and start and abandoned on pause, completion and release.
 */
package com.lorrenia.chatlib.voice.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.executor.ThreadUtils;

import java.io.IOException;

public class MediaPlayerController implements VideoPlayer {
    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    private String logTag = getClass().getSimpleName();

    protected Uri videoUri;
    private Context context;

    private VoiceStatusListener stateListener;

    // 播放器的状态
    // -1 error, 0 idle, 1 uri set, 11 preparing, 12 prepared, 21 playing, 23 paused, 31 completed
    private int currentState = 0;
    /**
     * The state the caller wants; start and pause set it even when the engine cannot act yet.
     */
    private int targetState = 0;

    private PlayerEngine mediaPlayer = null;
    private int bufferPercent;
    /**
     * -1 means no volume is waiting to be applied.
     */
    private float leftVolume = -1;
    private float rightVolume = -1;
    /**
     * Seek target held until the engine is prepared; 0 means none.
     */
    private int seekPosition;

    public MediaPlayerController() {
        init();
    }

    private void init() {
        context = App.INSTANCE;
        setCurrentState(0);
        targetState = 0;
    }


    /**
     * Set the uri and start preparing it
     *
     * @param uri the media uri
     */
    public void setVideoUri(Uri uri) {
        videoUri = uri;
        // Pending seek and volume belong to the old URI, so they are cleared. targetState is left
        // alone, so an earlier start still plays the new URI once it is ready.
        seekPosition = 0;
        leftVolume = -1;
        rightVolume = -1;
        setCurrentState(1);
        openVideo();
    }

    protected void openVideo() {
        if (videoUri == null) {
            return;
        }
        Log.d(logTag, "openVideo: " + videoUri.toString());
        // Frees any previous engine but keeps targetState, which the prepared callback reads.
        releasePlayer(false);
        requestAudioFocus();
        String url = videoUri.toString();

        try {
            mediaPlayer = createMediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

            bufferPercent = 0;
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            // Set once prepareAsync returns; the prepared callback later moves the state to 12.
            setCurrentState(11);
        } catch (IOException ex) {
            Log.w(logTag, "Unable to open content: " + videoUri, ex);
            setCurrentState(-1);
            targetState = -1;
            // A failure while opening goes through the same error listener as engine errors, with
            // 1 as the first code and 0 as the second. mediaPlayer is still null here if
            // createMediaPlayer threw.
            errorListener.onError(mediaPlayer, 1, 0, ex);
        } catch (RuntimeException ex) {
            Log.w(logTag, "Unable to open content: " + videoUri, ex);
            setCurrentState(-1);
            targetState = -1;
            errorListener.onError(mediaPlayer, 1, 0, ex);
        }
    }


    /**
     * A subclass can override this factory to supply another engine.
     */
    protected PlayerEngine createMediaPlayer() {
        return new DefaultPlayerEngine();
    }

    PlayerEngine.OnVideoSizeChangedListener videoSizeListener = new PlayerEngine.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(PlayerEngine mp, int arg0, int arg1, int arg2, int arg3) {
        }
    };

    PlayerEngine.OnPreparedListener preparedListener = new PlayerEngine.OnPreparedListener() {
        @Override
        public void onPrepared(PlayerEngine mp) {
            // Example: after setVideoUri, calling seekTo(5000) and then start() before preparation
            // stores 5000 and a target of 21; here the seek runs and playback begins.
            setCurrentState(12);

            int seekToPosition = seekPosition;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            if (leftVolume >= 0 && rightVolume >= 0) {
                setVolume(leftVolume, rightVolume);
            }
            // A start requested before preparation takes effect here; a later pause changes the
            // target to 23 and prevents it.
            if (targetState == 21) {
                start();
            }
        }
    };

    private PlayerEngine.OnCompletionListener completionListener = new PlayerEngine.OnCompletionListener() {
        public void onCompletion(PlayerEngine mp) {
            abandonAudioFocus();
            // Completion is 31, which is still at or above 12, so start, seekTo and getDuration
            // keep reaching the engine afterwards.
            setCurrentState(31);
            targetState = 31;
        }
    };

    private PlayerEngine.OnInfoListener infoListener = new PlayerEngine.OnInfoListener() {
        @Override
        public boolean onInfo(PlayerEngine mp, int arg1, int arg2) {
            return true;
        }
    };

    private PlayerEngine.OnErrorListener errorListener = new PlayerEngine.OnErrorListener() {
        @Override
        public boolean onError(PlayerEngine mp, int framework_err, int impl_err, Throwable e) {
            Log.d(logTag, "Error: " + framework_err + "," + impl_err);
            setCurrentState(-1);
            targetState = -1;
            return true;
        }
    };

    private PlayerEngine.OnBufferingUpdateListener bufferingListener = new PlayerEngine.OnBufferingUpdateListener() {
        public void onBufferingUpdate(PlayerEngine mp, int percent) {
            bufferPercent = percent;
        }
    };


    protected void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // The engine's stop and release run on a background thread while the field is cleared
            // at once, so later calls never touch the released engine.
            mediaPlayer.setSurface(null);
            final PlayerEngine finalPLayer = mediaPlayer;
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    finalPLayer.stop();
                    finalPLayer.release();
                }
            });

            mediaPlayer = null;
            setCurrentState(0);
            // Only release passes true; openVideo keeps the URI and target so a new engine can
            // take over.
            if (clearTargetState) {
                targetState = 0;
                videoUri = null;
            }
            abandonAudioFocus();
        }
    }

    private void abandonAudioFocus() {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.abandonAudioFocus(null);
            }
        } catch (Exception e) {
            LogUtils.warn(e.getMessage());
        }
    }

    private void requestAudioFocus() {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Exception e) {
            LogUtils.warn(e.getMessage());
        }
    }


    public void start() {
        // Outside playback state only the target is recorded, and the prepared callback starts
        // playback later.
        if (isInPlaybackState()) {
            requestAudioFocus();
            mediaPlayer.start();
            setCurrentState(21);
        }
        targetState = 21;
    }

    public void pause() {
        // The target moves to 23 even when nothing is playing, which cancels a start still waiting
        // for preparation.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            abandonAudioFocus();
            mediaPlayer.pause();
            setCurrentState(23);
        }
        targetState = 23;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getCurrentPosition() {
        // Without a prepared engine, this returns -1 and getDuration returns 0.
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : -1;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : 0;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            // The seek is done at once, so the stored seek is cleared; otherwise it waits for the
            // prepared callback.
            seekPosition = 0;
        } else {
            seekPosition = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercent : 0;
    }

    private boolean isInPlaybackState() {
        // True for prepared, playing, paused and completed; false for error, idle, uri set and
        // preparing, and whenever no engine exists.
        return mediaPlayer != null && currentState >= 12;
    }

    private void setCurrentState(int state) {
        // The listener hears only real changes; setting the same state twice sends nothing.
        if (currentState != state) {
            currentState = state;
            notifyStateChanged(currentState);
        }
    }


    protected void notifyStateChanged(int state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (isInPlaybackState()) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
            // Same pattern as seekTo: the volume is applied now and the pending pair reset to -1,
            // or it is stored until preparation.
            this.leftVolume = -1;
            this.rightVolume = -1;
        } else {
            this.leftVolume = leftVolume;
            this.rightVolume = rightVolume;
        }
    }

    public void release() {
        releasePlayer(true);
    }

    public void setStateListener(VoiceStatusListener listener) {
        stateListener = listener;
    }
}
