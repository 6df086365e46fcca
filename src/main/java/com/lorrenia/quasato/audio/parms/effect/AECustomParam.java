package com.lorrenia.quasato.audio.parms.effect;

import android.support.annotation.Keep;

/**
 * The custom effect: how much reverb is mixed in and the room size, each 0 to 1.
 */
@Keep
public class AECustomParam extends AEParam {

    private float reverbWet;
    private float roomSize;

    public float getReverbWet() {
        return reverbWet;
    }

    public void setReverbWet(float reverbWet) {
        this.reverbWet = reverbWet;
    }

    public float getRoomSize() {
        return roomSize;
    }

    public void setRoomSize(float roomSize) {
        this.roomSize = roomSize;
    }

    @Override
    public String toString() {
        return "AECustomParam{reverbWet=" + reverbWet + ", roomSize=" + roomSize + "}";
    }
}
