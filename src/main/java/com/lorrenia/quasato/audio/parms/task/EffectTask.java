/*
 * Keeps the effect and its parameters given at construction and, when WorkerTask runs it, hands
 * both to the subclass's execute. An SMAudioException thrown there reaches the listener as a
 * failed result.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AsyncTaskListener;
import com.lorrenia.quasato.audio.parms.effect.AEParam;

/**
 * Applies a voice effect and its parameters on the worker thread.
 */
public abstract class EffectTask extends WorkerTask {

    private final AudioEffectType audioEffect;
    /**
     * Passed on as given, null included.
     */
    private final AEParam param;

    public EffectTask(AudioEffectType audioEffect, AEParam param, AsyncTaskListener listener) {
        super(listener);
        this.audioEffect = audioEffect;
        this.param = param;
    }

    @Override
    protected void doExecute() throws SMAudioException {
        execute(audioEffect, param);
    }

    protected abstract void execute(AudioEffectType audioEffect, AEParam param) throws SMAudioException;
}
