/*
 * The engine's effect id is the enum ordinal, so reordering AudioEffectType changes every id. Null
 * and out-of-range ids fall back to NONE.
 */
package com.lorrenia.quasato.audio.parms;

import com.lorrenia.quasato.audio.effect.AudioEffectType;

/**
 * Maps an effect to the engine's numeric effect id.
 */
public final class AudioEffectConverter {

    private AudioEffectConverter() {
    }

    public static int toNativeEffect(AudioEffectType type) {
        return type == null ? AudioEffectType.NONE.ordinal() : type.ordinal();
    }

    /**
     * 12 gives SPEEDSHIFT; 13 or -1 gives NONE.
     */
    public static AudioEffectType fromNativeEffect(int id) {
        AudioEffectType[] values = AudioEffectType.values();
        return id >= 0 && id < values.length ? values[id] : AudioEffectType.NONE;
    }
}
