/*
 * Mixes an accompaniment track and a vocal track into one WAV file in the output directory, and
 * reports progress, success or failure to an AssembleListener. prepareMix checks the parameters
 * and builds a BgmSynthesisAudioServer with both sources and the output target. start then
 * schedules a progress timer that fires every 50 ms and sets the server to START. The server's
 * error and end events tear everything down and then notify the listener, while stop tears down
 * and drops the listener. The timer thread, the callback handlers and stop each take the same lock
 * before touching the shared fields.
 */
package com.quasato.lorrenia.capturelib.synthesis;

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel;
import com.lorrenia.framework.utils.executor.ThreadUtils;
import com.lorrenia.quasato.audio.AudioController;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMIllegalArgumentException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.AssembleListener;
import com.lorrenia.quasato.audio.parms.PlayerListener;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.server.BgmSynthesisAudioServer;
import com.lorrenia.quasato.audio.server.DisplayClock;
import com.lorrenia.quasato.general.recorder.audio.RecorderPrefs;
import com.lorrenia.quasato.media.MediaHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * BGM 混音流程，内部通过 Timer 发送进度；没有resume和pause 功能；
 * 使用方法：先调用 prepareMix，再调用 start；
 * <p>
 * 如果需要取消的话，调用 stop 方法 ，内部自动释放资源；
 * stop 之后就不能再使用这个Controller 的实例了，需要重新new； 相当于生命时间就是一次合成；
 * 输出的是合成文件的 string path。
 */
public class BgmMixerController implements AudioController {

    /**
     * Guards controller, mixerCallback, durationMs and the timer fields from the timer thread, the
     * callback handlers and stop.
     */
    private final Object lock = new Object();
    private BgmSynthesisAudioServer controller;
    private String outputPath;
    private AssembleListener mixerCallback;
    private Timer timer;
    private TimerTask progressTask;
    /**
     * Total mix length, used as the progress divisor. prepareMix makes it positive, and teardown
     * resets it to 0.
     */
    private long durationMs = 0;
    /**
     * One listener receives both the error event and the end event from the server. Each handler
     * passes its work to ThreadUtils.execute instead of running it inline.
     */
    private PlayerListener playCallback = new PlayerListener() {
        @Override
        public void onError(int errcode) {
            ThreadUtils.execute(() -> {
                // Passes false so the listener survives teardown and can still be told of the
                // error below.
                stopAndRelease(false);

                synchronized (lock) {
                    if (mixerCallback != null)
                        mixerCallback.onError(errcode);
                }

            });
        }

        @Override
        public void onPlayEnd() {
            ThreadUtils.execute(() -> {
                stopAndRelease(false);
                synchronized (lock) {
                    if (mixerCallback != null) {
                        // Sends a final 100, because the timer that was just cancelled may have
                        // last reported a lower value.
                        mixerCallback.onProgress(100);
                        mixerCallback.onSuccess(outputPath);
                    }
                }
            });
        }
    };

    /**
     * Must run before start, because it creates the server, timer and task that start uses. It
     * throws SMIllegalArgumentException with code -1000001 when the duration is not positive or
     * when neither track passes isValidAudio.
     */
    public void prepareMix(SynthesisParam synthesisParam) throws SMAudioException {
        progressTask = new ProgressTimerTask(this);
        durationMs = synthesisParam.getDurationMs();
        if (durationMs <= 0)
            throw new SMIllegalArgumentException(-1000001, "Play duration time could not be zero!");

        CaptureAudioModel acc = synthesisParam.getAccModel();
        CaptureAudioModel vocal = synthesisParam.getVocalModel();

        // One usable track is enough; the other track is skipped below. For example, a usable
        // accompaniment with no vocal still produces a mix.
        if (!isValidAudio(acc) && !isValidAudio(vocal))
            throw new SMIllegalArgumentException(-1000001, "accompany and vocal could not be both null!");
        timer = new Timer();

        controller = new BgmSynthesisAudioServer();
        controller.init(44100, 2, 441, (int) RecorderPrefs.getInstance().getDefaultLatency());

        if (isValidAudio(acc)) {
            // Each source is trimmed to its own start and end times and given the shared mix
            // duration. A track is flagged for decryption when MediaHelper.isDataFile matches its
            // path.
            SMSourceParam accParam = SMSourceParam.build().setPath(acc.getPath())
                    .setNeedDecrypt(MediaHelper.isDataFile(acc.getPath()))
                    .setStartTime(acc.getTrimStartMs())
                    .setEndTime(acc.getTrimEndMs())
                    .setDuration(durationMs);
            controller.setAccompaniment(accParam);
            // The track volume is adjusted by the track speed through MediaHelper before it is
            // passed to the server.
            controller.setAccompanyVolume(MediaHelper.adjustVolume(acc.getVolume(), acc.getSpeed()));
        }

        if (isValidAudio(vocal)) {
            SMSourceParam vocalParam = SMSourceParam.build().setPath(vocal.getPath())
                    .setNeedDecrypt(MediaHelper.isDataFile(vocal.getPath()))
                    .setStartTime(vocal.getTrimStartMs())
                    .setEndTime(vocal.getTrimEndMs())
                    .setDuration(durationMs);
            controller.setVocal(vocalParam);
            controller.setVocalVolume(MediaHelper.adjustVolume(vocal.getVolume(), vocal.getSpeed()));
            // Noise reduction is set only when a vocal track is present.
            controller.setNoiseReduction(synthesisParam.isVocalDenoise());
        }
        // Fixed file name inside the output directory. SynthesisRunner deletes this same name when
        // its pipeline ends, and a later mix into the same directory reuses it.
        final File file = new File(synthesisParam.getOutputDir(), "bgm_mixer.wav");
        outputPath = file.getAbsolutePath();

        // The output path is passed to the server as its guide source, and the same path is later
        // handed to onSuccess.
        SMSourceParam guidParam = SMSourceParam.build().setPath(outputPath);
        controller.setGuide(guidParam);
    }

    public void start(AssembleListener listener) throws SMAudioException {
        // Teardown nulls the task and the timer, so this check skips scheduling after stop. The
        // first tick fires 50 ms after start and then repeats every 50 ms.
        if (progressTask != null && timer != null) {
            timer.schedule(progressTask, 50, 50);
        }
        // The listener is stored before the status change so that progress and end events from the
        // running server can find it.
        mixerCallback = listener;
        controller.setErrorCallback(playCallback);
        controller.setPlayEndCallback(playCallback);
        controller.setStatus(DisplayClock.Status.START);
    }

    @Override
    public void stop() {
        stopAndRelease(true);
    }

    /**
     * Under the lock it stops and destroys the server, cancels the task and the timer, and zeroes
     * durationMs. A second call finds these fields null and does not touch them again. Passing
     * true also clears the listener, so the caller gets no callback after stop.
     */
    private void stopAndRelease(boolean isStoped) {
        synchronized (lock) {
            try {
                if (controller != null) {
                    controller.setStatus(DisplayClock.Status.STOP);
                    controller.destroy();
                    controller = null;
                }
                if (progressTask != null) {
                    progressTask.cancel();
                    progressTask = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (isStoped)
                    mixerCallback = null;
                durationMs = 0;
            } catch (SMStatusException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isValidAudio(CaptureAudioModel audio) {
        return audio != null && audio.isMuted() && audio.getPath() != null && new File(audio.getPath()).exists();
    }

    /**
     * Holds the controller weakly, so a pending timer does not keep an abandoned controller
     * reachable.
     */
    private static class ProgressTimerTask extends TimerTask {
        private WeakReference<BgmMixerController> controllerRef;

        public ProgressTimerTask(BgmMixerController serverController) {
            controllerRef = new WeakReference<>(serverController);
        }

        @Override
        public void run() {
            BgmMixerController serverController = controllerRef.get();
            if (serverController != null) {
                synchronized (serverController.lock) {
                    // Teardown nulls controller and zeroes durationMs in the same locked block, so
                    // a non-null controller means the divisor is still the positive value from
                    // prepareMix. Example: 15000 ms shown of a 60000 ms mix gives 100 * 15000 /
                    // 60000 = 25.
                    if (serverController.controller != null) {
                        long nowMs = serverController.controller.getDisplayTimeMs();
                        int process = (int) (100 * nowMs / serverController.durationMs);

                        if (serverController.controller != null && serverController.mixerCallback != null)
                            serverController.mixerCallback.onProgress(process);

                    }
                }
            }
        }
    }
}
