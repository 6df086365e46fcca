package com.lorrenia.quasato.audio;

/**
 * The WAV-to-M4A conversion as its callers name it: its listener is the encoder's
 * {@link WavToM4aConverter.ConvertListener}.
 */
public interface AudioConverter {
    interface ConvertListener extends WavToM4aConverter.ConvertListener {
    }
}
