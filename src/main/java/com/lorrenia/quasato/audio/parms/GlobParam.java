/*
 * Process-wide store of recording settings that are read back through @Keep getters: sample rate,
 * channel count, playback stream type and an OS SDK version, each with its own setter.
 */
package com.lorrenia.quasato.audio.parms;

import android.media.AudioManager;
import android.support.annotation.Keep;

/**
 * 录制的参数集合
 */
@Keep
public class GlobParam {

    /**
     * Stays 0 until setOSSdkVersion is called.
     */
    private int mOSSdkVersion;
    /**
     * 采样率参数
     */
    private int recorderSamplerate = 44100;
    /**
     * 声道数参数
     */
    private int recorderChannel = 1;
    /**
     * 音频播放的类型
     */
    private int mAudioStreamType = AudioManager.STREAM_MUSIC;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static GlobParam INSTANCE = new GlobParam();
    }

    public static GlobParam getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private, so all callers of getInstance share one instance and see each other's setter calls.
     */
    private GlobParam() {
    }

    @Keep
    public int getOSSdkVersion() {
        return mOSSdkVersion;
    }

    public void setOSSdkVersion(int OSVersion) {
        mOSSdkVersion = OSVersion;
    }

    @Keep
    public int getAudioStreamType() {
        return mAudioStreamType;
    }

    public void setAudioStreamType(int audioStreamType) {
        this.mAudioStreamType = audioStreamType;
    }

    @Keep
    public int getRecorderChannel() {
        return recorderChannel;
    }

    public void setRecorderChannel(int channel) {
        this.recorderChannel = channel;
    }

    @Keep
    public int getRecorderSamplerate() {
        return recorderSamplerate;
    }

    public void setRecorderSamplerate(int samplerate) {
        this.recorderSamplerate = samplerate;
    }

    @Override
    public String toString() {
        return "GlobParam{" +
                "mOSSdkVersion=" + mOSSdkVersion +
                ", recorderSamplerate=" + recorderSamplerate +
                ", recorderChannel=" + recorderChannel +
                ", mAudioStreamType=" + mAudioStreamType +
                '}';
    }
}
