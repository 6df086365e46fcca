/*
 * Carries the single speed of the speed-shift effect. The constructor needs it, and it can be
 * changed later without any range check; 1.5 passes as given.
 */
package com.lorrenia.quasato.audio.parms.effect;

import android.support.annotation.Keep;

/**
 * The playback speed, 1 being the normal speed.
 */
@Keep
public class AESpeedShiftParam extends AEParam {

    private float speed;

    /**
     * With no empty constructor, every instance states its speed.
     */
    public AESpeedShiftParam(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "AESpeedShiftParam{speed=" + speed + "}";
    }
}
