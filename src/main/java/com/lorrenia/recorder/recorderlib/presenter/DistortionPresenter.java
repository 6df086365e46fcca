/*
 * Runs one test recording per mode on a background `HandlerThread` and keeps, for each mode, the
 * best-quality take seen so far. `onPageLoad` creates the thread and handler, and it must run
 * before `onProgress` or `onFinish`, which post to that handler. `onProgress(mode)` posts message
 * 1001, which `handleStartDebug` turns into a fresh `RecordController` recording into the mode's
 * temp file. `onFinish` posts message 1002, or runs inline for `stopType` 0, so that
 * `handleStopDebug` stops the controller and promotes the temp file to the mode's wav file only
 * when its quality is higher. Both handlers are synchronized and share `serverController`, and
 * `currentMode` ties each `onFinish` to the most recent `onProgress`.
 */
package com.lorrenia.recorder.recorderlib.presenter;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.recorder.recorderlib.distortion.DistortionCallbacks;
import com.lorrenia.recorder.recorderlib.analytics.RecordReporter;
import com.lorrenia.recorder.recorderlib.bean.DistortionResultInfo;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.GlobParam;
import com.lorrenia.quasato.audio.server.SMAudioServer;
import com.lorrenia.quasato.controller.RecordController;
import com.lorrenia.quasato.general.latency.AudioInfoCache;
import com.lorrenia.quasato.general.recorder.audio.RecorderPrefs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DistortionPresenter implements DistortionCallbacks.DistortionResultListener {
    private final static String TAG = DistortionPresenter.class.getSimpleName();

    /**
     * While false, `log()` writes nothing.
     */
    private boolean logEnabled = false;
    private HandlerThread handlerThread;
    private DistortionHandler handler;
    /**
     * Guarded by the synchronized methods; it is non-null only between a start and the following
     * stop or release.
     */
    private RecordController serverController;

    /**
     * Indexed by mode minus one, so mode 1 is element 0.
     */
    private ArrayList<DistortionResultInfo> resultInfos;
    private DistortionCallbacks.DistortionStateListener view;

    // 模式的最小值和最大值
    private final int MIN_MODE = 1;
    private final int MAX_MODE = 4;
    private int modeCount;
    /**
     * Set by `onProgress` and read by `onFinish`, which has no mode parameter of its own.
     */
    private int currentMode = MIN_MODE;

    /**
     * With `modeCount` 3, entries for modes 1, 2 and 3 are created, each given the same `saveDir`.
     */
    public DistortionPresenter(DistortionCallbacks.DistortionStateListener mView, int modeCount, String saveDir) {
        view = mView;
        this.modeCount = modeCount;
        resultInfos = new ArrayList<>(modeCount);
        // 初始化结果集列表
        for (int i = 0; i < modeCount; i++) {
            resultInfos.add(new DistortionResultInfo(i + 1, saveDir));
        }
    }

    @Override
    public void onPageLoad() {
        log(resultInfos.toString());
        // The thread's looper runs `handleStartDebug` and `handleStopDebug`, away from the
        // caller's thread.
        handlerThread = new HandlerThread(TAG);
        // 启动线程
        handlerThread.start();
        handler = new DistortionHandler(handlerThread.getLooper(), this);
    }

    @Override
    public void onPageUnload() {
        // Queued 1001 and 1002 messages are dropped, the thread is quit and any controller is
        // stopped and released.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        // `releaseController` is synchronized, so it waits for a start or stop that is running on
        // the worker thread before tearing the controller down.
        releaseController();
    }

    /** Stops and releases any controller, then forgets it. */
    private synchronized void releaseController() {
        // Stop and release are guarded separately, so a failing `stopRecording` still lets
        // `release` run and the field is cleared either way.
        try {
            if (serverController != null) {
                serverController.stopRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (serverController != null) {
                serverController.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        serverController = null;
    }

    /**
     * 开始录音检测
     *
     * @param mode 检测模式，从 1 开始
     */
    @Override
    public void onProgress(int mode) {
        // 当前检测的模式
        currentMode = mode;
        // The mode is 1-based; a mode outside 1..modeCount makes `ArrayList.get` throw
        // `IndexOutOfBoundsException`.
        DistortionResultInfo distortionResultInfo = resultInfos.get(mode - 1);
        log("createAndStartDebug()--->>>distortionResultInfo = " + distortionResultInfo + ", isHaveCreateMsg = " + handler.hasMessages(1001));
        handler.sendMessage(handler.obtainMessage(1001, distortionResultInfo));
    }

    /**
     * 结束录音检测
     *
     * @param stopType 停止类型，为 0 时在当前线程处理
     */
    @Override
    public void onFinish(int stopType) {
        log("stopAndDestoryDebug()--->>>mCurMode = " + currentMode + ", stopType = " + stopType);
        // Uses the mode of the last `onProgress` call, falling back to the initial mode 1.
        DistortionResultInfo curModeInfo = resultInfos.get(currentMode - 1);
        // 停止录音
        if (stopType == 0) {
            // The inline path runs on the caller's thread and blocks while a synchronized start
            // holds the lock.
            handleStopDebug(curModeInfo, stopType);
        } else {
            // `stopType` travels in `arg1` and is read back in `DistortionHandler`.
            handler.sendMessage(handler.obtainMessage(1002, stopType, 0, curModeInfo));
        }
    }

    public synchronized void handleStartDebug(DistortionResultInfo distortionResultInfo) {
        log("handleCreateAndStartDebug()--->>>" + distortionResultInfo.getMode());
        boolean isStartSuccess = true;
        try {
            if (serverController != null) {
                log("handleCreateAndStartDebug()--->>>mServerController != null");
            }
            // Any controller left from an earlier start that was never stopped is released first,
            // so only one recording is open at a time.
            releaseController();
            serverController = new RecordController();

            SystemAudioInfo smSystemAudioInfo = AudioInfoCache.getAudioInfo();

            // The global parameters, including this mode's recorder channel, are filled in before
            // `globalInit` consumes them.
            GlobParam.getInstance().setOSSdkVersion(Build.VERSION.SDK_INT);
            GlobParam.getInstance().setAudioStreamType(smSystemAudioInfo.getStreamType());
            GlobParam.getInstance().setRecorderChannel(distortionResultInfo.getRecorderChannel());
            SMAudioServer.globalInit(GlobParam.getInstance());

            log("getHardwareLatency = " + RecorderPrefs.getInstance().getDefaultLatency() + ",\n" + GlobParam.getInstance().toString()
                    + ",\n" + smSystemAudioInfo.toString());

            // The old temp file is removed so the recording starts from nothing; `handleStopDebug`
            // later renames this same path.
            File tempFile = new File(distortionResultInfo.getTempFilePath());
            if (tempFile.exists()) {
                try {
                    tempFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            serverController.prepare(distortionResultInfo.getSampleRate(), 2, smSystemAudioInfo.getBufferSize(),
                    (int) RecorderPrefs.getInstance().getDefaultLatency(), tempFile.getAbsolutePath(), 5000);
            serverController.startRecording();
        } catch (SMAudioException e) {
            e.printStackTrace();
            isStartSuccess = false;
            int mode = distortionResultInfo.getMode();
            int errorCode = e.getErrorCode();
            String errorMsg = e.getErrorMessage();
            RecordReporter.reportDistortionError(e.getErrorCode(), "DistortionStartError:" + "Mode = " + mode + ", ErrorCode = " + errorCode + ", ErrMsg = " + errorMsg);
        }
        // Reached both on success and after a caught `SMAudioException`.
        this.view.onStateComplete(distortionResultInfo.getMode(), isStartSuccess);
    }

    public synchronized void handleStopDebug(DistortionResultInfo curModeInfo, int stopType) {
        log("handleStopAndDestoryDebug()--->>>" + curModeInfo.getMode() + ", stopType = " + stopType + ", mServerController != null--->" + (serverController != null));
        // With no controller, nothing is recorded or compared, but the view is still notified
        // below.
        if (serverController != null) {
            try {
                // A failed stop is only printed; the record info is still read.
                serverController.stopRecording();
            } catch (SMAudioException e) {
                e.printStackTrace();
            }
            RecordController.RecordInfo debugResult = serverController.getRecordInfo();

            int curQuality = debugResult.getFileQuality();
            log("stopAndDestoryDebug()--->>>" + ", getStartTimeMs = " + curModeInfo.getStartTimeMs() + ", curQuality = " + curQuality + ", lastQuality = " + curModeInfo.getQuality());
            // Keeps the best take: with stored quality 60 and a new 75, the old wav is deleted,
            // temp is renamed to wav, and 75 plus the start time are stored. With a new 50,
            // nothing changes and the temp file stays until the next start deletes it.
            if (curQuality > curModeInfo.getQuality()) {
                File lastWavFile = new File(curModeInfo.getWavFilePath());
                if (lastWavFile != null && lastWavFile.exists()) {
                    try {
                        lastWavFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 更新结果集的文件、质量和开始时间
                FileUtils2.renameFile(curModeInfo.getTempFilePath(), curModeInfo.getWavFilePath());
                curModeInfo.setQuality(curQuality);
                curModeInfo.setStartTimeMs(debugResult.getStartTime());
            }
            // Released after every stop, so the next start builds a new controller.
            serverController.release();
            serverController = null;
        }
        this.view.onStateProgress(stopType);
    }

    @Override
    public ArrayList<DistortionResultInfo> getResults() {
        // Returns the same list instance the presenter updates, not a copy.
        return this.resultInfos;
    }


    private void log(String msg) {
        if (logEnabled) {
            Log.e(TAG, msg);
        }
    }

    public static class DistortionHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep the presenter alive; once it is collected,
         * messages are ignored.
         */
        private WeakReference<DistortionPresenter> presenterRef;

        public DistortionHandler(Looper looper, DistortionPresenter distortionPresenter) {
            super(looper);
            presenterRef = new WeakReference<>(distortionPresenter);
        }

        // 1001：开始检测，1002：停止检测
        @Override
        public void handleMessage(Message msg) {
            DistortionPresenter mPresenter = presenterRef.get();
            if (mPresenter != null) {
                // Both message kinds carry a `DistortionResultInfo`; other `what` values fall
                // through the switch unhandled.
                DistortionResultInfo resultInfo = (DistortionResultInfo) msg.obj;
                switch (msg.what) {
                    case 1001:
                        mPresenter.handleStartDebug(resultInfo);
                        break;
                    case 1002:
                        int stopType = msg.arg1;
                        mPresenter.handleStopDebug(resultInfo, stopType);
                        break;
                }
            }
        }
    }
}
