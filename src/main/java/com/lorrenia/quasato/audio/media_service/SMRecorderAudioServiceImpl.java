/*
 * Recording service with scoring. Its constructor creates the native instance, and its private
 * natives start recording, configure and read scores, pitch and note info, and register score and
 * delay-test callbacks.
 */
package com.lorrenia.quasato.audio.media_service;

import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.SMRecordParams;
import com.lorrenia.quasato.audio.engine.IAudioEngine;

public class SMRecorderAudioServiceImpl extends SMAudioService {
    private static final String TAG = SMRecorderAudioServiceImpl.class.getSimpleName();


    private double displayPosition = 0;
    /**
     * Runs after SMAudioService's constructor has loaded the native libraries, which createService
     * needs. For a subclass instance, createService reaches the subclass's nativeCreateService, so
     * this one constructor serves every variant.
     */
    public SMRecorderAudioServiceImpl() {
        createService();
    }

    @Override
    protected native long nativeCreateService();


    @Override
    protected native void initService(long instanceId, SMRecordParams recordParams);

    private native void onRecord(long instanceId, SMRecordParams recordParams);

    private native void onRecordVoice(long instanceId, SMRecordParams recordParams);

    private native int setScoreParams(long instanceId, int sentenceCount, int pitchWeightCount, int[] pitchWeight, int timeWeightCount, int[] timeWeight, int rhythmWeightCount, int[] rhythmWeight, int scoreThreshold);

    private native float getCurrentPitch(long instanceId);

    private native int nativeGetAllScore(long instanceId);

    private native int nativeGetSentScore(long instanceId, int sentId);

    private native SMNoteInfo nativeGetNoteInfo(long instanceId);

    private native double nativeGetRecordRealStartTimeMs(long instanceId);

    private native void nativeSetScoreChangedCallback(long instanceId, IAudioEngine.ScoreChangedCallback callback);

    private native void nativeSetDelayTimeCallback(long instanceId,IAudioEngine.DelayTestCallback callback);

    private native void nativeSetDelayTestEnable(long instanceId,boolean enable);

    protected native void setEarsBack(long instanceId, int isEarsBack);

    /**
     * Implements the abstract volume setter from SMAudioService as a native method, and subclasses
     * inherit it unchanged.
     */
    @Override
    protected native void setGuideVolume(long instanceId, float volume);


}
