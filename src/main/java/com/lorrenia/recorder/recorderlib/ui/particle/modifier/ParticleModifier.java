package com.lorrenia.recorder.recorderlib.ui.particle.modifier;

import android.view.View;

/**
 * Changes a particle over a span of its life.
 */
public interface ParticleModifier {

    /** Applies the change for the given time since the particle was born. */
    void apply(View particle, long millis);

    /** The value that goes from initialValue at startMillis to finalValue at endMillis, held outside that span. */
    static float valueAt(float initialValue, float finalValue, long startMillis, long endMillis, long millis) {
        if (millis <= startMillis) {
            return initialValue;
        }
        if (millis >= endMillis) {
            return finalValue;
        }
        return initialValue + (finalValue - initialValue) * (millis - startMillis) / (float) (endMillis - startMillis);
    }
}
