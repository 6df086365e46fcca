/*
 * Mixes an accompaniment and a vocal, with the chosen effects, into audio_mixer_on.wav in the
 * record directory. Progress and the result are reported through an AssembleListener. init
 * configures an AudioMixServer from SMParams and creates a Timer and a ProgressTask; startMixing
 * schedules the task and starts the server. The server's end or error callback, or a call to stop,
 * runs stopMixing, which tears down the server and the timer while holding a shared lock. The
 * progress task holds the same lock, so a progress report and the teardown never overlap.
 */
package com.lorrenia.quasato.controller;

import com.lorrenia.quasato.audio.AudioController;
import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMIllegalArgumentException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.AssembleListener;
import com.lorrenia.quasato.audio.parms.PlayerListener;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.server.AudioMixServer;
import com.lorrenia.quasato.audio.server.DisplayClock;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 合成处理
 */
public class AudioMixController implements AudioController {
    /**
     * Guards server, callback, durationMs and the timer fields. These are used from the caller's
     * thread, the Timer thread and the threads that serverCallback starts.
     */
    private final Object lock = new Object();
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Total mix length in ms, used as the divisor for progress. init rejects zero or negative
     * values, and stopMixing resets it to 0.
     */
    private long durationMs = 0;
    private AssembleListener callback;
    private AudioMixServer server;
    private String outputPath;

    public AudioMixController() throws SMAudioException {
        server = new AudioMixServer();
    }

    public void init(SMParams params) throws SMAudioException {
        // The Timer exists before the duration check, which is why the failing branch below
        // cancels it.
        timer = new Timer();
        timerTask = new ProgressTask(this);

        durationMs = params.getDurationMs();
        if (durationMs <= 0) {
            timer.cancel();
            throw new SMIllegalArgumentException(-1000001, "Play duration time could not be zero!");
        }
        // The mix always uses 44100 Hz, 2 channels and a 512 buffer; only the hardware latency
        // comes from params.
        server.init(44100, 2, 512, params.getHardwareLatency());
        server.setAccompaniment(params.getAacSourceParam());
        server.setAccompanyVolume(params.getAacVolume());

        server.setVocal(params.getVocalParam());
        server.setVocalVolume(params.getVocalVolume());

        // The file name is fixed, so every mix into the same record directory targets the same
        // file. The absolute path is kept for onComplete.
        File outputFile = new File(params.getCurRecordDir(), "audio_mixer_on.wav");
        outputPath = outputFile.getAbsolutePath();
        SMSourceParam outputParam = SMSourceParam.build().setPath(outputPath);

        server.setGuide(outputParam);
        AudioEffectType audioEffects = params.getAudioEffect();
        // The chosen effect is applied with its parameters, and TONESHIFT is then set as a
        // separate effect on top of it.
        server.setAudioEffect(audioEffects, params.getOrCreateEffectParam(audioEffects));
        server.setAudioEffect(AudioEffectType.TONESHIFT, params.getToneShiftParam());
        server.setSongKeyChanges(params.getKeyChangeList());
        server.setLatency(params.getAdjustLatency());
        server.setNoiseReduction(false);
    }

    public void startMixing(AssembleListener mixerCallback) throws SMAudioException {
        // The task first runs after 50 ms and then every 50 ms. The null check skips scheduling
        // when init has not run or a stop has already cleared the timer.
        if (timerTask != null && timer != null) {
            timer.schedule(timerTask, 50, 50);
        }
        // The listener is stored before the server starts, so the first progress tick and any end
        // or error event can reach it.
        this.callback = mixerCallback;
        server.setErrorCallback(serverCallback);
        server.setPlayEndCallback(serverCallback);
        server.setStatus(DisplayClock.Status.START);
    }

    @Override
    public void stop() {
        // Passing true drops the listener, so no onComplete or onError follows a stop made by the
        // caller.
        stopMixing(true);
    }

    private PlayerListener serverCallback = new PlayerListener() {
        @Override
        public void onPlayEnd() {
            // Teardown runs on a new thread rather than inside the server's callback. It finishes
            // before the final onProgress(100) and onComplete, and passing false keeps the
            // listener alive for them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    stopMixing(false);
                    synchronized (lock) {
                        if (callback != null) {
                            callback.onProgress(100);
                            callback.onComplete(outputPath);
                        }
                    }
                }
            }).start();
        }

        @Override
        public void onError(final int errcode) {
            // Same order as onPlayEnd: tear down while keeping the listener, then report the error
            // code.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    stopMixing(false);
                    synchronized (lock) {
                        if (callback != null) {
                            callback.onError(errcode);
                        }
                    }
                }
            }).start();
        }
    };

    /**
     * Each resource is released only if it is still present, and is then nulled. Repeated calls
     * from stop and from the server callbacks therefore do nothing extra. isCancel decides whether
     * the listener survives for a final callback.
     */
    private void stopMixing(boolean isCancel) {
        synchronized (lock) {
            try {
                if (server != null) {
                    // STOP is set before destroy. If setStatus throws SMStatusException, destroy
                    // and the rest of this block, timer cleanup included, are skipped.
                    server.setStatus(DisplayClock.Status.STOP);
                    server.destroy();
                    server = null;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (isCancel) {
                    callback = null;
                }
                durationMs = 0;
            } catch (SMStatusException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the Timer thread and holds the controller only weakly, so a scheduled task alone
     * does not keep a dropped controller reachable. Once the controller is collected, each run
     * returns at once.
     */
    private static class ProgressTask extends TimerTask {
        private WeakReference<AudioMixController> controllerRef;

        public ProgressTask(AudioMixController mixServerController) {
            controllerRef = new WeakReference<>(mixServerController);
        }

        @Override
        public void run() {
            AudioMixController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            synchronized (controller.lock) {
                if (controller.server != null) {
                    long timeMs = controller.server.getDisplayTimeMs();
                    // Progress is the display time as a percentage of durationMs. For example,
                    // 45000 ms into a 180000 ms mix gives 45000*100/180000 = 25. The server check
                    // under the lock keeps durationMs nonzero here, because stopMixing clears both
                    // together.
                    int progress = (int) (timeMs * 100 / controller.durationMs);
                    if (controller.server != null && controller.callback != null) {
                        controller.callback.onProgress(progress);
                    }
                }
            }
        }
    }


}
