/*
 * A ParticleModifier that scales a view by a factor interpolated between two times of its life,
 * multiplied by the particle's own base scale.
 */
package com.lorrenia.recorder.recorderlib.ui.particle.modifier;

import android.view.View;

/**
 * Scales a particle from one size to another between two times of its life.
 */
public class ScaleModifier implements ParticleModifier {

    private final float initialValue;
    private final float finalValue;
    private final long startMillis;
    private final long endMillis;

    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public void apply(View particle, long millis) {
        float value = ParticleModifier.valueAt(initialValue, finalValue, startMillis, endMillis, millis);
        // Multiplying by the tag keeps the random size chosen at spawn. For example, a factor of
        // 0.5 on a particle tagged 1.4 gives 0.7, and a view without a Float tag uses 1.
        particle.setScaleX(value * baseScale(particle));
        particle.setScaleY(value * baseScale(particle));
    }

    private static float baseScale(View particle) {
        Object tag = particle.getTag();
        return tag instanceof Float ? (Float) tag : 1f;
    }
}
