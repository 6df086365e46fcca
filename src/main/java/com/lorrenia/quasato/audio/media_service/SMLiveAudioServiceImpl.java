/*
 * Live variant of the recorder service whose own native create and init functions back the handle.
 * Private native calls cover phone blocking, the live scenario, push stream type, accompaniment
 * playback, and callbacks for audio data and accompaniment.
 */
package com.lorrenia.quasato.audio.media_service;

import com.lorrenia.quasato.audio.SMRecordParams;
import com.lorrenia.quasato.audio.engine.IAudioEngine;

public class SMLiveAudioServiceImpl extends SMRecorderAudioServiceImpl {


    /**
     * The superclass constructor runs createService, which makes this service's native instance.
     */
    public SMLiveAudioServiceImpl() {
    }

    @Override
    protected native long nativeCreateService();

    @Override
    protected native void initService(long instanceId, SMRecordParams recordParams);

    /**
     * 电话时是否block录音服务
     */
    private native void isBlockByPhone(long instanceId, boolean isBlocked);

    private native void nativeSetAudioDataCallback(long instanceId, IAudioEngine.AudioDataCallback audioDataCallback);

    private native void setLiveScenario(long instanceId, int scenario);

    /**
     * Two overloads exist: this one passes an explicit format string alongside the path, and the
     * next passes the path alone.
     */
    private native void startAccompany(long instanceId, String accompanyPath, String format);

    private native void startAccompany(long instanceId, String accompanyPath);

    private native void stopAccompany(long instanceId);

    private native void pauseAccompany(long instanceId);

    private native void resumeAccompany(long instanceId);

    private native void stop(long instanceId);

    private native void nativeSetPushStreamType(long instanceId, int type);

    private native void nativeSetLiveAccompanyCallback(long instanceId, IAudioEngine.LiveAccompanyCallback callback);


}
