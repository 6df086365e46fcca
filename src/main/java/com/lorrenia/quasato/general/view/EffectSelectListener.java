package com.lorrenia.quasato.general.view;

import com.lorrenia.quasato.audio.effect.AudioEffectType;

/**
 * Told when the user picks an effect in an effect tray: the effect and its position in the tray.
 */
public interface EffectSelectListener {
    void onEffectSelected(AudioEffectType effectType, int index);
}
