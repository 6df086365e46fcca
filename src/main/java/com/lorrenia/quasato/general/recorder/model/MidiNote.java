package com.lorrenia.quasato.general.recorder.model;

/**
 * One note of a song's melody as MidiData reads it: start and duration in seconds, and the pitch.
 */
public class MidiNote {

    private float startTime;
    private float duration;
    private float pitch;

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    /** The note's end: its start plus its duration, in seconds. */
    public float getEndTime() {
        return startTime + duration;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }
}
