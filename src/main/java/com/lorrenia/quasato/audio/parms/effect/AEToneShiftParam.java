package com.lorrenia.quasato.audio.parms.effect;

import android.support.annotation.Keep;

/**
 * The key shift of the backing track in semitones, and the range the engine allows (it fills
 * minShift and maxShift when asked for the tone-shift parameters).
 */
@Keep
public class AEToneShiftParam extends AEParam {

    private int toneShift;
    private int minShift;
    private int maxShift;

    public int getToneShift() {
        return toneShift;
    }

    public void setToneShift(int toneShift) {
        this.toneShift = toneShift;
    }

    public int getMinShift() {
        return minShift;
    }

    public void setMinShift(int minShift) {
        this.minShift = minShift;
    }

    public int getMaxShift() {
        return maxShift;
    }

    public void setMaxShift(int maxShift) {
        this.maxShift = maxShift;
    }

    @Override
    public String toString() {
        return "AEToneShiftParam{toneShift=" + toneShift + ", minShift=" + minShift + ", maxShift=" + maxShift + "}";
    }
}
