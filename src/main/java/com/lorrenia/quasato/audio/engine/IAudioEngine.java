package com.lorrenia.quasato.audio.engine;

/**
 * Callbacks the native audio services (audio/media_service) are handed; the native engine calls
 * back through them.
 */
public interface IAudioEngine {

    interface AudioDataCallback {
    }

    interface LiveAccompanyCallback {
    }

    interface ScoreChangedCallback {
    }

    interface DelayTestCallback {
    }
}
