package com.lorrenia.recorder.recorderlib.ui.particle.modifier;

import android.view.View;

/**
 * Changes a particle over a span of its life.
 */
public interface ParticleModifier {

    /** Applies the change for the given time since the particle was born. */
    void apply(View particle, long millis);
}
