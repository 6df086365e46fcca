/*
 * A ParticleModifier that sets the view's alpha from a 0-255 value interpolated by
 * ParticleModifier.valueAt. The value is held at the start or end value outside the time span.
 */
package com.lorrenia.recorder.recorderlib.ui.particle.modifier;

import android.view.View;

/**
 * Fades a particle from one alpha (0-255) to another between two times of its life.
 */
public class AlphaModifier implements ParticleModifier {

    private final int initialValue;
    private final int finalValue;
    private final long startMillis;
    private final long endMillis;

    public AlphaModifier(int initialValue, int finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public void apply(View particle, long millis) {
        float value = ParticleModifier.valueAt(initialValue, finalValue, startMillis, endMillis, millis);
        // View alpha runs from 0 to 1, so the value is divided by 255; for example, 128 gives
        // about 0.5.
        particle.setAlpha(value / 255f);
    }
}
