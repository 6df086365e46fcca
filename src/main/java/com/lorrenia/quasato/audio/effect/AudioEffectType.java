package com.lorrenia.quasato.audio.effect;

/**
 * The engine's voice effects. The names are also the names the server's effect lists use
 * (AudioEffectManager.getEffectByName), so they stay as they are. TONESHIFT and SPEEDSHIFT are
 * the pitch and speed changes, applied beside the chosen effect.
 */
public enum AudioEffectType {
    NONE,
    PARTY,
    AUTOTUNE,
    HALL,
    DISTANT,
    WARM,
    VINYL,
    FASCINATING,
    DREAMLIKE,
    PSY,
    CUSTOM,
    TONESHIFT,
    SPEEDSHIFT
}
