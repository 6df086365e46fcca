package com.lorrenia.quasato.audio;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A change of the song's key at a time (ms), with the key and its scale, as the engine's pitch
 * scoring reads them. Sorted by time.
 */
@Keep
public class SMKeyChange implements Serializable, Comparable<SMKeyChange> {

    private float time;
    private int key;
    private int scale;

    public SMKeyChange(float time, int key, float scale) {
        this.time = time;
        this.key = key;
        this.scale = (int) scale;
    }

    public float getTime() {
        return time;
    }

    public int getKey() {
        return key;
    }

    public int getScale() {
        return scale;
    }

    @Override
    public int compareTo(SMKeyChange other) {
        return Float.compare(time, other.time);
    }

    @Override
    public String toString() {
        return "SMKeyChange{time=" + time + ", key=" + key + ", scale=" + scale + "}";
    }
}
