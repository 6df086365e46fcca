/*
 * A plain holder filled through its setters. Every field is zero until set, and toString prints
 * all four for logs.
 */
package com.lorrenia.quasato.audio.parms;

import android.support.annotation.Keep;

/**
 * What the engine read from an opened source file: its length (ms) and format.
 */
@Keep
public class SMAudioInfo {

    /**
     * Nothing here checks values, so a zero duration or channel count is passed on exactly as the
     * engine set it.
     */
    private long duration;
    private int sampleRate;
    private int channelCount;
    private int bitrate;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    @Override
    public String toString() {
        return "SMAudioInfo{duration=" + duration + ", sampleRate=" + sampleRate + ", channelCount="
                + channelCount + ", bitrate=" + bitrate + "}";
    }
}
