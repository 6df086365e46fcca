/*
 * Mutable holder for the device audio setup that a recorder uses: buffer size, sample rate,
 * resample flag, record channel count, stream type and an adaptation type. copy() builds an
 * independent instance field by field, and clone() just returns that copy, so cloning works even
 * though the class does not implement Cloneable.
 */
package com.lorrenia.quasato.audio;

/**
 * 系统音频参数
 */
public class SystemAudioInfo {

    /**
     * 录音缓冲区大小
     */
    private int bufferSize;
    /**
     * 音频采样率
     */
    private int samplerate;
    /**
     * 是否需要重采样
     */
    private boolean needResample;

    private int recordChannelCount;

    /**
     * 音频流类型
     */
    private int streamType;

    /**
     * Starts at 0, as do the other numeric fields unless a constructor or setter assigns them.
     */
    private int adaptationType = 0;

    /**
     * Never throws CloneNotSupportedException, because it calls copy() instead of Object.clone().
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public SystemAudioInfo() {
    }

    /**
     * Sets only the three given values; channel count, stream type and adaptation type stay 0.
     */
    public SystemAudioInfo(int bufferSize, int samplerate, boolean needResample) {
        this.bufferSize = bufferSize;
        this.samplerate = samplerate;
        this.needResample = needResample;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    /**
     * The resample flag has no getter, so only copy() and toString() read it.
     */
    public void setNeedResample(boolean needResample) {
        this.needResample = needResample;
    }

    public int getRecordChannelCount() {
        return recordChannelCount;
    }

    public void setRecordChannelCount(int recordChannelCount) {
        this.recordChannelCount = recordChannelCount;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getAdaptationType() {
        return adaptationType;
    }

    public void setAdaptationType(int adaptationType) {
        this.adaptationType = adaptationType;
    }

    /**
     * Copies all six fields through setters; every field is a primitive, so later changes to the
     * copy never reach the source.
     */
    public SystemAudioInfo copy() {
        SystemAudioInfo systemAudioInfo = new SystemAudioInfo();
        systemAudioInfo.setSamplerate(this.samplerate);
        systemAudioInfo.setNeedResample(this.needResample);
        systemAudioInfo.setRecordChannelCount(this.recordChannelCount);
        systemAudioInfo.setStreamType(this.streamType);
        systemAudioInfo.setBufferSize(this.bufferSize);
        systemAudioInfo.setAdaptationType(this.adaptationType);
        return systemAudioInfo;
    }

    @Override
    public String toString() {
        return "SMSystemAudioInfo{" +
                "bufferSize=" + bufferSize +
                ", samplerate=" + samplerate +
                ", isNeedResample=" + needResample +
                ", recordChannelCount=" + recordChannelCount +
                ", streamType=" + streamType +
                ", adaptationType=" + adaptationType +
                '}';
    }
}
