/*
 * Fluent builder of native server settings. create() starts an empty instance, each setter returns
 * this for chaining, and the @Keep getters expose plain ints.
 */
package com.lorrenia.quasato.audio.parms;

import android.support.annotation.Keep;

public class SMAudioServerParam {
    /**
     * 采样率
     */
    private int samplerate;
    /**
     * 声道 ：1单声道 ，2 双声道
     */
    private int channelCount;
    /**
     * 录制需要的buffersize
     */
    private int bufferSize;

    /**
     * 延迟值
     */
    private int hardwareLatency;

    /**
     * 录音类型：
     * kRECORDER 0
     * kPREVIEW 1
     * kKTV 2
     * kLIVE 3
     * kMIXER 4
     * kLATENCY_TEST 5
     */
    private ServerType serverType;

    public static SMAudioServerParam create() {
        return new SMAudioServerParam();
    }

    @Keep
    public int getSamplerate() {
        return samplerate;
    }

    public SMAudioServerParam setSamplerate(int samplerate) {
        this.samplerate = samplerate;
        return this;
    }

    @Keep
    public int getChannelCount() {
        return channelCount;
    }

    public SMAudioServerParam setChannelCount(int channelCount) {
        this.channelCount = channelCount;
        return this;
    }

    @Keep
    public int getBufferSize() {
        return bufferSize;
    }

    public SMAudioServerParam setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    @Keep
    public int getHardwareLatency() {
        return hardwareLatency;
    }

    public SMAudioServerParam setHardwareLatency(int hardwareLatency) {
        this.hardwareLatency = hardwareLatency;
        return this;
    }

    /**
     * Returns the enum's ordinal, so the order of ServerType constants decides the number
     * delivered: KTV gives 2, DISTORTION_TEST 6 and BGM_SYNTHESIS 9. Reordering or inserting
     * constants changes these numbers. Calling this before setServerType throws
     * NullPointerException.
     */
    @Keep
    public int getServerType() {
        return serverType.ordinal();
    }

    public SMAudioServerParam setServerType(ServerType serverType) {
        this.serverType = serverType;
        return this;
    }


    /**
     * Declaration order matters because getServerType sends ordinals, so new modes go at the end
     * to keep existing values.
     */
    public enum ServerType {
        RECORDER,//录制模式
        PREVIEW,//预览模式
        KTV,//K歌模式
        LIVE,
        //混音模式
        MIXER,
        LATENCY_TEST,//latency测试
        DISTORTION_TEST,
        BGM_RECORD, // 作品的配乐合成录制
        BGM_EDIT, //预览变声变速
        BGM_SYNTHESIS,  // 作品的配乐合成
    }


}
