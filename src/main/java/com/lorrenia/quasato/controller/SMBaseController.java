/*
 * Abstract base for audio controllers: a subclass supplies the single-thread audio server and the
 * start, pause, resume, stop and seek behaviour, while this class turns each public call into a
 * task posted to that server. Status calls become status tasks whose applyStatus picks the
 * matching hook, and seeks become seek tasks that call doSeek; both carry the listener held at
 * posting time. Effect and tone-shift calls go straight to the server and are mirrored in
 * recordEntry, which a subclass must assign before those calls since it is used without a null
 * check.
 */
package com.lorrenia.quasato.controller;

import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.AsyncTaskListener;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.audio.parms.effect.AEToneShiftParam;
import com.lorrenia.quasato.audio.parms.task.AsyncSeekTask;
import com.lorrenia.quasato.audio.parms.task.AsyncStatusTask;
import com.lorrenia.quasato.audio.server.DisplayClock.Status;
import com.lorrenia.quasato.audio.server.SingleThreadAudioServer;

/**
 * 控制器基类
 */
public abstract class SMBaseController {
    /**
     * Created once in the constructor; every lifecycle, seek and effect call goes through it.
     */
    protected SingleThreadAudioServer audioServer;

    /**
     * Holds the effect settings accepted by the server; left for subclasses to assign.
     */
    protected SMParams recordEntry;

    public SMBaseController() throws SMAudioException {
        // createAudioServer runs while this superclass constructor is still executing, so fields a
        // subclass initialises in its declarations or constructor are not yet set inside it.
        this.audioServer = createAudioServer();
    }

    protected abstract SingleThreadAudioServer createAudioServer() throws SMAudioException;

    public void start() {
        dispatchStatus(Status.START);
    }

    public void pause() {
        dispatchStatus(Status.PAUSE);
    }

    public void resume() {
        dispatchStatus(Status.RESUME);
    }

    public void stop() {
        dispatchStatus(Status.STOP);
    }

    public void seekTo(long pSeekTimeMs, long pDelayTimeMsToRecord) {
        // The work is queued, not run here: this method returns at once and doSeek executes when
        // the server processes the task. The listener is read now, so a later setListener does not
        // affect this task.
        audioServer.postTask(new AsyncSeekTask(pSeekTimeMs, pDelayTimeMsToRecord, getListener()) {
            @Override
            protected void seek(long seekTimeMs, long delayTimeMsToRecord) throws SMAudioException {
                doSeek(seekTimeMs, delayTimeMsToRecord);
            }
        });
    }

    public SMParams getRecordEntry() {
        return recordEntry;
    }

    public void applyEffect(AudioEffectType audioEffect, AEParam effectParam) {
        try {
            // The server is updated first; if it throws, the two recordEntry lines are skipped, so
            // recordEntry keeps the last effect the server accepted.
            audioServer.setAudioEffect(audioEffect, effectParam);
            recordEntry.setAudioEffect(audioEffect);
            recordEntry.setEffectParam(effectParam);
        } catch (SMAudioException e1) {
            e1.printStackTrace();
        }
    }

    public void setToneShift(int shift) {
        // This changes the param object held by recordEntry; if applying it fails, the object is
        // refilled with the server's current values.
        AEToneShiftParam toneShiftParam = recordEntry.getToneShiftParam();
        toneShiftParam.setToneShift(shift);
        try {
            audioServer.setAudioEffect(AudioEffectType.TONESHIFT, toneShiftParam);
        } catch (SMAudioException e1) {
            e1.printStackTrace();
            try {
                audioServer.getAudioEffectParams(AudioEffectType.TONESHIFT, toneShiftParam);
            } catch (SMAudioException e2) {
                e2.printStackTrace();
            }
        }
    }

    public AEToneShiftParam getToneShiftParam() {
        // Refreshes recordEntry's own tone-shift object from the server and returns that same
        // object, so the caller and recordEntry share it; if the read fails the object keeps its
        // earlier values.
        AEToneShiftParam toneShiftParam = recordEntry.getToneShiftParam();
        try {
            audioServer.getAudioEffectParams(AudioEffectType.TONESHIFT, toneShiftParam);
        } catch (SMAudioException e1) {
            e1.printStackTrace();
        }

        return toneShiftParam;
    }

    public void flush() {
        // Releases the server created in the constructor.
        audioServer.release();
    }

    /**
     * Every status goes through the same task type; the switch inside maps it to the hook of the
     * same name when the server runs the task.
     */
    private void dispatchStatus(final Status status) {
        audioServer.postTask(new AsyncStatusTask(status, this.getListener()) {
            @Override
            protected void applyStatus(Status mServerStatus) throws SMStatusException {
                switch(mServerStatus) {
                    case START:
                        onStart();
                        break;
                    case PAUSE:
                        onPause();
                        break;
                    case RESUME:
                        onResume();
                        break;
                    case STOP:
                        onStop();
                        break;
                    // Status values other than the four above are accepted and ignored.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 开始服务
     *
     */
    protected abstract void onStart();

    /**
     * 暂停服务
     *
     */
    protected abstract void onPause();

    /**
     * 唤醒服务
     *
     */
    protected abstract void onResume();

    /**
     * 结束服务
     *
     */
    protected abstract void onStop();

    /**
     * 歌曲同步
     *
     * @param seekTimeMs
     * @param delayTimeMsToRecord
     */
    protected abstract void doSeek(long seekTimeMs, long delayTimeMsToRecord) throws SMAudioException;

    /**
     * May be null; it is handed to each task at the moment the task is created.
     */
    private AsyncTaskListener listener;

    public AsyncTaskListener getListener() {
        return listener;
    }

    public void setListener(AsyncTaskListener mAsyncTaskListener) {
        this.listener = mAsyncTaskListener;
    }

}
