package com.lorrenia.quasato.audio;

/**
 * Base of the M4A encoders chosen by API level in controller.WavToM4aConverter: the WAV-to-AAC
 * MediaCodec encoding of {@link WavToM4aConverter}, with the writing of the encoded frames left to
 * each subclass.
 */
public abstract class AudioEncoder extends WavToM4aConverter {
    protected AudioEncoder(String srcWavFilePath, String dstM4aFilePath) {
        super(srcWavFilePath, dstM4aFilePath);
    }
}
