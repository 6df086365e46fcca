package com.lorrenia.quasato.audio;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One note of the song's melody: start and duration in ms, pitch in cents (MIDI note x 100).
 */
@Keep
public class SMMidiNote implements Serializable {

    private int startTime;
    private int duration;
    private int cents;

    public SMMidiNote() {
    }

    /**
     * @param startTime start (ms)
     * @param endTime   end (ms)
     * @param pitch     MIDI note number
     */
    public SMMidiNote(int startTime, int endTime, int pitch) {
        this.startTime = startTime;
        this.duration = endTime - startTime;
        this.cents = pitch * 100;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCents() {
        return cents;
    }

    public void setCents(int cents) {
        this.cents = cents;
    }
}
