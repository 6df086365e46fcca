package com.lorrenia.recorderinterfacelib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A recording mode: the sample rate and channel count the recorder runs with, and the name it is
 * shown under (for example "Stereo 44.1kHz").
 */
public class RecordModeBean {
    /**
     * The modes the distortion test tries, numbered from 1 by their place here: {sample rate,
     * channel count}.
     */
    private static final int[][] MODES = {{44100, 2}, {44100, 1}, {48000, 2}, {48000, 1}};

    private final int samplerate;
    private final int channelCount;
    private final int mode;

    private RecordModeBean(int samplerate, int channelCount) {
        this.samplerate = samplerate;
        this.channelCount = channelCount;
        int found = 0;
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i][0] == samplerate && MODES[i][1] == channelCount) {
                found = i + 1;
            }
        }
        this.mode = found;
    }

    /**
     * The mode of that number (1 to 4); any other number gives the first.
     */
    public RecordModeBean(int mode) {
        int index = mode >= 1 && mode <= MODES.length ? mode - 1 : 0;
        this.mode = index + 1;
        this.samplerate = MODES[index][0];
        this.channelCount = MODES[index][1];
    }

    /**
     * Every mode, the device's own (its sample rate and channel count) first, then the others in
     * their order.
     */
    public static List<RecordModeBean> buildModes(int samplerate, int channelCount) {
        List<RecordModeBean> modes = new ArrayList<>();
        RecordModeBean original = of(samplerate, channelCount);
        if (original.getMode() > 0) {
            modes.add(new RecordModeBean(original.getMode()));
        }
        for (int i = 1; i <= MODES.length; i++) {
            if (i != original.getMode()) {
                modes.add(new RecordModeBean(i));
            }
        }
        return modes;
    }

    public int getMode() {
        return mode;
    }

    public int getSampleRate() {
        return samplerate;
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

    @Override
    public String toString() {
        return "RecordModeBean{mode=" + mode + ", " + getModeName() + "}";
    }
}
