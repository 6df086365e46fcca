/*
 * KTV variant of the recorder service whose own native create and init functions back the handle;
 * it also adds a native hook for an audio data callback.
 */
package com.lorrenia.quasato.audio.media_service;

import com.lorrenia.quasato.audio.SMRecordParams;
import com.lorrenia.quasato.audio.engine.IAudioEngine;

public class SMKTVAudioServiceImpl extends SMRecorderAudioServiceImpl {
    private static final String TAG = SMKTVAudioServiceImpl.class.getSimpleName();



    @Override
    protected native long nativeCreateService();

    @Override
    protected native void initService(long instanceId, SMRecordParams recordParams);
    private native void nativeSetAudioDataCallback(long instanceId, IAudioEngine.AudioDataCallback callback);



}
