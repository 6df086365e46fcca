/*
 * Plays back a finished recording. It loads the accompaniment and the recorded vocal into a
 * PreviewServer and reapplies the effect, tone-shift, volume and key-change settings saved in the
 * SMParams entry. When the entry is a video recording, it also drives a video player in step with
 * the audio. The lifecycle hooks inherited from SMBaseController send a DisplayClock status to the
 * audio engine and mirror it on the video player, and the playing flag keeps pause and resume from
 * running twice. setVideoListener creates the player that setSurface, the hooks and doSeek rely
 * on. A seek waits for the player's first rendered frame, signalled through seekSemaphore.
 */
package com.lorrenia.quasato.controller;

import android.view.SurfaceHolder;

import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.IErrorCallback;
import com.lorrenia.quasato.audio.parms.IPlayEndCallback;
import com.lorrenia.quasato.audio.parms.PlayerListener;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.AsyncResult;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.audio.server.DisplayClock;
import com.lorrenia.quasato.audio.server.PreviewServer;
import com.lorrenia.quasato.audio.server.SingleThreadAudioServer;
import com.lorrenia.quasato.video.player.ExoVideoPlayer;
import com.lorrenia.quasato.video.player.VideoPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

public class AudioPlaybackController extends SMBaseController{

    private static final String TAG = AudioPlaybackController.class.getSimpleName();

    /**
     * Created only in setVideoListener, and only when video is enabled; otherwise it stays null.
     */
    private VideoPlayer videoPlayer;
    private boolean videoEnabled;
    /**
     * Last status handed to dispatchStatus; it is stored before the engine call, so it changes
     * even when setStatus throws.
     */
    private DisplayClock.Status currentStatus;
    /**
     * True from start or resume until pause or stop; onPause and onResume check it so a repeated
     * call does not dispatch the same status again.
     */
    private boolean playing = false;
    /**
     * Makes the player prepare the video file only on the first surface; later surfaces are only
     * attached.
     */
    private boolean surfaceSet  = false;
    //视频渲染是否准备好
    private Semaphore seekSemaphore;

    /**
     * Whether video is handled is fixed here from the entry's record type and never changes
     * afterwards.
     */
    public AudioPlaybackController(SMParams entry) throws SMAudioException {
        recordEntry = entry;
        videoEnabled = recordEntry.isVideoRecordType();
    }

    @Override
    protected SingleThreadAudioServer createAudioServer() throws SMAudioException {
        return new PreviewServer();
    }

    /**
     * Runs the whole setup on the server's worker thread and blocks until it finishes. The engine
     * is initialised at 44100 Hz, 2 channels and a 512 buffer. A failure while loading the
     * accompaniment or the vocal becomes the result's error. A failure in the settings block below
     * is only printed, and the result still reports success.
     */
    public void prepareAudio() throws SMAudioException {
        AsyncResult<Void> result = audioServer.runOnWorker(new Callable<AsyncResult<Void>>() {
            public AsyncResult<Void> call() throws Exception {
                AsyncResult<Void> smAudioResult = new AsyncResult<>();
                try {
                    audioServer.getServer().init(44100, 2, 512, recordEntry.getHardwareLatency());

                    // Both sources are given the entry's total duration before they are loaded, so
                    // accompaniment and vocal span the same length.
                    recordEntry.getAacSourceParam().setDuration(recordEntry.getDurationMs());
                    SMAudioInfo aacAudioInfo = audioServer.getServer().setAccompaniment(recordEntry.getAacSourceParam());
                    LogUtils2.debug(TAG, "aacAudioInfo = " + aacAudioInfo);

                    recordEntry.getVocalParam().setDuration(recordEntry.getDurationMs());
                    SMAudioInfo vocalInfo = audioServer.getServer().setVocal(recordEntry.getVocalParam());
                    LogUtils2.debug(TAG, "vocalInfo = " + vocalInfo);
                    try {
                        AudioEffectType audioEffects = recordEntry.getAudioEffect();
                        audioServer.getServer().setAudioEffect(audioEffects, recordEntry.getOrCreateEffectParam(audioEffects));
                        audioServer.getServer().setAudioEffect(AudioEffectType.TONESHIFT, recordEntry.getToneShiftParam());
                        audioServer.getServer().setAccompanyVolume(recordEntry.getAacVolume());
                        // The adjusted level is written back into the entry, so the entry holds
                        // the value that was actually sent to the engine.
                        recordEntry.setVocalVolume(adjustVoiceVolume(recordEntry.getVocalVolume()));
                        audioServer.getServer().setVocalVolume(recordEntry.getVocalVolume());
                        audioServer.getServer().setSongKeyChanges(recordEntry.getKeyChangeList());
                    } catch (SMAudioException e) {
                        e.printStackTrace();
                    }
                    smAudioResult.setSuccess(true);
                } catch (SMAudioException e) {
                    smAudioResult.setError(e);
                }
                return smAudioResult;
            }
        });
        // Hands the worker's result, including any error set above, back through the server
        // wrapper.
        audioServer.unwrap(result);
    }

    public void setSurface(SurfaceHolder holder) {
        if (videoEnabled && videoPlayer != null) {
            videoPlayer.setSurfaceHolder(holder);
            // The first call prepares the video file; later calls only swap the surface holder.
            if(!surfaceSet) {//第一次setSurface 调用prepare
                videoPlayer.prepare(recordEntry.getVideoPath());
                surfaceSet = true;
            }
        }
    }

    public void setVideoListener(VideoPlayer.VideoSizeListener listener) {
        if (videoEnabled) {
            videoPlayer = new ExoVideoPlayer();
            videoPlayer.setVideoSizeListener(listener);
            // Each first frame rendered after a seek releases the semaphore that doSeek is blocked
            // on.
            videoPlayer.setRenderListener(new VideoPlayer.RenderListener() {
                @Override
                public void onRenderedFirstFrame(VideoPlayer vp) {
                    if (seekSemaphore != null) {
                        seekSemaphore.release();
                    }
                }
            });
        }
    }

    /**
     * The listener must also implement IPlayEndCallback and IErrorCallback; otherwise the cast
     * throws ClassCastException.
     */
    public void setCallbacks(PlayerListener smAudioCallback) {
        try {
            audioServer.setPlayEndCallback((IPlayEndCallback) smAudioCallback);
            audioServer.setErrorCallback((IErrorCallback) smAudioCallback);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * soundType 1 is the accompaniment, 2 the vocal (passed through adjustVoiceVolume) and 3 the
     * guide. Any other value is ignored. Each value is also stored in the entry.
     */
    public void setVolume(int soundType, int value) {
        try {
            if (soundType == 1) {
                audioServer.setVolume(value);
                recordEntry.setAacVolume(value);
            } else if (soundType == 2) {
                int adjustValue = adjustVoiceVolume(value);
                audioServer.setRecorderVolume(adjustValue);
                recordEntry.setVocalVolume(adjustValue);
            } else if (soundType == 3) {
                audioServer.setPlayerVolume(value);
                recordEntry.setGuideVolume(value);
            }
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    public void setLatency(int latencyMs) {
        try {
            recordEntry.setAdjustLatency(latencyMs);
            audioServer.setLatency(latencyMs);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw display time from the server, with no offset added.
     */
    public long getPosition() {
        return audioServer.getDisplayTimeMs();
    }


    public void seek(long seekTimeMs) {
        // Seeks with no record delay; the base class calls doSeek.
        super.seekTo(seekTimeMs, 0L);
    }

    @Override
    public void flush() {
        // The video player is released before the base class flushes the audio side.
        if (videoEnabled&& videoPlayer != null) {
            videoPlayer.release();
        }
        super.flush();
    }

    @Override
    protected void onStart() {
        // Audio status goes out first, then the video starts.
        dispatchStatus(DisplayClock.Status.START);
        if (videoEnabled ) {
            videoPlayer.play();
        }
        playing = true;
    }

    @Override
    protected void onPause() {
        // Only acts while playing, so a second pause is a no-op.
        if(playing){
            if (videoEnabled) {
                videoPlayer.pause();
            }
            dispatchStatus(DisplayClock.Status.PAUSE);
            playing = false;
        }
    }

    @Override
    protected void onResume() {
        if(!playing) {
            if (videoEnabled) {
                // align the audio with the current video position before resuming
                long pos = videoPlayer.getCurrentPosition();
                try {
                    // If this alignment seek fails, it is only printed and resume continues.
                    audioServer.getServer().seek(pos,0L);
                } catch (SMAudioException e) {
                    e.printStackTrace();
                }
            }

            dispatchStatus(DisplayClock.Status.RESUME);
            if (videoEnabled) {
                videoPlayer.resume();
            }
            playing = true;
        }
    }

    @Override
    protected void onStop() {
        dispatchStatus(DisplayClock.Status.STOP);
        if (videoEnabled) {
            videoPlayer.pauseSilently();
        }
        playing = false;
    }

    @Override
    protected void doSeek(long pSeekTimeMs, long pDelayTimeMsToRecord) {
        // Seek sequence: pause if playing, seek the video and block until it renders, seek the
        // audio to the same time, then resume if it was playing before. This call blocks the
        // calling thread until the render callback arrives.
        boolean old = playing;
        if(old) {
            onPause();
        }

        if (videoEnabled) {
            // A new semaphore with zero permits makes acquire wait for the render that follows
            // this seek, not an earlier one.
            seekSemaphore = new Semaphore(0);
            videoPlayer.seekTo(pSeekTimeMs);
            try {
                seekSemaphore.acquire();
            } catch (InterruptedException e) {
                // On interruption the wait ends and the audio is seeked anyway.
                e.printStackTrace();
            }
        }
        try {
            audioServer.getServer().seek(pSeekTimeMs,0L);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }

        if(old) {
            onResume();
        }
    }

    private void dispatchStatus(DisplayClock.Status status) {
        try {

            currentStatus = status;
            audioServer.getServer().setStatus(status);
        } catch (SMStatusException e) {
            e.printStackTrace();
        }
    }

    // values above 50 are scaled by the voice pre-gain
    private int adjustVoiceVolume(int value) {
        // Values up to 50 pass through unchanged. Above 50, the excess over 50 is multiplied by
        // (pre-gain − 1). For example, pre-gain 1.5 and value 80 give 0.5 × 30 + 50 = 65. A
        // pre-gain of 1.0 maps any value above 50 to 50, and the cast truncates the fraction.
        int newValue = value;
        if (newValue > 50) {
            newValue = (int) ((recordEntry.getVoicePreGain() - 1.0F) * (newValue - 50) + 50.0F);
        }
        return newValue;
    }
}
