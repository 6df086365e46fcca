package com.lorrenia.recorderinterfacelib.bean;

/**
 * A recording mode: the sample rate and channel count the recorder runs with, and the name it is
 * shown under (for example "Stereo 44.1kHz").
 */
public class RecordModeBean {
    private final int samplerate;
    private final int channelCount;

    private RecordModeBean(int samplerate, int channelCount) {
        this.samplerate = samplerate;
        this.channelCount = channelCount;
    }

    public static RecordModeBean of(int samplerate, int channelCount) {
        return new RecordModeBean(samplerate, channelCount);
    }

    public int getSamplerate() {
        return samplerate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public String getModeName() {
        String channels = channelCount == 1 ? "Mono" : channelCount == 2 ? "Stereo" : channelCount + " channels";
        return channels + " " + (samplerate / 1000f) + "kHz";
    }
}
