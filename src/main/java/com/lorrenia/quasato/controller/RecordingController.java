/*
 * Drives a recording session. It wraps a RecorderServer audio engine and an optional
 * VideoRecorder, loads the accompaniment, guide and recorded-vocal sources, and stores each
 * setting it applies in a fresh SMParams entry that getParams exposes. Some settings go straight
 * through the server wrapper. Others (effect, latency, headphone, ear-back) are posted as tasks to
 * its worker and update the entry only after the engine call succeeds. The lifecycle hooks from
 * SMBaseController send DisplayClock statuses to the engine and start, pause, resume or stop the
 * video recorder alongside. Positions are kept relative to the accompaniment start: getPosition
 * adds seekOffset and seekTo subtracts it.
 */
package com.lorrenia.quasato.controller;

import android.text.TextUtils;

import com.lorrenia.quasato.audio.LyricSentence;
import com.lorrenia.quasato.audio.SMKeyChange;
import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.audio.exception.AudioErrors;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.AsyncTaskListener;
import com.lorrenia.quasato.audio.parms.AudioCallback;
import com.lorrenia.quasato.audio.parms.IErrorCallback;
import com.lorrenia.quasato.audio.parms.INoteCallback;
import com.lorrenia.quasato.audio.parms.IPlayEndCallback;
import com.lorrenia.quasato.audio.parms.IScoreCallback;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMFinishResult;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.parms.task.EffectTask;
import com.lorrenia.quasato.audio.parms.task.EnableTask;
import com.lorrenia.quasato.audio.parms.task.HeadphoneTask;
import com.lorrenia.quasato.audio.parms.task.LatencyTask;
import com.lorrenia.quasato.audio.parms.task.LoopTask;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.audio.parms.AsyncResult;
import com.lorrenia.quasato.audio.server.DisplayClock;
import com.lorrenia.quasato.audio.server.RecorderServer;
import com.lorrenia.quasato.audio.server.SingleThreadAudioServer;
import com.lorrenia.quasato.media.MediaHelper;
import com.lorrenia.quasato.video.VideoRecorder;
import com.lorrenia.quasato.video.model.CollabSentenceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class RecordingController extends SMBaseController {

    /**
     * May be null. Every video call checks it, and releaseVideo sets it back to null.
     */
    private VideoRecorder videoEngine;
    private static final String TAG = RecordingController.class.getSimpleName();
    /**
     * Status retries left after a failed setStatus; reset to 2 before and after each retry run.
     */
    private int retryCount = 2;
    private AudioCallback recordCallback;
    private AsyncTaskListener asyncTaskListener;
    private long seekOffset = 0;// start time of the accompaniment, added to the server position

    /**
     * The entry starts empty and is filled by the load and set calls below. The video recorder is
     * given the same audio server this controller uses.
     */
    public RecordingController(VideoRecorder videoEngine) throws SMAudioException {
        recordEntry = new SMParams();
        this.videoEngine = videoEngine;
        if (videoEngine != null) {
            this.videoEngine.setAudioServer(audioServer);
        }
    }

    @Override
    protected SingleThreadAudioServer createAudioServer() throws SMAudioException {
        return new RecorderServer();
    }

    /**
     * The hardware latency is kept in the entry as well as passed to the engine.
     */
    public void setAudioParams(int sampleRate, int channelCount, int maxBufferSize, int hardwareLatency) throws SMAudioException {
        recordEntry.setHardwareLatency(hardwareLatency);
        audioServer.initialize(sampleRate, channelCount, maxBufferSize, hardwareLatency);
    }

    /**
     * The callback must implement all four engine callback interfaces, or the casts throw
     * ClassCastException on the worker. Registration runs on the worker and blocks until done.
     * Afterwards it installs a task listener that turns a failed task result with an error into
     * onError with that error code.
     */
    public void setRecordCallback(final AudioCallback recordCallback) throws SMAudioException {
        this.recordCallback = recordCallback;
        AsyncResult<Void> result = audioServer.runOnWorker(new Callable<AsyncResult<Void>>() {
            public AsyncResult<Void> call() throws Exception {
                AsyncResult<Void> smAudioResult = new AsyncResult<>();
                try {
                    audioServer.getServer().setPlayEndCallback((IPlayEndCallback) recordCallback);
                    audioServer.getServer().setErrorCallback((IErrorCallback) recordCallback);
                    audioServer.getServer().setScoreCallback((IScoreCallback) recordCallback);
                    audioServer.getServer().setNoteCallback((INoteCallback) recordCallback);
                    smAudioResult.setSuccess(true);
                } catch (SMAudioException e) {
                    smAudioResult.setError(e);
                }
                return smAudioResult;
            }
        });
        audioServer.unwrap(result);

        setListener(new AsyncTaskListener() {
            @Override
            public void onPositionResult(AsyncResult<Long> result) {

            }

            @Override
            public void onTaskResult(AsyncResult<Void> result) {
                // A null or successful result does nothing; only failures carrying an error reach
                // the callback.
                if(result!=null){
                    if(!result.isSuccess()) {
                        if (result.getError() != null && RecordingController.this.recordCallback != null) {
                            RecordingController.this.recordCallback.onError(result.getError().getErrorCode());
                        }
                    }
                }
            }

            @Override
            public void onStatusResult(AsyncResult<DisplayClock.Status> result) {

            }

        });
    }


    /**
     * startTime becomes the position offset. For example, start 30000 and end 90000 give a 60000
     * ms duration, a prelude of 30000, and later positions shifted by 30000.
     */
    public SMAudioInfo loadAccompaniment(String path, long startTime, long endTime) throws SMAudioException {
        seekOffset = startTime;
        // Decryption is requested when MediaHelper identifies the path as a data file.
        recordEntry.setAacSourceParam(SMSourceParam.build()
                .setPath(path)
                .setNeedDecrypt(MediaHelper.isDataFile(path))
                .setStartTime(startTime)
                .setDuration(endTime - startTime)
                .setPreludeTime(startTime));
        return audioServer.openSource(recordEntry.getAacSourceParam());
    }

    /**
     * 打开导唱文件 如果路径为空 则跳过
     *
     * @param path  导唱文件路径 可为空
     */
    public SMAudioInfo loadGuide(String path, long start, long end) {
        // An empty or null path skips loading and returns null. A load error is only printed and
        // also returns null.
        SMAudioInfo param = null;
        try {
            if (!TextUtils.isEmpty(path)) {
                recordEntry.setGuideParam(SMSourceParam.build()
                        .setPath(path)
                        .setNeedDecrypt(MediaHelper.isDataFile(path))
                        .setStartTime(start)
                        .setDuration(end - start)
                        .setPreludeTime(start));
                param = audioServer.loadSource(recordEntry.getGuideParam());
            }
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * The vocal source carries only a path, with no start time, duration or decryption flag.
     */
    public void loadRecordVocal(String recordVocalPath) throws SMAudioException {
        recordEntry.setVocalParam(SMSourceParam.build().setPath(recordVocalPath));
        audioServer.prepareSource(recordEntry.getVocalParam());
    }

    public void setVideoPath(String videoPath) {
        recordEntry.setVideoPath(videoPath);
    }


    public void setCollabSentences(int role, CollabSentenceBean[] collabSentences) {
        if (videoEngine != null) {
            videoEngine.setCollabSentences(role, collabSentences);
        }
    }

    public void enableWaterMark(boolean enable) {
        if (videoEngine != null) {
            videoEngine.enableWaterMark(enable);
        }
    }

    /**
     * The flag is stored only when a video recorder exists, unlike switchFilter, which stores the
     * filter type either way.
     */
    public void enableBeauty(boolean enable) {
        if (videoEngine != null) {
            videoEngine.enableBeauty(enable);
            recordEntry.setBeautyEnable(enable);
        }
    }

    /**
     * 设置预编辑变调变速参数
     */
    public void setKeyChanges(ArrayList<SMKeyChange> keyChangeArrayList) {
        // The entry is updated before the server call, so it holds the new list even if the server
        // throws.
        try {
            recordEntry.setKeyChangeList(keyChangeArrayList);
            audioServer.setKeyChanges(keyChangeArrayList);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    public SMNoteInfo buildNoteInfo(ArrayList<LyricSentence> lyricSentenceList, ArrayList<SMMidiNote> midiNoteList) throws SMAudioException {
        return audioServer.analyzeNotes(lyricSentenceList, midiNoteList);
    }

    @Override
    public void applyEffect(final AudioEffectType audioEffect, final AEParam aeParam) {
        // Runs on the worker; the entry records the effect only after the engine accepted it. The
        // task has no listener.
        audioServer.postTask(new EffectTask(audioEffect, aeParam, null) {
            @Override
            protected void execute(AudioEffectType audioEffect, AEParam aeParam) throws SMAudioException {
                audioServer.getServer().setAudioEffect(audioEffect, aeParam);
                recordEntry.setAudioEffect(audioEffect);
                recordEntry.setEffectParam(aeParam);
            }
        });
    }


    /**
     * Same mapping as playback (1 accompaniment, 2 vocal, 3 guide, anything else ignored), but the
     * vocal value is stored without any pre-gain adjustment.
     */
    public void setVolume(int soundType, int value) {
        try {
            if (soundType == 1) {
                audioServer.setVolume(value);
                recordEntry.setAacVolume(value);
            } else if (soundType == 2) {
                audioServer.setRecorderVolume(value);
                recordEntry.setVocalVolume(value);
            } else if (soundType == 3) {
                audioServer.setPlayerVolume(value);
                recordEntry.setGuideVolume(value);
            }
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    public void setLatency(int latencyMs) {
        // Latency is applied on the worker and stored in the entry only after the engine accepts
        // it.
        audioServer.postTask(new LatencyTask(latencyMs, null) {
            @Override
            protected void execute(int latencyMs) throws SMAudioException {
                audioServer.getServer().setLatency(latencyMs);
                recordEntry.setAdjustLatency(latencyMs);
            }
        });
    }

    /**
     * Switches the server's noise reduction and stores the flag; setNoiseReduction below stores
     * the flag without touching the server.
     */
    public void setMonitor(boolean enable) {
        try {
            audioServer.setNoiseReduction(enable);
            recordEntry.setNoiseReductionEnable(enable);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }


    public void setHeadphonePlugged(boolean isPlugHeadphone) {
        // The headphone state reaches the engine first and the entry afterwards, both on the
        // worker.
        audioServer.postTask(new HeadphoneTask(isPlugHeadphone, null) {
            @Override
            protected void execute(boolean isPlugHeadphone) throws SMAudioException {
                audioServer.getServer().setPlugHeadphone(isPlugHeadphone);
                recordEntry.setPlugHeadphone(isPlugHeadphone);
            }
        });

    }


    public void setEarBack(final boolean enableEarBack) {
        audioServer.postTask(new EnableTask(enableEarBack, null) {
            @Override
            protected void execute(boolean enable) throws SMAudioException {
                audioServer.getServer().setEarBack(enable);
                recordEntry.setEarBackEnable(enableEarBack);

            }
        });
    }

    public void startAudioTask() {
        // The task gets whatever listener is installed at this moment, which is null until
        // setRecordCallback has run. Its execute asks the engine for the finish result and
        // discards it.
        audioServer.postTask(new LoopTask(getListener()) {
            @Override
            protected void execute() throws SMAudioException {
                audioServer.getServer().getFinishResult();
            }
        });
    }

    public long getPosition() {
        // Reads the engine directly and adds the accompaniment start. For example, display time
        // 5000 with offset 30000 gives 35000.
        return audioServer.getServer().getDisplayTimeMs() + seekOffset;
    }

    /**
     * Returns null if finishing fails; the error is only printed.
     */
    public SMFinishResult finishRecording() {
        SMFinishResult result = null;
        try {
            result = audioServer.finish();
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void switchCamera() {
        if (videoEngine != null) {
            videoEngine.switchCamera();
        }
    }

    public void cameraAutoFocus() {
        if (videoEngine != null) {
            videoEngine.cameraAutoFocus();
        }
    }

    public void startPreview() {
        if (videoEngine != null) {
            videoEngine.startPreview();
        }
    }

    public void switchFilter(int filterType) {
        recordEntry.setFilterType(filterType);
        if (videoEngine != null) {
            videoEngine.switchFilter(filterType);
        }
    }

    public void requestCapture() {
        if(videoEngine!=null){
            // The cover image goes to cover.jpg in the current record directory, captured against
            // the accompaniment path.
            File coverFile = new File(recordEntry.getCurRecordDir(), "cover.jpg");
            videoEngine.requestCapture(recordEntry.getAacSourceParam().getPath(),coverFile.getAbsolutePath());
        }

    }

    public void preparePlayer() {
        if (videoEngine != null) {
            videoEngine.preparePlayer(recordEntry.getAacSourceParam().getPath());
        }
    }

    /*
     * The recording screen's names for the calls above.
     */
    public SMParams getParams() {
        return getRecordEntry();
    }

    public com.lorrenia.quasato.audio.parms.effect.AEToneShiftParam getToneShiftParams() {
        return getToneShiftParam();
    }

    public void setPitch(int shift) {
        setToneShift(shift);
    }

    public void setNoiseReduction(boolean enable) {
        // Only the entry changes here; the engine keeps its current noise-reduction state.
        recordEntry.setNoiseReductionEnable(enable);
    }

    public void setAudioCallback(AudioCallback callback) throws SMAudioException {
        setRecordCallback(callback);
    }

    public void prepareRecording() {
        // Only prepares the video recorder's player; it does nothing without a video engine.
        preparePlayer();
    }

    public void startRecord() {
        start();
    }

    public void release() {
        // flush also releases the video recorder.
        flush();
    }

    /**
     * Reopens the engine's audio input and output, after the headset or the global audio
     * parameters changed.
     */
    public void resetAudioIO() {
        AsyncResult<Void> ioResult = audioServer.runOnWorker(new Callable<AsyncResult<Void>>() {
            public AsyncResult<Void> call() throws Exception {
                AsyncResult<Void> result = new AsyncResult<>();
                try {
                    audioServer.getServer().resetIO();
                    result.setSuccess(true);
                } catch (SMAudioException e) {
                    result.setError(e);
                }
                return result;
            }
        });
        try {
            // A failure here is reported to the record callback, if one is set, instead of being
            // thrown.
            audioServer.unwrap(ioResult);
        } catch (SMAudioException e) {
            e.printStackTrace();
            if (recordCallback != null) {
                recordCallback.onError(e.getErrorCode());
            }
        }
    }

    @Override
    protected void onStart() {
        // Audio status is set before video recording starts; on pause and stop the order is
        // reversed, with video first.
        dispatchStatus(DisplayClock.Status.START);
        if (videoEngine != null) {
            videoEngine.startRecord(recordEntry.getVideoRotate());
        }
    }

    @Override
    protected void onPause() {
        if (videoEngine != null) {
            videoEngine.pauseRecord();
        }
        dispatchStatus(DisplayClock.Status.PAUSE);
    }

    @Override
    protected void onResume() {
        dispatchStatus(DisplayClock.Status.RESUME);
        if (videoEngine != null) {
            videoEngine.resumeRecord();
        }
    }

    @Override
    protected void onStop() {
        if (videoEngine != null) {
            videoEngine.stopRecord();
        }
        dispatchStatus(DisplayClock.Status.STOP);
    }

    @Override
    public void flush() {
        // The base class flushes audio first. The video engine is then released and nulled, so a
        // second flush skips it.
        super.flush();
        releaseVideo();
    }

    public void releaseVideo() {
        if (videoEngine != null) {
            videoEngine.release();
            videoEngine = null;
        }
    }

    @Override
    public void seekTo(long pSeekTimeMs, long pDelayTimeMsToRecord) {
        // Converts an absolute song time into the engine's time. For example, offset 30000 and a
        // seek to 45000 pass 15000 on.
        super.seekTo(pSeekTimeMs - seekOffset, pDelayTimeMsToRecord);
    }

    @Override
    protected void doSeek(long pSeekTimeMs, long pDelayTimeMsToRecord) throws SMAudioException {
        // After the engine seeks, the callback gets the engine's total score so the display
        // matches the new position.
        audioServer.getServer().seek(pSeekTimeMs, pDelayTimeMsToRecord);
        if(recordCallback!=null) {
            recordCallback.onScoreChanged(0, audioServer.getServer().getAllScore());
        }
    }

    /**
     * A NO_SPACE failure goes to the callback with no retry. Any other failure is retried through
     * retryStatus.
     */
    private void dispatchStatus(DisplayClock.Status status) {
        try {
            audioServer.getServer().setStatus(status);
        } catch (SMStatusException e1) {
            int errorCode = e1.getErrorCode();
            if (errorCode == AudioErrors.NO_SPACE) {
                if (recordCallback != null) {
                    recordCallback.onError(errorCode);
                }
            } else {
                e1.printStackTrace();
                retryCount = 2;
                retryStatus(status);
            }
        }
    }


    /**
     * Recursive retry. Each failure decrements the count, and success resets it to 2. After a
     * first failure in dispatchStatus, two more attempts are made, so there are at most three
     * setStatus calls in total. Failures are then dropped silently, and NO_SPACE is not treated
     * specially here.
     */
    private void retryStatus(DisplayClock.Status status) {
        if (retryCount > 0) {
            try {
                audioServer.getServer().setStatus(status);
                retryCount = 2;
            } catch (SMStatusException e2) {
                e2.printStackTrace();
                retryCount--;
                retryStatus(status);
            }

        }
    }

    @Override
    public AsyncTaskListener getListener() {
        return asyncTaskListener;
    }

    @Override
    public void setListener(AsyncTaskListener mAsyncTaskListener) {
        this.asyncTaskListener = mAsyncTaskListener;
    }
}
