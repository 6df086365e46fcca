package com.lorrenia.quasato.audio.parms.effect;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The parameters of a voice effect, handed to the engine with the effect. The preset effects take
 * none; the kinds that do (custom reverb, tone and speed shift) extend this.
 */
@Keep
public class AEParam implements Serializable {

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{}";
    }
}
